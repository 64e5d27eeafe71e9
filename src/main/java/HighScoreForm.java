/*
 * Shows the game's high score on a form with a single Back command. The score is read once, at
 * construction, so later changes do not appear. Any command returns to the menu through the
 * MIDlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HighScoreForm extends Form implements CommandListener {
  private final Command backCommand;
  private final GameMIDlet midlet;
  private final GameScreen game;

  HighScoreForm(GameMIDlet midlet, GameScreen game) {
    super("High score");

    this.midlet = midlet;
    this.game = game;

    backCommand = new Command("Back", Command.BACK, 1);
    addCommand(backCommand);

    setCommandListener(this);

    append("Top Score: " + String.valueOf(game.highScore));


  }

  /**
   * Does not check which command fired, since Back is the only one added.
   */
  public void commandAction(Command command, Displayable displayable) {
    midlet.showMenu();
  }

}
