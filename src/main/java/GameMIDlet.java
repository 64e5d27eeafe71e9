/*
 * Application entry point. It creates one game canvas and the screens around it, hands each screen
 * that same canvas, and switches the display between them. startApp and pauseApp start and stop
 * the canvas thread, and destroyApp saves the progress of a game in play before stopping it.
 * Static helpers load images, cut a strip image into frames and draw numbers from digit images.
 */
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {
    private GameScreen gameCanvas;

    private SettingsScreen settingsScreen;
    private HighScoreForm highScoreForm;
    private InstructionsScreen instructionsScreen;
    private AboutScreen aboutScreen;
    private PauseScreen pauseScreen;

    /**
     * Every screen is built once here, but the menu and the high score form are built again each
     * time they are shown.
     */
    public GameMIDlet() {
        gameCanvas = new GameScreen(this);
        settingsScreen = new SettingsScreen(this, gameCanvas);
        highScoreForm = new HighScoreForm(this, gameCanvas);
        instructionsScreen = new InstructionsScreen(this);
        aboutScreen = new AboutScreen(this);
        pauseScreen = new PauseScreen(this, gameCanvas);
    }

    protected void startApp()
        throws MIDletStateChangeException {

        if (gameCanvas != null) {
            Display.getDisplay(this).setCurrent(gameCanvas);
            gameCanvas.startThread();
        }
    }

    protected void pauseApp() {
        if (gameCanvas != null) {
            gameCanvas.stopThread();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (gameCanvas != null) {
            // Progress is kept only when screenState is 50 and a game is being played that is
            // neither over nor cleared. The saved level is what later lets the menu offer Resume,
            // because that needs savedLevel > 0.
            if (GameScreen.screenState == 50 && !gameCanvas.gameOver && !gameCanvas.levelClear && gameCanvas.playing) {
                gameCanvas.savedLevel = gameCanvas.level;
                gameCanvas.savedScore = gameCanvas.score;
                gameCanvas.updateHighScore();
                gameCanvas.sound.stopSound();
            }

            gameCanvas.stopThread();
        }
    }

    void quit() {
        // destroyApp must run first so that progress is saved and the thread stopped before the
        // platform is told the MIDlet is finished.
        destroyApp(false);
        notifyDestroyed();
    }

    public void showMenu() {
        // A new MenuScreen is built each time so its items match the current paused, saved and
        // lost state.
        Display.getDisplay(this).setCurrent(new MenuScreen(this, gameCanvas));
    }

    public void showSettings() {
        if (settingsScreen != null) {
            Display.getDisplay(this).setCurrent(settingsScreen);
        }
    }

    public void showHighScore() {
        highScoreForm = new HighScoreForm(this, gameCanvas);
        Display.getDisplay(this).setCurrent(highScoreForm);
    }

    public void showInstructions() {
        if (instructionsScreen != null) {
            Display.getDisplay(this).setCurrent(instructionsScreen);
        }
    }

    public void showAbout() {
        if (aboutScreen != null) {
            Display.getDisplay(this).setCurrent(aboutScreen);
        }
    }

    public void showPauseScreen() {
        if (pauseScreen != null) {
            Display.getDisplay(this).setCurrent(pauseScreen);
        }
    }

    public void showGame() {
        if (gameCanvas != null) {
            Display.getDisplay(this).setCurrent(gameCanvas);
        }
    }

    public static Image loadImage(String url) {
        Image image = null;

        try {
            image = Image.createImage(url);
        } catch (Exception ex) {
            System.out.println("[CANVAS] Error loading image: " + url);
            System.out.println(ex);
            // Any load failure returns a 1x1 image instead of null, so callers can still draw it
            // and read its size.
            image = Image.createImage(1, 1);
        }

        return image;
    }

    public static Image[] loadImageFrames(String url, int width, int height,
        int frameCount) {
        Image[] image = new Image[frameCount];

        try {
            Image tempImage = Image.createImage(url);

            for (int i = 0; i < frameCount; i++) {
                // Each frame starts as a width by height image filled with ARGB value 0.
                image[i] = DirectUtils.createImage(width, height, 0);

                Graphics g = image[i].getGraphics();
                // Shifting the strip left by width*i copies frame i. For example, with width 16,
                // frame 2 takes strip pixels 32 to 47.
                g.drawImage(tempImage, -(width * i), 0, Graphics.TOP | Graphics.LEFT);
            }
        } catch (IOException ex) {
        }

        return image;
    }

    public static void drawNumber(int number, int x, int y,
        Image[] numberImages, Graphics g, int places) {
        // Digits are spaced one pixel wider than the first digit image.
        int width = numberImages[0].getWidth() + 1;
        int maxNumber = 10;

        for (int i = 1; i < places; i++) {
            maxNumber *= 10;
        }

        maxNumber--; // largest value that fits in the given number of places

        // Values that are too large are clamped. With places 3, maxNumber is 999, so 1234 is drawn
        // as 999.
        if (number > maxNumber) {
            number = maxNumber;
        }

        // Exactly places digits are drawn, so smaller numbers get leading zeros. For example, 42
        // with 3 places draws 0, 4, 2.
        for (int i = 1; i <= places; i++) {
            int d = number % 10; // get last digit
            number /= 10; //remove the last digit

            // digits are drawn from right to left
            g.drawImage(numberImages[d],
                x + (width * (places - i)), y,
                Graphics.TOP | Graphics.LEFT);
        }
    }
}
