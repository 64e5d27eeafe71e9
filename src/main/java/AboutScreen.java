import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class AboutScreen extends Form implements CommandListener {
    private final GameMIDlet midlet;
    private final Command backCommand;

    AboutScreen(GameMIDlet midlet) {
        super("About");

        this.midlet = midlet;

        append("Sample Studio\n");
        append("Bomber Mine\n");
        append("v. 1.00\n\n");
        append("Program by Sample Studio\n");
        append("(c) Sample Studio 2003.\n");
        append("All rights reserved.");

        backCommand = new Command("Back", Command.BACK, 1);

        addCommand(backCommand);

        setCommandListener(this);
    }

    /**
     * The command is not checked because Back is the only one added. showMenu builds a fresh menu
     * on each call.
     */
    public void commandAction(Command c, Displayable d) {
        midlet.showMenu();
    }
}
