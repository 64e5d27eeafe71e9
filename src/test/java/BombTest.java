/*
 * Plays one bomb run on a fresh level 1. It searches SPOTS for a standing cell whose arm reaches a
 * breakable wall within three cells, with no empty tile before the wall, and walks there with that
 * row's keys. It then drops bombs with key 5: one by press and release, then two by taps. It
 * checks that a press alone drops nothing, that only two bombs stand, that the blast clears the
 * wall, and that the bulldozer left on its bomb loses a life and respawns at 1,1.
 */
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

public class BombTest {
    /** Where the bulldozer can stand, the keys that take it there, and the arm to look along. */
    private static final int[][] SPOTS = {
        {1, 3, 0, 1, Phone.NUM8, Phone.NUM8},
        {4, 1, 1, 0, Phone.NUM6, Phone.NUM6, Phone.NUM6},
        {4, 2, 1, 0, Phone.NUM6, Phone.NUM6, Phone.NUM6, Phone.NUM8},
    };

    @Test
    public void fiveDropsBombsUpToTheLimitAndTheBlastBreaksAWallAndCostsALife() throws Exception {
        Phone.startFresh();
        Phone.newGame();
        GameScreen game = Phone.game;
        int[] spot = null;
        int[] wall = null;
        for (int i = 0; i < SPOTS.length && wall == null; i++) {
            spot = SPOTS[i];
            for (int d = 1; d <= 3 && wall == null; d++) {
                // spot[2] and spot[3] are the arm's unit step, so with {4, 1, 1, 0} and d = 2 this
                // looks at 6,1.
                int col = spot[0] + spot[2] * d;
                int row = spot[1] + spot[3] * d;
                // The first empty tile ends this arm, so a wall is picked only if no empty tile
                // lies between it and the spot.
                if (game.board.tileAt(col, row) == Stage.EMPTY_TILE) {
                    break;
                }
                if (game.board.isItem(col, row)) {
                    wall = new int[] {col, row};
                }
            }
        }
        // On a board with no usable spot, assumeTrue marks the test skipped rather than failed.
        assumeTrue("no breakable wall in reach of the start (the board is random)", wall != null);
        for (int i = 4; i < spot.length; i++) {
            Phone.step(spot[i]);
        }
        final int col = spot[0];
        final int row = spot[1];
        assertTrue(Phone.at(col, row));

        Phone.press(Phone.NUM5);
        Phone.sleep(200);
        // The bomb must not appear while the key is still held down.
        assertFalse("not on press", game.hasBombAt(col, row));
        Phone.release(Phone.NUM5);
        Phone.await("the bomb", () -> game.hasBombAt(col, row));
        Phone.sleep(200);
        // Two more drops on the same cell; the size check below shows that only two bombs stand.
        Phone.tap(Phone.NUM5);
        Phone.tap(Phone.NUM5);
        Phone.sleep(200);
        Vector bombs = (Vector) Phone.get(game, "bombs");
        assertEquals("level 1 allows two", 2, bombs.size());
        // The first bomb dropped, kept to check below that its blast has begun.
        Bomb bomb = (Bomb) bombs.elementAt(0);

        final int[] hit = wall;
        // A broken wall reads -1, the same value the other tests see for a dug cell.
        Phone.await("the blast to break the wall", () -> game.board.tileAt(hit[0], hit[1]) == -1);
        assertTrue(bomb.phase >= 1);
        // The bulldozer never left the bomb's cell, so the blast takes lives from 3 down to 2.
        Phone.await("the life lost", () -> Phone.getInt(game, "lives") == 2);
        Phone.await("the respawn", () -> Phone.at(1, 1));
    }
}
