/*
 * Keeps 26 rows of star positions, each holding an x coordinate or -1 for an empty row, and draws
 * every star as one pixel with rows 8 pixels apart. Each scroll call moves every row down one
 * slot, drops the last row and fills the top row from the random generator.
 */
package com.briledex.game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class StarField
{

    public StarField(int i, int width, int layer)
    {
        random = new Random();
        w = width;
        this.layer = layer;
        stars = new int[26];
        for(int row = 0; row < stars.length; row++)
            stars[row] = -1;

    }

    public void scroll()
    {
        for(int i = stars.length - 1; i > 0; i--)
            stars[i] = stars[i - 1];

        // Values outside the visible width leave the new row empty
        stars[0] = random.nextInt() % (3 * w) / 2;
        // With w = 100, a remainder of 250 halves to 125, which is at least w, so the top row
        // stays empty.
        if(stars[0] >= w)
            stars[0] = -1;
    }

    public final void draw(Graphics g)
    {
        for(int i = 0; i < stars.length; i++)
        {
            if(stars[i] != -1)
            {
                // Deeper layers are drawn darker
                int shade = 255 - 75 * layer;
                // Layer 0 draws white at 255, layer 1 draws 180 and layer 2 draws 105.
                g.setColor(shade, shade, shade);
                g.drawLine(stars[i], i * 8, stars[i], i * 8);
            }
        }

    }

    public int w;
    public int layer;
    public int stars[];
    public Random random;
}
