/*
 * Shows a form with the control keys, the rules and a legend that pairs each item image with its
 * effect. Its Back command returns to the menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public class InstructionsScreen extends Form
    implements CommandListener {
    private final GameMIDlet midlet;

    private final Command backCommand;
    /**
     * Field initializers run before the constructor body, so every legend image is loaded before
     * it is appended. loadImage substitutes a 1x1 image for any image that fails to load.
     */
    private final Image item1Image = GameMIDlet.loadImage("/item1.png");
    private final Image item2Image = GameMIDlet.loadImage("/item2.png");
    private final Image item4Image = GameMIDlet.loadImage("/item4.png");
    private final Image item5Image = GameMIDlet.loadImage("/item5.png");
    private final Image powerImage = GameMIDlet.loadImage("/power.png");
    private final Image item3Image = GameMIDlet.loadImage("/item3.png");

    InstructionsScreen(GameMIDlet midlet) {
        super("Instructions");

        this.midlet = midlet;

        append("Bomber Mine\n\n2 - Move up\n4 - Move left\n6 - Move right\n8 - Move down\n5 - Release bomb\n\nIn each level, you should collect all the gold and avoid being caught by the security robots.\n\n1. Use the bombs to break the wall and kill the robot.\n2. Use different items from the broken wall to enhance your power.\n3. Avoid picking up the poison from the broken wall.\n4. For every 75 points, you will get a new bulldozer (max. 5 bulldozers)\n");

        append("\nItems:\n");

        // Each image is appended just before its description so the form lays them out as pairs.
        append(item1Image);
        append(" - Increase the maximum number of bombs to release.\n");
        append(item2Image);
        append(" - Increase the power of the bomb.\n");
        append(item4Image);
        append(" - Freeze the robot.\n");
        append(item5Image);
        append(" - Increase the speed of the bulldozer.\n");
        append(powerImage);
        append(" - Weaken the robot so that the bulldozer can destory it.\n");
        append(item3Image);
        append(" - Reverse the movement of the bulldozer.\n");

        backCommand = new Command("Back", Command.BACK, 1);

        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Back is the only command, so any command returns to the menu.
     */
    public void commandAction(Command c, Displayable d) {
        midlet.showMenu();
    }
}
