/*
 * Checks the game rules directly on bAI and bHero objects, with no key presses, after starting the
 * host once. game builds a fresh bAI, waits until the player may move, then overwrites its nine
 * cells, where 1 is the player, -1 the computer and 0 empty. playerMove numbers the cells from 1
 * to 9.
 */
package com.briledex.game;

import static com.briledex.game.Host.await;
import static com.briledex.game.Host.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest
{

    @BeforeClass
    public static void startHost()
    {
        Host.start();
    }

    /** A new game, once it is the player's turn, with its board replaced by the given one. */
    static bAI game(int[] cells) throws InterruptedException
    {
        bAI ai = new bAI(0, 0, 90);
        await(() -> !(Boolean) get(ai, "myTurn"), 3000);
        // Copies into the array that the ai holds, so the live board changes rather than a copy.
        System.arraycopy(cells, 0, (int[]) get(ai, "board"), 0, 9);
        return ai;
    }

    @Test
    public void aMarkIsRefusedOnATakenCellWhileACheckIsPendingAndWhileTheComputerMoves() throws Exception
    {
        bAI ai = game(new int[9]);
        int[] board = (int[]) get(ai, "board");
        ai.playerMove(1);
        // Refused because the first mark is still being checked, so only cell 1 is taken.
        ai.playerMove(2);
        assertEquals("Checking", ai.status);
        assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0}, board);
        await(() -> ai.status.equals("My turn"), 2500);
        // Refused while the computer is taking its turn.
        ai.playerMove(2);
        assertEquals(0, board[1]);
        await(() -> ai.status.equals("Your turn"), 2500);
        int moon = 0;
        // Finds the computer's mark; both that cell and the player's cell 1 must then be refused,
        // leaving the status unchanged.
        while(board[moon] != -1)
            moon++;
        ai.playerMove(moon + 1);
        ai.playerMove(1);
        assertEquals(-1, board[moon]);
        assertEquals("Your turn", ai.status);
    }

    @Test
    public void theComputerCompletesItsOwnLineBeforeItBlocksThePlayers() throws Exception
    {
        bAI ai = game(new int[] {-1, -1, 0, 1, 1, 0, 0, 0, 0});
        // The computer could block the player at index 5 or win at index 2; it must take index 2.
        ai.playerMove(9);
        await(() -> ai.status.equals("You Lost"), 3500);
        assertArrayEquals(new int[] {-1, -1, -1, 1, 1, 0, 0, 0, 1}, (int[]) get(ai, "board"));
    }

    @Test
    public void aPlayersLineWinsAndAFullBoardWithNoLineIsATie() throws Exception
    {
        bAI won = game(new int[] {1, 1, 0, -1, -1, 0, 0, 0, 0});
        // Once the player fills cell 9, every cell is taken and no line of three is formed.
        bAI tie = game(new int[] {-1, 1, -1, -1, 1, 1, 1, -1, 0});
        won.playerMove(3);
        tie.playerMove(9);
        await(() -> won.status.equals("You Won") && tie.status.equals("Tie"), 2500);
        await(() -> won.finished && tie.finished, 3500);
    }

    @Test
    public void theTargetStaysInsideTheGrid() throws Exception
    {
        bHero hero = new bHero(88, 110);
        int x = hero.x, y = hero.y;
        hero.moveUp();
        // A move is ignored until the current one has finished
        hero.moveLeft();
        steps(hero);
        assertEquals(2, hero.col);
        // Moving up or left again from the top-left corner leaves the target in row 1 and column
        // 1.
        walk(hero, hero::moveUp, hero::moveLeft);
        assertEquals(1, hero.row);
        assertEquals(1, hero.col);
        assertEquals(x - 30, hero.x);
        assertEquals(y - 30, hero.y);
        walk(hero, hero::moveDown, hero::moveRight);
        assertEquals(3, hero.row);
        assertEquals(3, hero.col);
        assertEquals(x + 30, hero.x);
        assertEquals(y + 30, hero.y);
    }

    /** Three times each move, each one run to its end. */
    static void walk(bHero hero, Runnable... moves)
    {
        for(int i = 0; i < 3; i++)
            for(Runnable move : moves)
            {
                move.run();
                steps(hero);
            }
    }

    static void steps(bHero hero)
    {
        // Each update advances the move by one frame, and moveFrames calls finish it.
        for(int i = 0; i < bHero.moveFrames; i++)
            hero.update();
    }
}
