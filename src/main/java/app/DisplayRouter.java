/*
 * Holds the one running TicTacEclipse in a static field and forwards to it: start runs its init
 * again, show puts a screen on that MIDlet's Display, and exit ends it at most once.
 */
package app;

import com.briledex.game.TicTacEclipse;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Joins the MIDlet to its Display. TicTacEclipse registers itself in its constructor, startApp
 * runs init through controller, and exit hands the end of the MIDlet back to the host.
 */
public class DisplayRouter
{

    /**
     * Runs on every startApp, so after a pause the canvas is shown again.
     */
    public void start()
    {
        midlet.init();
    }

    public static void show(Displayable displayable)
    {
        Display.getDisplay(midlet).setCurrent(displayable);
    }

    /**
     * The first call tells the host that the MIDlet has ended; later calls find no MIDlet and do
     * nothing.
     */
    public static void exit(int code)
    {
        TicTacEclipse ended = midlet;
        if(ended == null)
            return;
        // Cleared before notifyDestroyed, so an exit reached again while the host is ending the
        // MIDlet returns at once.
        midlet = null;
        ended.notifyDestroyed();
    }

    public static TicTacEclipse midlet;
    public static DisplayRouter controller = new DisplayRouter();
}
