/*
 * MIDlet entry point that registers itself with DisplayRouter when constructed; init records the
 * static instance and shows the singleton bCanvas, startApp starts the router's controller, and
 * destroyApp stops the canvas paint loop before asking DisplayRouter to exit.
 */
package com.briledex.game;

import app.DisplayRouter;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class TicTacEclipse extends MIDlet
{

    public TicTacEclipse()
    {
        DisplayRouter.midlet = this;
    }

    public void showDisplayable(Displayable displayable)
    {
        DisplayRouter.show(displayable);
    }

    public void init()
    {
        instance = this;
        showDisplayable(bCanvas.getInstance());
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        bCanvas.getInstance().stopThread();
        System.gc();
        DisplayRouter.exit(4);
        DisplayRouter.exit(4);
    }

    public void startApp()
    {
        DisplayRouter.controller.start();
    }

    public static TicTacEclipse instance = null;

}
