import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs GameMIDlet inside MicroEmulator's display-less mode and drives it as a player would: keys
 * and commands go through the emulator's display, and state is waited for by polling.
 */
final class Phone {
    /**
     * Device key codes for the arrows and left soft key. Number keys use their characters.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6;
    static final int NUM2 = '2', NUM4 = '4', NUM5 = '5', NUM6 = '6', NUM8 = '8', STAR = '*';

    static GameMIDlet midlet;
    static GameScreen game;

    private Phone() {
    }

    /** Exits the running suite, wipes the record store and starts the game anew. */
    static void startFresh() throws Exception {
        // Stopping first lets the store be wiped without a running game writing to it. Before the
        // first start there is no emulator and so no store to wipe.
        stop();
        if (MIDletBridge.getMicroEmulator() != null) {
            MIDletBridge.getRecordStoreManager().deleteStores();
        }
        start();
    }

    /** Ends the running game the way the phone does, keeping the record store. */
    static void stop() {
        // A MIDlet that already exited has no context, so it is not destroyed twice.
        if (midlet != null && MIDletBridge.getMIDletContext(midlet) != null) {
            ((Common) MIDletBridge.getMicroEmulator()).notifyDestroyed(MIDletBridge.getMIDletContext(midlet));
        }
    }

    /** Starts GameMIDlet, as the launcher does, and waits for its canvas. */
    static void start() throws Exception {
        // Kept so the wait below sees a new instance, not the one still current.
        final GameMIDlet previous = midlet;
        if (MIDletBridge.getMicroEmulator() == null) {
            // The first start boots the emulator on a thread of its own. Later starts reuse it
            // through initMIDlet.
            Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"}));
            host.start();
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        await("the game MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet
            && MIDletBridge.getCurrentMIDlet() != previous);
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        // Display.getDisplay would make a second display if called before startApp makes its own.
        await("the game's display", () -> MIDletBridge.getMIDletAccess(midlet).getDisplayAccess() != null);
        await("the game canvas", () -> current() instanceof GameScreen);
        game = (GameScreen) current();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /**
     * Polls every 10 ms and fails after 20 s. An exception thrown by the condition ends the test
     * at once.
     */
    static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return condition.call().booleanValue();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void press(int key) {
        display().keyPressed(key);
    }

    static void release(int key) {
        display().keyReleased(key);
    }

    static void tap(int key) {
        press(key);
        release(key);
    }

    /** Taps a move key and waits for the bulldozer's next step to use it up. */
    static void step(int key) {
        tap(key);
        // Gives the key time to set a want flag, so the wait below cannot pass before the step is
        // queued.
        sleep(50);
        await("the tap to be used", () -> !(game.player.wantLeft || game.player.wantRight
            || game.player.wantUp || game.player.wantDown));
    }

    /** Presses the left soft key during play and waits for the pause menu. */
    static void pause() {
        tap(SOFT_LEFT);
        await("the pause menu", () -> current() instanceof PauseScreen);
    }

    static void awaitMenu() {
        await("the menu", () -> current() instanceof MenuScreen);
    }

    static String[] items() {
        List list = (List) current();
        String[] labels = new String[list.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = list.getString(i);
        }
        return labels;
    }

    /** Waits for the display to handle what it has queued, as a player's pause would. */
    static void settle() {
        // An array, so the lambda can write to it.
        final boolean[] done = {false};
        // callSerially runs after the events already queued, so done marks that they have been
        // handled.
        display().getDisplay().callSerially(() -> done[0] = true);
        await("the display to settle", () -> done[0]);
    }

    /** Highlights the list item with that label and presses Select. */
    static void choose(String label) {
        // Settling first makes sure the list read is the screen actually shown.
        settle();
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(label)) {
                // Selecting the item and then sending Select mirrors how a player moves the
                // highlight before pressing.
                list.setSelectedIndex(i, true);
                command("Select");
                return;
            }
        }
        fail(label + " is not offered");
    }

    /** Presses the soft key that carries the command with that label on the current screen. */
    static void command(String label) {
        settle();
        Displayable screen = current();
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                // Delivered through the display, as the soft key would deliver it.
                display().commandAction(c, screen);
                return;
            }
        }
        fail(label + " is not on " + screen);
    }

    /** From the menu, a new game up to the end of READY, once the bulldozer has dug its start cell. */
    static void newGame() {
        awaitMenu();
        choose("New game");
        awaitPlay();
        await("the start cell dug", () -> game.board.tileAt(1, 1) == -1);
    }

    static void awaitPlay() {
        // All three must hold: the canvas is shown, the game is playing and READY is over.
        await("play to begin", () -> current() == game && game.playing && game.readyDone);
    }

    static boolean at(int col, int row) {
        // headX and headY are cells, not pixels.
        return game.player.headX == col && game.player.headY == row;
    }

    /** Clears level 1 or 20 from its start: digs all gold as if the bulldozer had been there, the last cell by a step. */
    static void clearLevel() {
        Stage board = game.board;
        // The board is 15 columns by 13 rows.
        for (int r = 0; r < 13; r++) {
            for (int c = 0; c < 15; c++) {
                // (2,1), right of the start, is left so the level ends by a real step with NUM6
                // from (1,1).
                if (board.tileAt(c, r) == Stage.BRICK_TILE && (c != 2 || r != 1)) {
                    board.breakBrick(c, r);
                }
            }
        }
        // Exactly one gold cell must remain; anything else means the level was not at its start.
        assertTrue(board.brickCount == 1);
        tap(NUM6);
        // A new board means the next level; the title means the last level was cleared.
        await("the level to end", () -> game.board != board || GameScreen.screenState == 10);
        if (GameScreen.screenState == 50) {
            awaitPlay();
        }
    }

    /** Lets the first robot catch the bulldozer until no life is left. */
    static void loseAllLives() throws Exception {
        // One pass per life; left is the count the pass waits for.
        for (int lives = getInt(game, "lives"); lives > 0; lives--) {
            final int left = lives - 1;
            Ghost ghost = ((Ghost[]) get(game, "ghosts"))[0];
            await("a life lost", () -> {
                if (getInt(game, "lives") == left) {
                    return true;
                }
                // The robot is put back on the bulldozer on every poll until the loss is counted,
                // since it may move off.
                ghost.moveTo(game.player.headX, game.player.headY);
                return false;
            });
            sleep(700);
        }
    }

    /**
     * Only fields declared on the object's own class are found, not inherited ones. setAccessible
     * opens private fields.
     */
    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The field must be an int; any other type throws ClassCastException.
     */
    static int getInt(Object owner, String name) throws Exception {
        return ((Integer) get(owner, name)).intValue();
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /**
     * Finds only methods taking a single int.
     */
    static Object call(Object owner, String name, int arg) throws Exception {
        Method method = owner.getClass().getDeclaredMethod(name, int.class);
        method.setAccessible(true);
        return method.invoke(owner, Integer.valueOf(arg));
    }
}
