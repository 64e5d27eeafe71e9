/*
 * Places six item sprites by hand around the start cell, one of each kind, and walks the bulldozer
 * over them in turn. It steps right three times along row 1, then down, then left, then presses
 * the right arrow. Each pick-up is checked through the game's private fields: bomb limit, blast
 * range, a frozen robot, the move interval and reversed arrows. The last is a weakened robot,
 * which the bulldozer destroys for 10 points with no life lost.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ItemTest {
    @Test
    public void eachItemDoesWhatTheInstructionsSay() throws Exception {
        Phone.startFresh();
        Phone.newGame();
        GameScreen game = Phone.game;
        // As a broken wall drops them: more bombs, longer blast, freeze, faster, reverse, weaken.
        int[][] drops = {{2, 1, 0}, {3, 1, 1}, {4, 1, 3}, {4, 2, 4}, {3, 2, 2}, {2, 2, 5}};
        Vector items = (Vector) Phone.get(game, "items");
        Image[] images = (Image[]) Phone.get(game, "itemImages");
        for (int i = 0; i < drops.length; i++) {
            // Each drop row is col, row, kind, and the kind also picks the image; for example, {4,
            // 1, 3} puts a freeze at 4,1.
            items.addElement(new GridSprite(game, drops[i][0], drops[i][1], drops[i][2], images[drops[i][2]]));
        }

        Phone.step(Phone.NUM6);
        assertEquals("more bombs", 3, Phone.getInt(game, "maxBombs"));
        Phone.step(Phone.NUM6);
        assertEquals("longer blast", 4, Phone.getInt(game, "bombRange"));

        Phone.step(Phone.NUM6);
        Ghost ghost = ((Ghost[]) Phone.get(game, "ghosts"))[0];
        int col = ghost.col;
        int row = ghost.row;
        // Twelve checks 100 ms apart make sure the robot keeps its cell for over a second.
        for (int i = 0; i < 12; i++) {
            Phone.sleep(100);
            assertTrue("frozen robot", ghost.col == col && ghost.row == row);
        }

        Phone.step(Phone.NUM8);
        assertEquals("faster bulldozer", 1, Phone.getInt(game, "moveInterval"));

        Phone.step(Phone.NUM4);
        assertTrue(Phone.at(3, 2));
        // With the arrows reversed, RIGHT moves left, from 3,2 onto the weaken item at 2,2.
        Phone.step(Phone.RIGHT);
        assertTrue("reversed arrow keys", Phone.at(2, 2));

        assertFalse("weakened robot", ghost.chasing);
        int points = Phone.getInt(game, "levelBonus");
        // Moving the weakened robot onto the bulldozer destroys the robot instead of costing a
        // life.
        ghost.moveTo(2, 2);
        Phone.await("the robot destroyed", () -> ((Ghost[]) Phone.get(game, "ghosts"))[0] == null);
        assertEquals(points + 10, Phone.getInt(game, "levelBonus"));
        assertEquals(3, Phone.getInt(game, "lives"));
        // Every item placed above has been picked up.
        assertTrue(items.isEmpty());
    }
}
