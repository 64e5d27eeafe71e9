/*
 * Main menu list built from the game's current state. Resume appears when the game is paused or
 * has a saved level, Continue appears when a level was lost, and the other entries are always
 * present. Selecting an item calls into the game and then asks the MIDlet to show the matching
 * screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MenuScreen extends List implements CommandListener {
    private final GameMIDlet midlet;
    private final GameScreen game;
    private final Command selectCommand;
    private final Command exitCommand;

    private static final String[] menuItems = new String[] {
            "Resume game", "New game", "Continue game", "Settings",
            "High score", "Instructions", "About", "Exit game"
        };

    MenuScreen(GameMIDlet midlet, GameScreen game) {
        super("Menu", List.IMPLICIT);

        this.midlet = midlet;
        this.game = game;

        if (game.paused || game.savedLevel > 0) {
            append(menuItems[0], null);
        }

        append(menuItems[1], null);

        // Continue is offered only once a game has been lost, and starts again on that level.
        if (game.lostLevel > 0) {
            append(menuItems[2], null);
        }

        for (int i = 3; i < menuItems.length; i++) {
            append(menuItems[i], null);
        }

        // The first entry is selected, whichever it is. With no paused, saved or lost game, that
        // entry is New game.
        setSelectedIndex(0, true);

        selectCommand = new Command("Select", Command.OK, 1);
        exitCommand = new Command("Exit", Command.EXIT, 1);

        addCommand(selectCommand);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        // Items are matched by label rather than by index because the optional entries shift the
        // positions of the others.
        String label = this.getString(this.getSelectedIndex());

        if (c == selectCommand) {
            // The game state is changed first so the canvas shows the chosen game when it becomes
            // current.
            if (label.equals(menuItems[0])) {
                System.out.println("Resume Game");
                game.resumeGame();
                midlet.showGame();
            } else if (label.equals(menuItems[1])) {
                System.out.println("New Game");
                game.newGame();
                midlet.showGame();
            } else if (label.equals(menuItems[2])) {
                System.out.println("Continue Game");
                game.restartLevel();
                midlet.showGame();
            } else if (label.equals(menuItems[3])) {
                midlet.showSettings();
            } else if (label.equals(menuItems[4])) {
                midlet.showHighScore();
            } else if (label.equals(menuItems[5])) {
                midlet.showInstructions();
            } else if (label.equals(menuItems[6])) {
                midlet.showAbout();
            } else if (label.equals(menuItems[7])) {
                game.exitGame();
            }
        } else if (c == exitCommand) {
            // The Exit command does the same as the Exit game item.
            System.out.println("Selected R");
            game.exitGame();
        }
    }
}
