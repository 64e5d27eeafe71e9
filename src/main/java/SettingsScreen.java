/*
 * Settings form with a multiple-choice group for sound and vibration, preset from the game's
 * flags. On OK it writes the choices back and gives a test vibration if vibration is on. It then
 * returns to the running game when the game is paused with screenState 50, or to the menu
 * otherwise.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class SettingsScreen extends Form implements CommandListener {
    private ChoiceGroup options;
    private final GameScreen game;
    private final GameMIDlet midlet;

    public SettingsScreen(GameMIDlet midlet, GameScreen game) {
        super("Settings");

        this.game = game;
        this.midlet = midlet;

        options = new ChoiceGroup("", Choice.MULTIPLE);
        options.append("Sound", null);
        // Index 0 is Sound; index 1, added below, is Vibration, kept in vibrationOn.
        options.setSelectedIndex(0, this.game.soundOn);

        // build-type check, always true in this build
        if (2 != 1) {
            options.append("Vibration", null);
            options.setSelectedIndex(1, game.vibrationOn);
        }

        this.append(options);

        // The command's type is CANCEL, but commandAction matches it by its "OK" label.
        addCommand(new Command("OK", Command.CANCEL, 1));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c.getLabel().equals("OK")) {
            game.soundOn = options.isSelected(0);

            // build-type check, always true in this build
            if (2 != 1) {
                // Switching vibration on gives a short test vibration.
                game.vibrationOn = options.isSelected(1);

                try {
                    if (game.vibrationOn) {
                        game.sound.vibrate();
                    }
                } catch (Exception ex) {
                    System.out.println("error2=" + ex);
                }
            }

            // Going back to the game is limited to a paused game with screenState 50. Every other
            // case goes to the menu.
            try {
                if ((game.paused) &&
                        (GameScreen.screenState == 50)) {
                    game.resumeGame();
                    midlet.showGame();
                } else {
                    midlet.showMenu();
                }
            } catch (Exception ex) {
                System.out.println("error3=" + ex);
            }

            // updateHighScore runs after both flags are stored and after the screen has been
            // switched.
            game.updateHighScore();
        }
    }
}
