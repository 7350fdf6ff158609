/*
 * Runs the whole game in the headless host and checks it through screen pixels, key presses and
 * private fields read by reflection: the logo, the title menu, a full game played cell by cell,
 * and the star fields. All tests share one MIDlet and canvas started once per class. Restart
 * clears the canvas's manager so that each test begins again from the logo, and toTitle adds a
 * FIRE and waits for the menu's ready flag. The states seen here are 0 for the logo, 1 for the
 * title and 2 for a game.
 */
package com.briledex.game;

import static com.briledex.game.Host.await;
import static com.briledex.game.Host.get;
import static com.briledex.game.Host.pixel;
import static com.briledex.game.Host.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest
{
    static TicTacEclipse midlet;
    static bCanvas canvas;

    @BeforeClass
    public static void startHost()
    {
        midlet = Host.start();
        canvas = bCanvas.getInstance();
    }

    /** Drops the manager, so the canvas builds a new one and starts again from the logo. */
    static bManager restart() throws InterruptedException
    {
        canvas.manager = null;
        // The canvas, not the test, builds the new manager, so the test waits up to a second for
        // it to appear.
        await(() -> canvas.manager != null, 1000);
        return canvas.manager;
    }

    static bManager toTitle() throws InterruptedException
    {
        bManager manager = restart();
        press(Canvas.FIRE);
        await(() -> (Boolean) get(manager, "ready"), 3000);
        // Leaves a few frames after ready so that the menu bar is painted before any pixels are
        // read.
        Thread.sleep(200);
        return manager;
    }

    @Test
    public void startShowsTheLogoThenTheTitleAfterASecondAndAHalfOrAtAKey() throws Exception
    {
        await(() -> Display.getDisplay(midlet).getCurrent() == canvas, 1000);
        bManager manager = restart();
        Thread.sleep(300);
        assertEquals(0, manager.state);
        // The pixel coordinates in these tests assume this 176x220 screen.
        assertEquals(220, canvas.getHeight());
        // White over the whole 176x220 screen, the logo in the middle
        assertEquals(0xFFFFFF, pixel(0, 0));
        assertEquals(0xFFFFFF, pixel(175, 219));
        assertEquals(0x203080, pixel(88, 110));
        await(() -> manager.state == 1, 2500);

        bManager pressed = restart();
        press(Canvas.LEFT);
        assertEquals(1, pressed.state);

        // A key held on the very first frame skips the logo, and the title screen still loads
        int left = canvas.getKeyCode(Canvas.LEFT);
        // The key goes down before the restart, so it is already held on the new manager's first
        // frame.
        canvas.keyPressed(left);
        bManager held = restart();
        canvas.keyReleased(left);
        Thread.sleep(300);
        assertEquals(1, held.state);
        assertEquals(0x181848, pixel(88, 150));
    }

    @Test
    public void titleMenuChoosesWithLeftAndRightAndTakesNewGameWithGameD() throws Exception
    {
        bManager manager = restart();
        press(Canvas.FIRE);
        assertEquals(1, manager.state);
        // The bar is not drawn before the menu is ready
        assertNotEquals(0x606060, pixel(0, 215));
        await(() -> (Boolean) get(manager, "ready"), 2500);
        Thread.sleep(200);
        assertEquals(0x606060, pixel(0, 215));
        // "New Game" is drawn 64 wide around the middle, "Exit" 32
        assertEquals(0xFFFFFF, pixel(60, 210));
        press(Canvas.RIGHT);
        assertEquals(0x606060, pixel(60, 210));
        assertEquals(0xFFFFFF, pixel(88, 210));
        press(Canvas.LEFT);
        assertEquals(0xFFFFFF, pixel(60, 210));
        press(Canvas.GAME_D);
        assertEquals(2, manager.state);
    }

    @Test(timeout = 60000)
    public void aGamePlayedWithArrowsAndFireRunsToAResultAndBackToTheTitle() throws Exception
    {
        bManager manager = toTitle();
        press(Canvas.FIRE);
        // The ai field is set only once the game has started, so the test polls for it before
        // reading it.
        await(() -> get(manager, "ai") != null, 1000);
        bAI ai = (bAI) get(manager, "ai");
        bHero hero = (bHero) get(manager, "hero");
        int[] board = (int[]) get(ai, "board");
        assertEquals(2, hero.col);
        assertEquals(2, hero.row);
        int x = hero.x, y = hero.y;
        Set statuses = new HashSet();
        while(!ai.finished)
        {
            statuses.add(ai.status);
            // While myTurn is true the computer is moving, so the loop polls every 10 ms and sends
            // no keys.
            if((Boolean) get(ai, "myTurn"))
            {
                Thread.sleep(10);
                continue;
            }
            int cell = 0;
            // Takes the first empty cell in row-major order; 0 marks an empty cell and 1 the
            // player's mark.
            while(board[cell] != 0)
                cell++;
            // Cells run from 0 to 8, and rows and columns from 1 to 3; for example, cell 5 gives
            // row 2 and column 3.
            int row = cell / 3 + 1, col = cell % 3 + 1;
            // When the row already matches, the count is zero and no key is sent.
            move(hero, hero.row > row ? Canvas.UP : Canvas.DOWN, Math.abs(hero.row - row));
            move(hero, hero.col > col ? Canvas.LEFT : Canvas.RIGHT, Math.abs(hero.col - col));
            assertEquals(row, hero.row);
            assertEquals(col, hero.col);
            // The target moves 30 pixels a cell
            assertEquals(x + 30 * (col - 2), hero.x);
            assertEquals(y + 30 * (row - 2), hero.y);
            press(Canvas.FIRE);
            assertEquals(1, board[cell]);
        }
        statuses.add(ai.status);
        assertTrue(statuses.toString(), statuses.contains("Checking") && statuses.contains("My turn"));
        assertTrue(ai.status, ai.status.equals("You Won") || ai.status.equals("You Lost") || ai.status.equals("Tie"));
        // After the result, the game goes back to the title by itself within half a second.
        await(() -> manager.state == 1, 500);
        press(Canvas.FIRE);
        assertEquals(2, manager.state);
    }

    static void move(bHero hero, int gameAction, int cells) throws InterruptedException
    {
        for(int i = 0; i < cells; i++)
        {
            press(gameAction);
            // A move that starts while another is still running is ignored, so each press waits
            // for moving to clear.
            await(() -> !(Boolean) get(hero, "moving"), 1000);
        }
    }

    @Test
    public void twoStarFieldsScrollWithoutLeavingTrails() throws Exception
    {
        toTitle();
        Set first = stars();
        Thread.sleep(2000);
        Set later = stars();
        // The two sets differ only if the fields have scrolled.
        assertNotEquals(first, later);
        // Two fields of 26 rows hold at most 52 stars; trails would leave many more pixels
        assertTrue(later.size() + " star pixels", later.size() <= 52);
    }

    static Set stars()
    {
        Set stars = new HashSet();
        for(int y = 0; y < 220; y++)
            for(int x = 0; x < 176; x++)
                if(pixel(x, y) == 0xB4B4B4 || pixel(x, y) == 0x696969)
                    stars.add(new Integer(y * 176 + x));
        return stars;
    }
}
