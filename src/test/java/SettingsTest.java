/*
 * Turns sound and vibration off on the settings form, which opens with both on. It also sets the
 * saved level, saved score, lost level and high score directly, then presses OK. After a stop and
 * start that keeps the record store, the new GameScreen must read back all six values, which shows
 * that OK stored them.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest {
    @Test
    public void soundAndVibrationAndProgressAreStoredAcrossARestart() throws Exception {
        Phone.startFresh();
        Phone.awaitMenu();
        assertTrue(Phone.game.soundOn && Phone.game.vibrationOn);
        Phone.choose("Settings");
        Phone.await("the settings", () -> Phone.current() instanceof SettingsScreen);
        ChoiceGroup options = (ChoiceGroup) ((Form) Phone.current()).get(0);
        // Unchecking choices 0 and 1 turns off sound and vibration, as the check after OK shows.
        options.setSelectedIndex(0, false);
        options.setSelectedIndex(1, false);
        GameScreen game = Phone.game;
        game.savedLevel = 3;
        game.savedScore = 40;
        game.lostLevel = 2;
        game.highScore = 99;
        Phone.command("OK");
        Phone.awaitMenu();
        assertFalse(game.soundOn || game.vibrationOn);

        Phone.stop();
        Phone.start();
        game = Phone.game;
        assertFalse(game.soundOn || game.vibrationOn);
        assertEquals(3, game.savedLevel);
        assertEquals(40, game.savedScore);
        assertEquals(2, game.lostLevel);
        assertEquals(99, game.highScore);
    }
}
