/*
 * Pauses with the left soft key three times and tries each pause menu item. Resume game, and OK on
 * the settings screen, both return to the same board, and play goes on from the last cell. Back to
 * title reaches the title, whose menu then lists Resume game first.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PauseTest {
    @Test
    public void softKeyPausesAndEachPauseItemGoesWhereItSays() throws Exception {
        Phone.startFresh();
        Phone.newGame();
        GameScreen game = Phone.game;
        Phone.step(Phone.NUM6);
        Stage board = game.board;

        Phone.pause();
        assertTrue(game.paused);
        Phone.choose("Resume game");
        Phone.await("the game", () -> Phone.current() == game && !game.paused);
        // The same Stage object shows that resuming does not reload the level.
        assertTrue(game.board == board && Phone.at(2, 1));
        Phone.step(Phone.NUM6);
        assertTrue("play goes on", Phone.at(3, 1));

        Phone.pause();
        Phone.choose("Settings");
        Phone.await("the settings", () -> Phone.current() instanceof SettingsScreen);
        Phone.command("OK");
        Phone.await("the game", () -> Phone.current() == game && !game.paused);
        Phone.step(Phone.NUM6);
        assertTrue(game.board == board && Phone.at(4, 1));

        Phone.pause();
        Phone.choose("Back to title");
        Phone.await("the title", () -> GameScreen.screenState == 10);
        Phone.awaitMenu();
        assertEquals("Resume game", Phone.items()[0]);
    }
}
