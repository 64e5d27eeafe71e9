/*
 * Walks through the title menu's entries. Resume game returns to the same game at the same cell.
 * After a game lost on level 2, Resume game is gone, and Continue game restarts level 2 from score
 * 0. High score, Instructions and About each open their own screen, and Back returns to the menu.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest {
    @Test
    public void eachMenuItemOpensItsScreenAndBackReturns() throws Exception {
        Phone.startFresh();
        Phone.newGame();
        GameScreen game = Phone.game;
        Phone.step(Phone.NUM6);
        Phone.pause();
        Phone.choose("Back to title");
        Phone.awaitMenu();
        Phone.choose("Resume game");
        // Resuming must hand back the very same GameScreen object, unpaused.
        Phone.await("the game", () -> Phone.current() == game && !game.paused);
        assertTrue("the game goes on where it stopped", Phone.at(2, 1) && game.level == 1);

        Phone.pause();
        Phone.choose("Back to title");
        // A second game is started and skipped to level 2, so that the loss below is recorded on
        // that level.
        Phone.newGame();
        Phone.tap(Phone.STAR);
        Phone.await("level 2", () -> game.level == 2);
        Phone.awaitPlay();
        Phone.loseAllLives();
        Phone.awaitMenu();
        assertFalse("nothing to resume after a game over", Arrays.asList(Phone.items()).contains("Resume game"));
        Phone.choose("Continue game");
        Phone.await("the game", () -> Phone.current() == game);
        Phone.awaitPlay();
        assertEquals("the level last lost on", 2, game.level);
        assertEquals(0, game.score);

        Phone.pause();
        Phone.choose("Back to title");
        Phone.awaitMenu();
        Phone.choose("High score");
        Phone.await("the high score", () -> Phone.current() instanceof HighScoreForm);
        // The high score form's first item reads Top Score: followed by the stored value.
        assertEquals("Top Score: " + game.highScore, ((StringItem) ((Form) Phone.current()).get(0)).getText());
        Phone.command("Back");
        Phone.awaitMenu();
        Phone.choose("Instructions");
        Phone.await("the instructions", () -> Phone.current() instanceof InstructionsScreen);
        Phone.command("Back");
        Phone.awaitMenu();
        Phone.choose("About");
        Phone.await("the about form", () -> Phone.current() instanceof AboutScreen);
        Phone.command("Back");
        Phone.awaitMenu();
    }
}
