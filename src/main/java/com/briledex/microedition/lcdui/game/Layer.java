/*
 * Base for drawable layers: public position, size and visibility, absolute and relative moves, and
 * a paint that subclasses supply.
 */
package com.briledex.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;

public abstract class Layer {
    public int x = 0;
    public int y = 0;

    public boolean visible = true;

    public int width, height;

    public void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public abstract void paint(Graphics g);

    public void setPosition(int x, int y) {
        this.x=x; this.y=y;
    }
}
