/*
 * Provides helpers shared by the game and library tests. start boots TicTacEclipse in
 * MicroEmulator's headless host, pixel reads the host's painted screen, press sends a key through
 * the canvas, await polls a condition, and get reads private fields by reflection.
 */
package com.briledex.game;

import app.DisplayRouter;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;

/**
 * Starts TicTacEclipse in MicroEmulator's headless host, as the README's start command does in
 * a window, and reads and drives what it shows.
 */
public class Host
{

    public static TicTacEclipse start()
    {
        Headless.main(new String[] {"--appclassloader", "system", TicTacEclipse.class.getName()});
        // Relies on the MIDlet having registered itself in DisplayRouter by the time main returns.
        return DisplayRouter.midlet;
    }

    /**
     * The colour that the host last painted at (x, y) on its screen.
     */
    public static int pixel(int x, int y)
    {
        DeviceDisplayImpl display = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
        int[] rgb = new int[1];
        display.getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masks off the alpha channel so that results compare with plain 0xRRGGBB constants.
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * Presses and releases the key of a game action, then leaves the canvas a few frames to poll it.
     */
    public static void press(int gameAction) throws InterruptedException
    {
        bCanvas canvas = bCanvas.getInstance();
        int keyCode = canvas.getKeyCode(gameAction);
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        Thread.sleep(400);
    }

    public static void await(BooleanSupplier condition, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while(!condition.getAsBoolean())
        {
            // The deadline is checked only after the condition fails, so a condition that is
            // already true passes even when millis is zero.
            if(System.currentTimeMillis() > end)
                throw new AssertionError("not reached in " + millis + " ms");
            Thread.sleep(10);
        }
    }

    public static Object get(Object owner, String name)
    {
        try
        {
            // getDeclaredField looks only at the owner's own class and not at its superclasses, so
            // inherited fields are not found.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        }
        catch(ReflectiveOperationException e)
        {
            // A wrong field name fails the test rather than forcing each caller to handle a
            // checked exception.
            throw new AssertionError(e);
        }
    }
}
