/*
 * Clears level 1, leaves through the pause menu and the title's Exit game, then starts the MIDlet
 * again without wiping the record store. The new title must list Resume game first. Resuming must
 * bring back level 2 with the same score, unpaused.
 */
import org.junit.Test;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExitTest {
    @Test
    public void exitSavesTheUnfinishedGameAndTheNextStartResumesIt() throws Exception {
        Phone.startFresh();
        Phone.newGame();
        Phone.clearLevel();
        int score = Phone.game.score;
        assertTrue(score > 0);
        Phone.pause();
        Phone.choose("Back to title");
        Phone.awaitMenu();
        GameMIDlet midlet = Phone.midlet;
        Phone.choose("Exit game");
        // The exit has taken effect once the emulator's current MIDlet is no longer the one that
        // was running.
        Phone.await("the game to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);

        Phone.start();
        Phone.awaitMenu();
        assertEquals("Resume game", Phone.items()[0]);
        Phone.choose("Resume game");
        Phone.awaitPlay();
        assertEquals(2, Phone.game.level);
        assertEquals(score, Phone.game.score);
        assertFalse(Phone.game.paused);
    }
}
