package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * This is a MOCK API.
 * DO NOT TAMPER THIS FILE.
 */
public abstract class FullCanvas extends Canvas
{
    /**
     * Empty overrides: commands and listeners given to this canvas are ignored.
     */
    public void addCommand(final Command cmd) { };

    public void setCommandListener(final CommandListener listener) { };
}
