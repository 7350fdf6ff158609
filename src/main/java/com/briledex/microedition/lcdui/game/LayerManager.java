/*
 * Keeps an ordered list of layers and paints them through a view window. paint saves the Graphics
 * clip and translation, places the window at (x, y), clips to its size, shifts by its origin so
 * the window's corner lands there, draws the layers, then restores both.
 */
package com.briledex.microedition.lcdui.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LayerManager {
    private Vector layers = new Vector();
    private int viewX = 0;
    private int viewY = 0;
    /**
     * A 1024 by 1024 window applies until setViewWindow is called.
     */
    private int viewWidth = 1024;
    private int viewHeight = 1024;
    
    
    public void append(Layer l) {
        if (l == null)
            throw new NullPointerException();

        layers.addElement(l);
    }

    public void remove(Layer l) {
        if (l == null)
            throw new NullPointerException();

        layers.removeElement(l);
    }

    public void setViewWindow(int x, int y, int width, int height) {
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;
    }

    public void paint(Graphics g, int x, int y) {
        // Get current clip & translate
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int translateX = g.getTranslateX();
        int translateY = g.getTranslateY();

        // Draw relative to the specified origin
        g.translate(x, y);

        // Clip within the viewable window
        g.clipRect(0, 0, viewWidth, viewHeight);
        // This shift maps view point (viewX, viewY) onto (x, y).
        g.translate(-viewX, -viewY);

        // Walks from last to first, so the first appended layer is painted last and ends on top.
        int j = layers.size() - 1;
        while (j >= 0) {
            Layer l = (Layer) layers.elementAt(j);
            l.paint(g);
            j--;
        }

        // Restore graphics state
        g.translate((-g.getTranslateX()) + translateX, (-g.getTranslateY()) + translateY);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
