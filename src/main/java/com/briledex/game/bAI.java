/*
 * Runs a tic-tac-toe game against the computer on a nine-cell board stored row by row, where 0 is
 * empty, 1 is the player and -1 is the computer. Every placed mark goes to checkGame, which judges
 * the board one second later on the Timer thread and then ends the game, hands the turn to the
 * player, or calls aiMove. The task that aiMove schedules places the computer's mark and calls
 * checkGame again. The myTurn flag gates playerMove and is true whenever the player may not move.
 * status holds the text for the current phase, and finished turns true three seconds after a
 * result.
 */
package com.briledex.game;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class bAI
{

    /**
     * x and y are the board's top-left corner and size is its side in pixels, which draw uses to
     * find cell centers. If an image fails to load, the exception is caught and construction goes
     * on. If the computer starts, its move is scheduled at once; otherwise the player's turn is
     * announced.
     */
    public bAI(int x, int y, int size)
    {
        board = new int[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        status = "";
        finished = false;
        timer = new Timer();
        boardX = x;
        boardY = y;
        boardSize = size;
        // randomBelow(2) gives 0 or 1, and 0 means the computer moves first; myTurn then stays
        // true, so the player is locked out until its move is checked.
        myTurn = bLib.randomBelow(2) == 0;
        try
        {
            moonImage = Image.createImage("/moon.png");
            sunImage = Image.createImage("/sun.png");
        }
        catch(java.lang.Exception e)
        {
        }
        if(myTurn)
            aiMove();
        else
            status = "Your Turn";
    }

    /**
     * Walks the 3 by 3 grid and centers the moon or sun image on each filled cell; empty cells
     * draw nothing.
     */
    public final void draw(Graphics g)
    {
        for(int col = 1; col < 4; col++)
        {
            for(int row = 1; row < 4; row++)
            {
                // col and row are both 1 to 3, so cell = (col - 1) + (row - 1) * 3; column 2 of
                // row 3 gives cell 7.
                int cell = (col + (row - 1) * 3) - 1;
                // Each center sits a sixth of the board size into its third: with boardX 10 and
                // size 90, column 2 gives 10 + 30 + 15 = 55.
                int x = boardX + (col - 1) * boardSize / 3 + boardSize / 6;
                int y = boardY + (row - 1) * boardSize / 3 + boardSize / 6;
                // -1 marks the computer's cells, 1 the player's
                switch(board[cell])
                {
                default:
                    break;

                case -1:
                    // Subtracting half the image size centers the image, because anchor 0 places
                    // an image by its top-left corner.
                    g.drawImage(moonImage, x - moonImage.getWidth() / 2, y - moonImage.getHeight() / 2, 0);
                    break;

                case 1:
                    g.drawImage(sunImage, x - sunImage.getWidth() / 2, y - sunImage.getHeight() / 2, 0);
                    break;
                }
            }

        }

    }

    /**
     * Takes a cell numbered 1 to 9 in row order and turns it into a 0-based index. The move is
     * ignored while myTurn is true or the cell is taken. An accepted move reaches checkGame with
     * myTurn still false, so the check answers with a computer move.
     */
    public final void playerMove(int cell)
    {
        cell--;
        if(!myTurn && board[cell] == 0)
        {
            board[cell] = 1;
            checkGame();
        }
    }

    /**
     * Sets myTurn first so the player is blocked at once, then places the computer's mark in a
     * task that runs one second later.
     */
    private void aiMove()
    {
        status = "My turn";
        myTurn = true;
        TimerTask timerTask = new TimerTask() {

            public final void run()
            {
                // First complete a line of its own, then block the player's, else pick a random free cell
                if(board[0] + board[1] + board[2] == -2)
                    if(board[0] == 0)
                    {
                        // The top row held two computer marks and this empty cell, so filling it
                        // completes the line, and checkGame then reports the loss.
                        board[0] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[1] == 0)
                    {
                        board[1] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[2] == 0)
                    {
                        board[2] = -1;
                        checkGame();
                        return;
                    }
                // Each cell is -1, 0 or 1, so a line sums to -2 only with two computer marks and
                // one empty cell. Exactly one of the three branches then finds that gap and fills
                // it. Rows are tried top to bottom, then columns left to right.
                if(board[3] + board[4] + board[5] == -2)
                    if(board[3] == 0)
                    {
                        board[3] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[4] == 0)
                    {
                        board[4] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[5] == 0)
                    {
                        board[5] = -1;
                        checkGame();
                        return;
                    }
                if(board[6] + board[7] + board[8] == -2)
                    if(board[6] == 0)
                    {
                        board[6] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[7] == 0)
                    {
                        board[7] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[8] == 0)
                    {
                        board[8] = -1;
                        checkGame();
                        return;
                    }
                if(board[0] + board[3] + board[6] == -2)
                    if(board[0] == 0)
                    {
                        board[0] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[3] == 0)
                    {
                        board[3] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[6] == 0)
                    {
                        board[6] = -1;
                        checkGame();
                        return;
                    }
                if(board[1] + board[4] + board[7] == -2)
                    if(board[1] == 0)
                    {
                        board[1] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[4] == 0)
                    {
                        board[4] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[7] == 0)
                    {
                        board[7] = -1;
                        checkGame();
                        return;
                    }
                if(board[2] + board[5] + board[8] == -2)
                    if(board[2] == 0)
                    {
                        board[2] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[5] == 0)
                    {
                        board[5] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[8] == 0)
                    {
                        board[8] = -1;
                        checkGame();
                        return;
                    }
                // The diagonals come last: cells 0, 4 and 8, then cells 2, 4 and 6.
                if(board[0] + board[4] + board[8] == -2)
                    if(board[0] == 0)
                    {
                        board[0] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[4] == 0)
                    {
                        board[4] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[8] == 0)
                    {
                        board[8] = -1;
                        checkGame();
                        return;
                    }
                if(board[2] + board[4] + board[6] == -2)
                    if(board[2] == 0)
                    {
                        board[2] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[4] == 0)
                    {
                        board[4] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[6] == 0)
                    {
                        board[6] = -1;
                        checkGame();
                        return;
                    }
                // No line could be won, so the computer blocks. A sum of 2 comes only from two
                // player marks and one empty cell, and placing -1 there breaks the player's line.
                // Lines are tried in the same order as the winning checks, so the first threatened
                // line found is the one blocked, even when the player threatens two.
                if(board[0] + board[1] + board[2] == 2)
                    if(board[0] == 0)
                    {
                        board[0] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[1] == 0)
                    {
                        board[1] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[2] == 0)
                    {
                        board[2] = -1;
                        checkGame();
                        return;
                    }
                if(board[3] + board[4] + board[5] == 2)
                    if(board[3] == 0)
                    {
                        board[3] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[4] == 0)
                    {
                        board[4] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[5] == 0)
                    {
                        board[5] = -1;
                        checkGame();
                        return;
                    }
                if(board[6] + board[7] + board[8] == 2)
                    if(board[6] == 0)
                    {
                        board[6] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[7] == 0)
                    {
                        board[7] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[8] == 0)
                    {
                        board[8] = -1;
                        checkGame();
                        return;
                    }
                if(board[0] + board[3] + board[6] == 2)
                    if(board[0] == 0)
                    {
                        board[0] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[3] == 0)
                    {
                        board[3] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[6] == 0)
                    {
                        board[6] = -1;
                        checkGame();
                        return;
                    }
                if(board[1] + board[4] + board[7] == 2)
                    if(board[1] == 0)
                    {
                        board[1] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[4] == 0)
                    {
                        board[4] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[7] == 0)
                    {
                        board[7] = -1;
                        checkGame();
                        return;
                    }
                if(board[2] + board[5] + board[8] == 2)
                    if(board[2] == 0)
                    {
                        board[2] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[5] == 0)
                    {
                        board[5] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[8] == 0)
                    {
                        board[8] = -1;
                        checkGame();
                        return;
                    }
                if(board[0] + board[4] + board[8] == 2)
                    if(board[0] == 0)
                    {
                        board[0] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[4] == 0)
                    {
                        board[4] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[8] == 0)
                    {
                        board[8] = -1;
                        checkGame();
                        return;
                    }
                if(board[2] + board[4] + board[6] == 2)
                    if(board[2] == 0)
                    {
                        board[2] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[4] == 0)
                    {
                        board[4] = -1;
                        checkGame();
                        return;
                    } else
                    if(board[6] == 0)
                    {
                        board[6] = -1;
                        checkGame();
                        return;
                    }
                // Reached when no line has two like marks and a gap. The loop draws 0 to 8 until
                // it hits an empty cell. An empty cell exists here because the constructor calls
                // aiMove on an empty board, and checkGame calls it only when no line is complete
                // and not every cell is filled.
                int cell;
                for(cell = bLib.randomBelow(9); board[cell] != 0; cell = bLib.randomBelow(9));
                board[cell] = -1;
                checkGame();
            }

            
        };
        // The task runs once, 1000 ms after scheduling, on the Timer's own thread rather than the
        // caller's.
        timer.schedule(timerTask, 1000L);
    }

    /**
     * Runs after every placed mark. It saves myTurn to learn who just moved, then sets myTurn true
     * so no player move is accepted while the check waits its one second.
     */
    private void checkGame()
    {
        status = "Checking";
        // False means the player just moved, so the computer answers; true means the computer
        // did, so the turn passes to the player.
        final boolean computerMoved = myTurn;
        myTurn = true;
        TimerTask timerTask = new TimerTask() {

            public final void run()
            {
                // 0 = game goes on, 1 = lost, 2 = won, 3 = tie
                int result = 0;
                // Only three player marks make a line sum to 3, which is a player win. All eight
                // player lines are tested before any computer line.
                if(board[0] + board[1] + board[2] == 3 || board[3] + board[4] + board[5] == 3 || board[6] + board[7] + board[8] == 3)
                    result = 2;
                else
                if(board[0] + board[3] + board[6] == 3 || board[1] + board[4] + board[7] == 3 || board[2] + board[5] + board[8] == 3)
                    result = 2;
                else
                if(board[0] + board[4] + board[8] == 3 || board[2] + board[4] + board[6] == 3)
                {
                    result = 2;
                } else
                {
                    // Only three computer marks make a line sum to -3, which is a loss for the
                    // player.
                    if(board[0] + board[1] + board[2] == -3 || board[3] + board[4] + board[5] == -3 || board[6] + board[7] + board[8] == -3)
                        result = 1;
                    else
                    if(board[0] + board[3] + board[6] == -3 || board[1] + board[4] + board[7] == -3 || board[2] + board[5] + board[8] == -3)
                        result = 1;
                    else
                    if(board[0] + board[4] + board[8] == -3 || board[2] + board[4] + board[6] == -3)
                        result = 1;
                    else
                    {
                        int filled = 0;
                        int cell;
                        // Counts filled cells up to the first empty one, so filled reaches 9 only
                        // when all nine are filled. A full board with no line is a tie.
                        for(cell = 0; cell < 9 && board[cell] != 0; cell++)
                            filled++;

                        if(filled == 9)
                            result = 3;
                    }
                }
                // While the game goes on, a player move is answered by aiMove, and after a
                // computer move the player gets the turn. For example, the player moves, the check
                // runs one second later, the computer places its mark a second after that, a
                // second check follows one second later, and only then does "Your turn" show.
                if(result == 0)
                {
                    if(!computerMoved)
                    {
                        aiMove();
                    } else
                    {
                        myTurn = false;
                        status = "Your turn";
                    }
                }
                // endGame is called with 0 as well; for 0 it sets no status and schedules nothing.
                endGame(result);
            }

        };
        timer.schedule(timerTask, 1000L);
    }

    /**
     * For a result above 0, keeps myTurn true so playerMove stays blocked and sets the final
     * status at once. Three seconds later it marks the game finished and cancels the timer, which
     * drops any tasks still waiting. A result of 0 changes nothing.
     */
    private void endGame(int result)
    {
        if(result > 0)
        {
            myTurn = true;
            TimerTask timerTask = new TimerTask() {

                public final void run()
                {
                    finished = true;
                    timer.cancel();
                }

                
            };
            timer.schedule(timerTask, 3000L);
        }
        switch(result)
        {
        case 1:
            status = "You Lost";
            break;

        case 2:
            status = "You Won";
            break;

        case 3:
            status = "Tie";
            break;
        }
    }

    /**
     * Cell index is (row - 1) * 3 + (col - 1), matching the order used by draw and playerMove.
     */
    private int board[];
    private int boardX;
    private int boardY;
    private int boardSize;
    private Image moonImage;
    private Image sunImage;
    /**
     * True during the computer's move, during every check and after the game ends; false only
     * while the player may move.
     */
    private boolean myTurn;
    public String status;
    /**
     * Set only by the task that endGame schedules; nothing in this class sets it back.
     */
    public boolean finished;
    /**
     * One Timer runs every delayed task, so the tasks execute one after another on its single
     * background thread.
     */
    private Timer timer;


}
