/*
 * Drives the title menu to Exit, then checks that the MIDlet has ended and that its repaint thread
 * stops once the host calls destroyApp.
 */
package com.briledex.game;

import static com.briledex.game.Host.await;
import static com.briledex.game.Host.get;
import static com.briledex.game.Host.press;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import app.DisplayRouter;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{

    @Test
    public void exitOnTheMenuEndsTheMidletAndTheHostsDestroyAppStopsTheRepaintLoop() throws Exception
    {
        TicTacEclipse midlet = Host.start();
        bCanvas canvas = bCanvas.getInstance();
        await(() -> canvas.manager != null, 1000);
        press(Canvas.FIRE);
        await(() -> (Boolean) get(canvas.manager, "ready"), 2500);
        // RIGHT moves the menu choice from New Game to Exit.
        press(Canvas.RIGHT);
        Thread loop = canvas.thread;
        press(Canvas.FIRE);
        await(() -> DisplayRouter.midlet == null, 1000);
        // A null context shows that the host has let go of this MIDlet, so notifyDestroyed reached
        // it.
        assertNull(MIDletBridge.getMIDletContext(midlet));
        midlet.destroyApp(true);
        loop.join(1000);
        assertFalse(loop.isAlive());
    }
}
