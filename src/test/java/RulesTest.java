/*
 * Checks the rules the other tests rely on, against one level 1 game started once before all
 * tests. It covers the blast cells a Bomb computes, which cells can be entered, and how digging
 * counts gold down. It also covers steady movement under a held key, the points-to-lives rule in
 * addScore, and how drawNumber pads and clamps a four-place number. Each test changes that shared
 * game, and they work on different cells.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on, checked on one game of level 1 (whose fixed cells are known). */
public class RulesTest {
    /**
     * Set once in newGame and shared by every test in the class.
     */
    private static GameScreen game;

    @BeforeClass
    public static void newGame() throws Exception {
        Phone.startFresh();
        Phone.newGame();
        game = Phone.game;
    }

    @Test
    public void blastArmsStopBeforeAPathWallAfterABreakableWallAndAtTheirRange() {
        // Breaking 7,8 first lets the left arm run through it to its full range.
        game.board.breakBrick(7, 8);
        // A bomb at 9,8; the left arm's four expected cells match the fourth argument, 4. Only
        // blastCells is read here, so the image arrays stay empty.
        Bomb bomb = new Bomb(game, 9, 8, 20, 4, new Image[2], new Image[3][3]);
        Vector cells = new Vector();
        for (int i = 0; i < bomb.blastCells.size(); i++) {
            Position p = (Position) bomb.blastCells.elementAt(i);
            cells.addElement(p.col + "," + p.row);
        }
        // On level 1's fixed cells, the up arm ends after two cells. The right arm takes the
        // breakable wall at 10,8 and stops there. The left arm runs all four cells.
        String[] up = {"9,7", "9,6"};
        String[] right = {"10,8"};
        String[] left = {"8,8", "7,8", "6,8", "5,8"};
        // The centre cell plus the arms: 1 + 2 + 1 + 4 = 8.
        int expected = 1 + up.length + right.length + left.length;
        assertEquals("9,8", cells.elementAt(0));
        for (String[] arm : new String[][] {up, right, left}) {
            for (String cell : arm) {
                assertTrue(cell + " in " + cells, cells.contains(cell));
            }
        }
        // The exact count rules out a down arm and any cell beyond where each arm should stop.
        assertEquals(cells.toString(), expected, cells.size());
    }

    @Test
    public void goldAndDugCellsPassWallsDoNotAndDiggingCountsDown() {
        Stage board = game.board;
        int gold = 0;
        for (int r = 0; r < 13; r++) {
            for (int c = 0; c < 15; c++) {
                // Counts BRICK_TILE cells over the 15 by 13 grid, which must equal brickCount.
                gold += board.tileAt(c, r) == Stage.BRICK_TILE ? 1 : 0;
            }
        }
        assertEquals(gold, board.brickCount);
        assertFalse("path wall", game.canMoveTo(0, 0));
        // 10,8 is a breakable wall, so it blocks the bulldozer until a blast breaks it.
        assertFalse("breakable wall", game.canMoveTo(10, 8));
        assertTrue(board.isItem(10, 8));
        assertTrue("gold", game.canMoveTo(9, 6));
        board.breakBrick(9, 6);
        assertEquals(-1, board.tileAt(9, 6));
        assertTrue("dug", game.canMoveTo(9, 6));
        assertEquals(gold - 1, board.brickCount);
        // Digging one cell out of many must not mark the level clear.
        assertFalse(game.levelClear);
    }

    @Test
    public void aHeldKeyKeepsMovingAndStopsOnRelease() {
        // The column wherever the earlier tests left the bulldozer.
        int start = game.player.headX;
        Phone.press(Phone.NUM6);
        // Held down, NUM6 keeps stepping right, here by at least two cells.
        Phone.await("two steps", () -> game.player.headX >= start + 2);
        int col = game.player.headX;
        Phone.release(Phone.NUM6);
        Phone.await("the release", () -> !game.player.wantRight);
        // Waiting 400 ms gives any late step time to show.
        Phone.sleep(400);
        assertEquals("no step after the release", col, game.player.headX);
    }

    @Test
    public void everySeventyFivePointsGiveALifeUpToFive() throws Exception {
        Phone.set(game, "levelBonus", Integer.valueOf(60));
        // addScore ignores amounts below 10, so 9 leaves the bonus at 60.
        Phone.call(game, "addScore", 9);
        assertEquals("points under 10 add nothing", 60, Phone.getInt(game, "levelBonus"));
        int lives = Phone.getInt(game, "lives");
        Phone.call(game, "addScore", 100);
        assertEquals(lives, Phone.getInt(game, "lives"));
        // The two calls of 100 take the bonus from 60 to 80. Passing 75 on the way adds one life,
        // while 70 alone added none.
        Phone.call(game, "addScore", 100);
        assertEquals(80, Phone.getInt(game, "levelBonus"));
        assertEquals(lives + 1, Phone.getInt(game, "lives"));
        Phone.set(game, "lives", Integer.valueOf(5));
        // At 5 lives, even 700 more points add no life, because five is the cap.
        Phone.call(game, "addScore", 700);
        assertEquals(5, Phone.getInt(game, "lives"));
    }

    @Test
    public void numbersAreDrawnZeroPaddedAndClampedToTheirPlaces() {
        // Each digit image is a solid 4 by 5 block whose red channel is the digit times 20, so the
        // drawn colour reads back as the digit.
        Image[] digits = new Image[10];
        for (int d = 0; d < 10; d++) {
            digits[d] = Image.createImage(4, 5);
            Graphics g = digits[d].getGraphics();
            g.setColor(d * 20, 0, 255 - d * 20);
            g.fillRect(0, 0, 4, 5);
        }
        // 42 is drawn zero-padded as 0042, and 12345, too big for four places, shows as 9999.
        assertArrayEquals(new int[] {0, 0, 4, 2}, draw(42, digits));
        assertArrayEquals(new int[] {9, 9, 9, 9}, draw(12345, digits));
    }

    private static int[] draw(int number, Image[] digits) {
        // The 19-pixel width fits four 4-pixel digits at a 5-pixel pitch.
        Image screen = Image.createImage(19, 5);
        GameMIDlet.drawNumber(number, 0, 0, digits, screen.getGraphics(), 4);
        int[] shown = new int[4];
        int[] pixel = new int[1];
        for (int place = 0; place < 4; place++) {
            // Samples one pixel per place, at x = place * 5 and y = 2, inside that digit's block.
            screen.getRGB(pixel, 0, 1, place * 5, 2, 1, 1);
            // The red channel divided by 20 gives back the digit; for example, red 80 reads as 4.
            shown[place] = ((pixel[0] >> 16) & 0xFF) / 20;
        }
        return shown;
    }
}
