/*
 * A single shared game canvas that repaints itself from its own thread about every 67 ms. Each
 * paint clears the saved clip area to black and builds a bManager from that area on first use. It
 * then passes the manager the pressed actions, lets it draw, and exits through DisplayRouter once
 * the manager's exit flag is set.
 */
package com.briledex.game;

import app.DisplayRouter;

import com.briledex.microedition.lcdui.game.GameCanvas;

import javax.microedition.lcdui.Graphics;

public class bCanvas extends GameCanvas
    implements Runnable
{

    /**
     * Private, so getInstance is the only way to get the canvas; building it already starts the
     * repaint thread.
     */
    private bCanvas()
    {
        thread = null;
        startThread();
    }

    public static bCanvas getInstance()
    {
        if(instance == null)
            instance = new bCanvas();
        return instance;
    }

    public synchronized void startThread()
    {
        setFullScreenMode(true);
        repaint();
        thread = new Thread(this);
        thread.start();
    }

    public synchronized void stopThread()
    {
        thread = null;
    }

    public void run()
    {
        Thread current = Thread.currentThread();
        do
        {
            // stopThread nulls the field and startThread replaces it, so a loop whose thread no
            // longer matches ends at its next frame.
            if(current != thread)
                break;
            long frameStart = System.currentTimeMillis();
            repaint();
            // Yields until 67 ms have passed since this frame began.
            for(; System.currentTimeMillis() - frameStart < 67L; Thread.yield());
        } while(true);
    }

    public void paint(Graphics g)
    {
        // The clip is read only on the first paint, and the manager is built from these values.
        if(!initialized)
        {
            clipX = g.getClipX();
            clipY = g.getClipY();
            clipWidth = g.getClipWidth();
            clipHeight = g.getClipHeight();
            initialized = true;
        }
        g.setColor(0);
        g.fillRect(clipX, clipY, clipWidth, clipHeight);
        try
        {
            if(manager == null)
                manager = new bManager(clipX, clipY, clipWidth, clipHeight);
            manager.handleInput(pollPressedActions());
            manager.paint(g);
            if(manager.exit)
            {
                DisplayRouter.exit(4);
            }
        }
        catch(java.lang.Exception exception)
        {
            System.out.println(exception);
        }
    }

    public bManager manager;
    private static bCanvas instance = null;
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;
    public Thread thread;
    public boolean initialized;

}
