/*
 * Draws a grid of cells from one tile sheet. Each cell holds 0 for empty, a 1-based tile number,
 * or a negative animated-tile id that names a tile kept in animatedTiles. Until the first animated
 * tile is created, paint draws pre-cut tile images; afterwards it draws from the whole sheet,
 * translating cell by cell and clipping each draw to its cell. Both paths draw only the cells that
 * meet the current clip.
 */
package com.briledex.microedition.lcdui.game;

import com.briledex.microedition.util.ImageTiles;
import com.briledex.microedition.util.Util;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledLayer extends Layer {
    private int cols;
    private int rows;

    private int cellWidth;
    private int cellHeight;

    private boolean animated;

    private Image sheet;
    private Image[] images;

    private int[][] cells;
    private Vector animatedTiles;

    /**
     * Every cell starts empty. Tiles are numbered from 1, row by row across the sheet.
     */
    public TiledLayer(int columns, int rows, Image image, int tileWidth, int tileHeight) {
        cols = columns;
        this.rows = rows;
        cellWidth = tileWidth;
        cellHeight = tileHeight;
        width = columns * tileWidth;
        height = rows * tileHeight;
        // Indexed column first, then row.
        cells = new int[columns][rows];
        animatedTiles = new Vector();
        sheet = image;
        // Pre-cut tiles for the non-animated paint path; the sheet itself serves the animated
        // path.
        images = ImageTiles.getTiles(image, tileWidth, tileHeight);
    }

    public void setCell(int col, int row, int tileIndex) {
        cells[col][row] = tileIndex;
    }

    /**
     * Returns -1 for the first animated tile, -2 for the next, and so on.
     */
    public int createAnimatedTile(int staticTileIndex) {
        // From here on paint takes the sheet path.
        animated = true;
        animatedTiles.addElement(new Integer(staticTileIndex));
        return -animatedTiles.size();
    }

    public void setAnimatedTile(int animatedTileIndex, int staticTileIndex) {
        // Id -1 maps to slot 0, -2 to slot 1, and so on.
        animatedTiles.setElementAt(new Integer(staticTileIndex), -animatedTileIndex - 1);
    }

    public void paint(Graphics g) {
        if (g == null)
            throw new NullPointerException("g must not be null");

        if (!visible)
            return;

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        if (!Util.rectsOverlap(x, y, width, height, clipX, clipY, clipWidth, clipHeight))
            return;

        // Compute the range of cells inside the clip
        int startCol = (clipX - x) / cellWidth;
        int endCol = startCol + ((clipWidth + cellWidth) / cellWidth);
        endCol = Math.min(endCol, cols - 1);
        startCol = Math.max(0, startCol);

        int startRow = (clipY - y) / cellHeight;
        int endRow = startRow + ((clipHeight + cellHeight) / cellHeight);
        endRow = Math.min(endRow, rows - 1);
        startRow = Math.max(0, startRow);

        if (!animated) {
            for(int row = startRow; row <= endRow; row++) {
                for(int col = startCol; col <= endCol; col++) {
                    int index = cells[col][row];
                    // Animated ids resolve to the tile they currently name.
                    if (index < 0)
                        index = getAnimatedTile(index);

                    if (index == 0)
                        continue;

                    // Compute physical draw region
                    int drawX = x + col * cellWidth;
                    int drawY = y + row * cellHeight;

                    // Tile numbers start at 1, the tile array at 0.
                    g.drawImage(images[index - 1], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                }
            }
        } else {
            int translateX = g.getTranslateX();
            int translateY = g.getTranslateY();

            // Origin moves to the first visible cell; each cell then shifts it right by one cell
            // width.
            g.translate(x + startCol * cellWidth, y + startRow * cellHeight);

            for(int row = startRow; row <= endRow; row++) {
                for(int col = startCol; col <= endCol; col++) {
                    int index = cells[col][row];
                    if (index < 0)
                        index = getAnimatedTile(index);

                    // Empty cells still shift the origin so later columns stay aligned.
                    if (index == 0) {
                        // Skip area
                        g.translate(cellWidth, 0);
                        continue;
                    }

                    int prevClipX = g.getClipX();
                    int prevClipY = g.getClipY();
                    int prevClipWidth = g.getClipWidth();
                    int prevClipHeight = g.getClipHeight();

                    // The clip confines the whole-sheet draw to this one cell.
                    g.clipRect(0, 0, cellWidth, cellHeight);

                    drawSheetTile(g, index - 1);

                    g.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);
                    g.translate(cellWidth, 0);
                }

                // Advance to start of next row, set X to start column
                g.translate(-g.getTranslateX() + translateX + x + startCol * cellWidth, cellHeight);
            }

            // Restores the translation saved at the start.
            g.translate(-g.getTranslateX() + translateX, -g.getTranslateY() + translateY);
        }
    }

    public int getAnimatedTile(int animatedTileIndex) {
        // Resolve animated tile index, translating to actual tile
        return ((Integer) animatedTiles.elementAt(-animatedTileIndex - 1)).intValue();
    }

    private void drawSheetTile(Graphics g, int tile) {
        int sheetColumns = sheet.getWidth() / cellWidth;
        int sheetRows = sheet.getHeight() / cellHeight;

        // Zero-based tile to sheet place: with a 64-wide sheet of 16-pixel tiles, tile 5 is col 1,
        // row 1.
        int col = tile % sheetColumns;
        int row = tile / sheetColumns;

        // Draws the whole sheet shifted so the tile sits at the origin; the caller's clip hides
        // the rest.
        g.drawImage(sheet, -(col * cellWidth), -(row * cellHeight),
                Graphics.TOP | Graphics.LEFT);
    }
}
