/*
 * Pause menu with three fixed items. Its Select command resumes play, opens settings, or calls
 * showTitle on the game and shows the game canvas again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class PauseScreen extends List implements CommandListener {
    private final GameMIDlet midlet;
    private final GameScreen game;
    private final Command selectCommand;

    private static final String[] pauseItems = new String[] {
            "Resume game", "Settings", "Back to title"
        };

    PauseScreen(GameMIDlet midlet, GameScreen game) {
        super("Paused", List.IMPLICIT);

        this.midlet = midlet;
        this.game = game;

        for (int i = 0; i < pauseItems.length; i++) {
            append(pauseItems[i], null);
        }

        selectCommand = new Command("Select", Command.OK, 1);
        addCommand(selectCommand);

        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        // Items are dispatched by label. Only selectCommand is handled, since it is the only
        // command added.
        String label = this.getString(this.getSelectedIndex());

        if (c == selectCommand) {
            if (label.equals(pauseItems[0])) {
                game.resumeGame();
                midlet.showGame();
            } else if (label.equals(pauseItems[1])) {
                midlet.showSettings();
            } else if (label.equals(pauseItems[2])) {
                // game.showTitle runs before the canvas becomes current, so the canvas shows the
                // new state when it returns.
                game.showTitle();
                midlet.showGame();
            }
        }
    }
}
