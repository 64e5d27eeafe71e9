/*
 * Checks single-cell steps from the start at 1,1. Up and left are blocked by the border wall.
 * Right digs the gold at 2,1, adding one point and leaving one gold fewer. Arrow and number keys
 * move alike, and a bomb dropped at 2,2 keeps the bulldozer from stepping back onto that cell.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MoveTest {
    @Test
    public void keysMoveOneCellATapWallsAndBombsStopAndGoldIsDug() throws Exception {
        Phone.startFresh();
        Phone.newGame();
        GameScreen game = Phone.game;
        Phone.step(Phone.NUM2);
        Phone.step(Phone.LEFT);
        assertTrue("the wall around the mine stops it", Phone.at(1, 1));
        int gold = game.board.brickCount;
        int points = Phone.getInt(game, "levelBonus");

        Phone.step(Phone.NUM6);
        assertTrue(Phone.at(2, 1));
        assertEquals("the gold cell is dug", -1, game.board.tileAt(2, 1));
        assertEquals(gold - 1, game.board.brickCount);
        assertEquals("and scored", points + 1, Phone.getInt(game, "levelBonus"));

        Phone.step(Phone.DOWN);
        assertTrue(Phone.at(2, 2));
        Phone.step(Phone.UP);
        // Up, right, down and left trace a square that ends back at 2,2.
        Phone.step(Phone.RIGHT);
        Phone.step(Phone.NUM8);
        Phone.step(Phone.NUM4);
        assertTrue(Phone.at(2, 2));

        Phone.tap(Phone.NUM5);
        Phone.await("the bomb", () -> game.hasBombAt(2, 2));
        Phone.step(Phone.NUM4);
        Phone.step(Phone.NUM6);
        assertTrue("the bomb stops it", Phone.at(1, 2));
    }
}
