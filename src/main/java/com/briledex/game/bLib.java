package com.briledex.game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class bLib
{

    // Draws lower-case text from a strip of 16-pixel glyphs starting at 'a', centered on x
    public static void drawText(Graphics g, Image image, String text, int x, int y)
    {
        String lower = text.toLowerCase();
        // Characters advance 8 pixels, so a 10-character string starts 40 pixels left of x.
        x -= (lower.length() * 8) / 2;
        byte bytes[] = lower.getBytes();
        for(int k = 0; k < lower.length(); k++)
            if(bytes[k] != 32)
            {
                // Glyph for 'a' starts at 0 and each later letter 16 pixels further; the clip
                // shows one glyph.
                int offset = (bytes[k] - 97) * 16;
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();
                g.setClip(x + k * 8, y, 16, 16);
                g.drawImage(image, (x + k * 8) - offset, y, 0);
                g.setClip(0, 0, clipWidth, clipHeight);
            }

    }

    public static int randomBelow(int bound)
    {
        // Gives 0 to bound - 1 for a positive bound; a bound of zero throws ArithmeticException.
        return Math.abs(new Random().nextInt() % bound);
    }
}
