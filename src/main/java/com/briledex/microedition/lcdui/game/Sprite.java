/*
 * Draws one frame of a tiled image, optionally mirrored or rotated, with a reference pixel that
 * stays fixed on screen when the transform changes. Frames come from a custom sequence or a
 * default 0..n-1 sequence, and frame indexes whichever is active. setTransform first undoes the
 * current transform's position shift in applyTransformOrigin, applies the new one in
 * applyTransform, then recomputes the clip window in setMappedRegion; paint clips to that window
 * and hands the tile and transform to ImageTransform.drawTile.
 */
package com.briledex.microedition.lcdui.game;

import com.briledex.microedition.util.ImageTransform;
import com.briledex.microedition.util.Util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {
    /**
     * Reference pixel in untransformed frame coordinates.
     */
    private int refX, refY;
    /**
     * Distance from (x, y) to the reference pixel on screen under the current transform.
     */
    private int offsetX, offsetY;

    private Image image;

    private int[] defaultSequence, sequence;
    /**
     * Index into the active sequence, not a tile number.
     */
    private int frame;

    private int transform = 0;

    private int tileHeight, tileWidth;

    /**
     * Frame window in untransformed tile coordinates; the mapped fields hold the same window after
     * the transform, in sprite-local coordinates, and serve as paint's clip.
     */
    private int srcX, srcY;
    private int srcW, srcH;
    private int mappedX, mappedY;
    private int mappedWidth, mappedHeight;

    public Sprite(Image image, int tileWidth, int tileHeight) {
        // Runs while transform is 0 and no tile size is set, so the window maps unchanged;
        // setImage then resets it to the full tile.
        setFrameWindow(0, 0, tileWidth, tileHeight);

        setImage(image, tileWidth, tileHeight);
    }

    public void paint(Graphics g) {
        if (!visible)
            return;

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // Nothing is drawn when the sprite box lies outside the clip.
        if (!Util.rectsOverlap(x, y, width, height, clipX, clipY, clipWidth, clipHeight))
            return;

        // Set relative origin
        g.translate(x, y);

        // Clip to the frame window, mapped under the transform
        g.clipRect(mappedX, mappedY, mappedWidth, mappedHeight);

        // Draws the tile named by the current frame of the active sequence.
        ImageTransform.drawTile(g, image,tileWidth, tileHeight, activeSequence()[frame], transform);

        // Restore the canvas origin
        g.translate(-x, -y);

        // Restore the original clip
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Moves the reference pixel within the frame and turns the move into screen terms under the
     * transform; e.g. under transform 2 (x mirrored) a reference move of +3 in x takes 3 from
     * offsetX.
     */
    public synchronized void trackReference(int referencePixelX, int referencePixelY) {
        int dx = referencePixelX - refX;
        int dy = referencePixelY - refY;

        switch (transform) {
            case 0:
                offsetX += dx;
                offsetY += dy;
                break;

            case 1:
                offsetX += dx;
                offsetY -= dy;
                break;

            case 2:
                offsetX -= dx;
                offsetY += dy;
                break;

            case 3:
                offsetX -= dx;
                offsetY -= dy;
                break;

            case 4:
                offsetX += dy;
                offsetY += dx;
                break;

            case 5:
                offsetX -= dy;
                offsetY += dx;
                break;

            case 6:
                offsetX += dy;
                offsetY -= dx;
                break;

            case 7:
                offsetX -= dy;
                offsetY -= dx;
                break;

            default:
                break;
        }

        refX = referencePixelX;
        refY = referencePixelY;
    }

    public synchronized void setReferencePixel(int x, int y) {
        // Places the sprite so its reference pixel lands on (x, y).
        setPosition(x - offsetX, y - offsetY);
    }

    public synchronized void setImage(Image image, int tileWidth, int tileHeight) {
        if (image == null)
            throw new NullPointerException();

        if ((image.getHeight() % tileHeight) != 0)
            throw new IllegalArgumentException("image height must match multiple of tile height");

        if ((image.getWidth() % tileWidth) != 0)
            throw new IllegalArgumentException("image width must match multiple of tile width");

        // Store the current tile count for checking bounds later
        int currentIndices = 0;
        if (this.image != null)
            currentIndices = getTileCount();

        this.image = image;

        // On the first call tileWidth and tileHeight are still 0, so this block always runs then.
        if ((this.tileWidth != tileWidth) || (this.tileHeight != tileHeight)) {
            int oldTransform = transform;
            // Undo the current transform's position shift, change the tile size, then reapply the
            // same transform so the new size shapes the shifted position and clip.
            applyTransformOrigin();

            transform = 0;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;

            width = tileWidth;
            height = tileHeight;

            setTransform(oldTransform);

            transform = oldTransform;
            setFrameWindow(0, 0, tileWidth, tileHeight);
        }

        // A custom sequence survives only if the tile count did not shrink; otherwise it is
        // dropped and frame restarts at 0.
        if (currentIndices <= getTileCount()) {
            if (sequence == null)
                initSequence();
        } else {
            sequence = null;
            initSequence();
            frame = 0;
        }
    }

    private void initSequence() {
        defaultSequence = new int[getTileCount()];
        for (int i = 0; i < getTileCount(); i++) {
            defaultSequence[i] = i;
        }
    }

    /**
     * Tiles across times tiles down, e.g. a 64x32 image of 16x16 tiles holds 4*2 = 8.
     */
    public int getTileCount() {
        return (image.getWidth() / tileWidth) * (image.getHeight() / tileHeight);
    }

    private int[] activeSequence() {
        if (sequence != null)
            return sequence;
        return defaultSequence;
    }

    public int getFrameCount() {
        return activeSequence().length;
    }

    public void nextFrame() {
        // Wraps after the last frame: with 4 frames, 3 goes to 0.
        frame = ++frame % getFrameCount();
    }

    public void setFrameSequence(int[] sequence) {
        frame = 0;

        if (sequence == null) {
            this.sequence = null;
            initSequence();
        } else {
            // Copied, so later changes to the caller's array do not reach the sprite; null
            // restores the default sequence.
            this.sequence = new int[sequence.length];

            System.arraycopy(sequence, 0, this.sequence, 0, sequence.length);
        }
    }

    public synchronized void setTransform(int transform) {
        // An unchanged transform returns before the range check.
        if (transform == this.transform)
            return;

        if (transform < 0 || transform > 7)
            throw new IllegalArgumentException();

        // applyTransform undoes the shift of this.transform, so the field must still hold the old
        // value here; it is set last.
        applyTransform(transform);
        setMappedRegion(transform);

        this.transform = transform;
    }

    /**
     * Moves the sprite back to its untransformed place and sets the offset to the reference pixel.
     * Example, transform 2 with tile width 16, refX 4 and x 10: newX = 10 + 16 - 8 = 18.
     */
    private void applyTransformOrigin() {
       if (transform == 0)
            return;

        // Reset to the untransformed size and move the position back so that
        // the reference pixel stays in place
        width = tileWidth;
        height = tileHeight;

        int newX = x, newY = y;

        switch (transform) {
            case 1:
                newY = newY + tileHeight - 2 * refY;
                break;

            case 2:
                newX = newX + tileWidth - 2 * refX;
                break;

            case 3:
                newX = newX + tileWidth - 2 * refX;
                newY = newY + tileHeight - 2 * refY;
                break;

            case 4:
                newX = newX - refX + refY;
                newY = newY - refY + refX;
                break;

            case 5:
                newX = newX - refX - refY + tileHeight;
                newY = newY - refY + refX;
                break;

            case 6:
                newX = newX - refX + refY;
                newY = newY - refY + tileWidth - refX;
                break;

            case 7:
                newX = newX - refX + tileHeight - refY;
                newY = newY - refY + tileWidth - refX;
                break;

            default:
                break;
        }

        setPosition(newX, newY);

        offsetX = refX;
        offsetY = refY;
    }

    private void applyTransform(int transform) {
        applyTransformOrigin();

        // Set the rotation to the new transform, so that positional changes can
        // be resolved to match the reference pixel position
        if (transform == 0)
            return;

        // Transforms 1 to 3 keep the tile's width and height; 4 to 7 swap them.
        if (transform <= 0x03) {
            width = tileWidth;
            height = tileHeight;
        } else {
            width = tileHeight;
            height = tileWidth;
        }

        // Screen point of the reference pixel, kept fixed; the new offset is measured back to it.
        // Continuing the example above, x 18 under transform 2 gives newX 18 - 16 + 8 = 10 and
        // offsetX 22 - 10 = 12.
        int refCoordX = x + refX;
        int refCoordY = y + refY;

        int newX = x;
        int newY = y;

        switch (transform) {
            case 1:
                newY = y - tileHeight + 2 * refY;
                break;

            case 2:
                newX = x - tileWidth + 2 * refX;
                break;

            case 3:
                newX = x - tileWidth + 2 * refX;
                newY = y - tileHeight + 2 * refY;
                break;

            case 4:
                newX = refCoordX - refY;
                newY = refCoordY - refX;
                break;

            case 5:
                newX = x + refX + refY - tileHeight;
                newY = y + refY - refX;
                break;

            case 6:
                newX = refCoordX - refY;
                newY = refCoordY - tileWidth + refX;
                break;

            case 7:
                newX = refCoordX - tileHeight + refY;
                newY = refCoordY - tileWidth + refX;
                break;

            default:
                break;
        }

        offsetX = refCoordX - newX;
        offsetY = refCoordY - newY;

        setPosition(newX, newY);
    }

    public synchronized void setFrameWindow(int x, int y, int width, int height) {
        // Only width and height are checked; x and y are taken as given.
        if (width < 0 || height < 0)
            throw new IllegalArgumentException();

        srcX = x;
        srcY = y;
        srcW = width;
        srcH = height;

        setMappedRegion(transform);
    }

    /**
     * Mirrors the window for 1 to 3 and swaps its axes for 4 to 7; e.g. a 16-wide tile with window
     * x 0, width 8 under transform 2 gives mappedX 16 - 8 - 0 = 8, the right half.
     */
    private void setMappedRegion(int transform) {
        switch (transform) {
            case 0:
                mappedHeight = srcH;
                mappedWidth = srcW;
                mappedX = srcX;
                mappedY = srcY;
                break;

            case 1:
                mappedHeight = srcH;
                mappedWidth = srcW;
                mappedX = srcX;
                mappedY = tileHeight - srcH - srcY;
                break;

            case 2:
                mappedHeight = srcH;
                mappedWidth = srcW;
                mappedX = tileWidth - srcW - srcX;
                mappedY = srcY;
                break;

            case 3:
                mappedHeight = srcH;
                mappedWidth = srcW;
                mappedX = tileWidth - srcW - srcX;
                mappedY = tileHeight - srcH - srcY;
                break;

            case 4:
                mappedHeight = srcW;
                mappedWidth = srcH;
                mappedX = srcY;
                mappedY = srcX;
                break;

            case 5:
                mappedHeight = srcW;
                mappedWidth = srcH;
                mappedX = tileHeight - srcH - srcY;
                mappedY = srcX;
                break;

            case 6:
                mappedHeight = srcW;
                mappedWidth = srcH;
                mappedX = srcY;
                mappedY = tileWidth - srcW - srcX;
                break;

            case 7:
                mappedHeight = srcW;
                mappedWidth = srcH;
                mappedX = tileHeight - srcH - srcY;
                mappedY = tileWidth - srcW - srcX;
                break;

            default:
                break;
        }
    }
}
