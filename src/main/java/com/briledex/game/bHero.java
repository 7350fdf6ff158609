/*
 * Animated 27 by 27 sprite that marks a cell on a 3 by 3 grid, with col and row each running from
 * 1 to 3 and starting at 2. A move method is accepted only when no glide is running and the target
 * cell stays in range. It then updates col or row at once and starts a glide that the following
 * update calls carry out. Every update also advances the animation frame.
 */
package com.briledex.game;

import com.briledex.microedition.lcdui.Image;
import com.briledex.microedition.lcdui.game.Sprite;

public class bHero extends Sprite
{

    public bHero(int x, int y)
        throws Exception
    {
        super(Image.load("/target.png"), frameWidth, frameHeight);
        col = 2;
        row = 2;
        trackReference(0, 0);
        setReferencePixel(x - frameWidth / 2, y - frameHeight / 2);
        setFrameSequence(sequence);
    }

    public final void update()
    {
        nextFrame();
        if(moving)
        {
            framesLeft--;
            // moving goes false on the fifth call, but that call still moves, so a glide makes
            // five steps of 6 pixels, 30 in all.
            moving = framesLeft > 0;
            switch(direction)
            {
            case 1:
                move(0, -step);
                break;

            case 2:
                move(step, 0);
                break;

            case 3:
                move(0, step);
                break;

            case 4:
                move(-step, 0);
                break;
            }
        }
    }

    public final void moveUp()
    {
        if(!moving && row > 1)
        {
            row--;
            moving = true;
            direction = 1;
            framesLeft = moveFrames;
        }
    }

    public final void moveRight()
    {
        if(!moving && col < 3)
        {
            col++;
            moving = true;
            direction = 2;
            framesLeft = moveFrames;
        }
    }

    public final void moveDown()
    {
        if(!moving && row < 3)
        {
            row++;
            moving = true;
            direction = 3;
            framesLeft = moveFrames;
        }
    }

    public final void moveLeft()
    {
        if(!moving && col > 1)
        {
            col--;
            moving = true;
            direction = 4;
            framesLeft = moveFrames;
        }
    }

    public static int frameWidth;
    public static int frameHeight;
    public static int moveFrames;
    public static int step;
    private boolean moving;
    private int framesLeft;
    private int direction;
    public int col;
    public int row;
    public static int sequence[];

    static 
    {
        frameWidth = 27;
        frameHeight = 27;
        moveFrames = 5;
        step = 6;
        // Frames 0 to 6 and back down to 1, so the looped animation runs forward and back without
        // showing either end twice.
        sequence = new int[] {
            0, 1, 2, 3, 4, 5, 6, 5, 4, 3, 
            2, 1
        };
    }
}
