/*
 * Chooses New game from a fresh title and checks that the canvas opens on level 1 before READY has
 * finished. Play then starts at 1,1 with score plus level bonus at zero.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NewGameTest {
    @Test
    public void loadsLevelOneThenReadyThenPlayFromScoreZero() throws Exception {
        Phone.startFresh();
        Phone.awaitMenu();
        Phone.choose("New game");
        Phone.await("the game canvas", () -> Phone.current() == Phone.game);
        assertEquals(1, Phone.game.level);
        assertFalse(Phone.game.readyDone);
        Phone.awaitPlay();
        assertEquals(0, Phone.game.score + Phone.getInt(Phone.game, "levelBonus"));
        assertTrue(Phone.at(1, 1));
    }
}
