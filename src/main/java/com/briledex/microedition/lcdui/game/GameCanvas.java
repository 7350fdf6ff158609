/*
 * Collects key presses as bits at 1 << game action. pollPressedActions returns the collected bits,
 * then clears those whose key was released, so a press shorter than the gap between polls is still
 * reported once; a new press of that key clears its release mark.
 */
package com.briledex.microedition.lcdui.game;

import com.nokia.mid.ui.FullCanvas;

public abstract class GameCanvas extends FullCanvas{
    private int pressedActions;
    private int releasedActions;

    public void setFullScreenMode(boolean mode) {
        super.setFullScreenMode(mode);
    }

    public int pollPressedActions() {
        int result = pressedActions;

        // Clear the record of released keys
        pressedActions &= ~releasedActions;

        return result;
    }

    public final void keyPressed(int keyCode) {
        pressedActions |= 1 << getGameAction(keyCode);
        releasedActions &= ~(1 << getGameAction(keyCode));
    }

    public final void keyReleased(int keyCode) {
        releasedActions |= 1 << getGameAction(keyCode);
    }
}
