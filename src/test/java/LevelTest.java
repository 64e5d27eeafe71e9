/*
 * Clears level 1 by digging, then skips levels 3 to 20 with the star key and checks that star does
 * nothing on level 20. It then clears level 20, which ends at the title. The score banks each
 * level's bonus, and the high score must equal the total of both cleared levels. The saved level
 * returns to -1.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LevelTest {
    @Test
    public void clearingAllGoldOrPressingStarLoadsTheNextLevelUpToTwentyAndClearingItEndsTheGame() throws Exception {
        Phone.startFresh();
        Phone.newGame();
        GameScreen game = Phone.game;
        // The +1 is the last gold cell, which clearLevel leaves for a real step to dig.
        int points = Phone.getInt(game, "levelBonus") + 1;
        Phone.clearLevel();
        assertEquals(2, game.savedLevel);
        assertEquals(points, game.score);

        for (int level = 3; level <= 20; level++) {
            final int next = level;
            Phone.tap(Phone.STAR);
            Phone.await("level " + next, () -> game.level == next);
        }
        Phone.awaitPlay();
        Phone.tap(Phone.STAR);
        Phone.sleep(300);
        assertEquals("no level after 20", 20, game.level);
        assertTrue(game.readyDone);

        Phone.await("the start cell dug", () -> game.board.tileAt(1, 1) == -1);
        points += Phone.getInt(game, "levelBonus") + 1;
        Phone.clearLevel();
        Phone.await("the title", () -> GameScreen.screenState == 10);
        assertEquals("the last level's bonus counts", points, game.highScore);
        assertEquals(-1, game.savedLevel);
    }
}
