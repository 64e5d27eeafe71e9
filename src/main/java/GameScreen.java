/*
 * Runs a fixed-rate game loop on its own thread that advances a twenty-level grid game and draws
 * it on a 96 by 65 screen. A logo screen counts down into a title screen, which counts down into
 * the midlet's menu, and screenState 50 covers play. For each level, tables indexed by level - 1
 * supply bomb limits, fuses, ranges, move and ghost timing, power duration and ghost spawn cells;
 * initLevel copies them into working fields and builds the Stage, Snake and Ghost array. Each
 * update() call runs one phase: end of game or level, pending respawn, loading countdown, ready
 * countdown, or a play tick that resolves movement, ghosts, bombs, items and blasts in that order,
 * while key handlers feed the player and the pause path.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game canvas: runs the game loop, draws the screens and handles the keys.
public class GameScreen extends FullCanvas implements Runnable {
    //static
    private static final Random random = new Random(System.currentTimeMillis());

    // deinfing all the level config as tables, each array maps to a level: {10,9} = col 10 row 9
    private final int tileSize = 20;
    /**
     * The entry for level L sits at index L - 1, and each table has twenty entries, so levels run
     * from 1 to 20; initLevel and respawnPlayer copy these into maxBombs, bombRange and the other
     * working fields.
     */
    private final int[] maxBombsByLevel = {2,2,2,1,2, 2,2,1,2,2, 1,1,2,2,1, 1,2,1,1,1};
    private final int[] bombRangeByLevel = {3,2,2,2,2, 2,2,2,2,2, 2,2,2,2,2, 2,2,2,2,2};
    private final int[] bombFuseByLevel = {20,20,20,20,20, 20,20,20,20,20, 15,15,20,20,15, 15,20,20,15,15};
    /**
     * Intervals are counted in update ticks: a move interval of 2 steps the player every second
     * tick, about 160 ms at 80 ms a tick, and a ghost interval of 6 moves each ghost about every
     * 480 ms.
     */
    private final int[] moveIntervalByLevel = {2,2,2,2,2, 2,2,2,2,2, 2,2,2,2,2, 2,2,2,2,2};
    private final int[] ghostIntervalByLevel = {6,6,6,5,6, 6,6,5,6,6, 5,5,5,5,5, 4,5,5,4,4};
    /**
     * Ticks a killed ghost's slot waits before a new ghost appears at that slot's spawn cell; 55
     * ticks is about 4.4 seconds.
     */
    private final int[] respawnIntervalByLevel = {
        55,55,55,50,55, 55,50,50,50,50, 50,50,45,45,45,
        45,45,45,45,45
    };
    /**
     * Ticks powerTimer counts up from 0 before every live ghost is set back to chasing; 90 ticks
     * is about 7.2 seconds.
     */
    private final int[] powerIntervalByLevel = {
        90,90,90,90,80, 80,80,80,80,75, 75,75,75,70,70,
        70,65,65,65,65
    };
    /**
     * One {col, row} pair per ghost, so the pair count fixes the ghost array length for the level.
     * Each pair is shifted by +2 columns and +1 row when used, so {10,9} places a ghost on cell
     * (12,10).
     */
    private final int[][][] spawnPoints = {
        {{10,9}},
        {{2,9}},
        {{10,9},{2,9}},
        {{10,9},{2,9}},
        {{6,7}},
        {{6,7},{10,9}},
        {{6,7},{10,9},{2,9}},
        {{6,7},{7,7},{10,9}},
        {{10,9},{2,9}},
        {{10,9},{3,6}},
        {{10,9},{3,6},{10,8}},
        {{10,9},{3,6},{10,8}},
        {{10,9},{10,8}},
        {{10,9},{10,8}},
        {{10,9},{10,8},{2,9}},
        {{10,9},{10,8},{2,9}},
        {{10,9},{10,8}},
        {{10,9},{10,8}},
        {{10,9},{10,8},{2,9}},
        {{10,9},{10,8},{2,9},{10,1}}
    };

    public final int speedFactor = 2;

    /**
     * run() keeps looping only while its own thread is the one stored here, so nulling the field
     * ends the loop after the current tick and storing a new thread retires the old one.
     */
    private Thread gameThread = null;
    // screen and sprite dimensions
    public static int cellSize, screenWidth, screenHeight, borderWidth, boardTop, digitWidth, digitHeight, playWidth, fontSize;
    // 0 = logo, 10 = title, 50 = in game
    public static int screenState;
    /**
     * Set when play is interrupted by hideNotify or the pause keys; resumeGame reads it to choose
     * between continuing the live level and rebuilding from savedLevel and savedScore.
     */
    public boolean paused = false;
    private GameMIDlet midlet;
    private SettingsStore settingsStore; // loads and saves the stored settings
    //Audio
    public SoundPlayer sound;
    private Font font;
    public boolean soundOn, vibrationOn;
    // saved progress and high score
    public int savedLevel, savedScore, lostLevel, highScore;
    /**
     * Tick counts for the logo and title screens; 20 ticks at 80 ms is 1.6 seconds each.
     */
    private int logoTimer, menuTimer;
    public int level;
    /**
     * tickMillis is the target frame length; run() sleeps for whatever part of it the frame did
     * not use.
     */
    private long lastTick = 0, tickMillis;
    public boolean gameOver = false, levelClear = false;
    /**
     * respawnPending makes the next update wait and then call respawnPlayer; loadingLevel keeps
     * the "Loading Level" text on screen until loadingTimer runs out.
     */
    private boolean respawnPending = false, loadingLevel = false;
    public boolean playing = false, readyDone = false;
    /**
     * loadingTimer and readyCountdown each count 15 ticks, about 1.2 seconds, and are reset to 15
     * in initLevel.
     */
    private int lives = 3, loadingTimer = 15, readyCountdown = 15;
    /**
     * Working copies of the level tables, changed by picked-up items; freezeTimer and reverseTimer
     * count down from 50 once their item is taken.
     */
    private int maxBombs = 1, bombRange = 2, bombFuse = 15, freezeTimer = 0, reverseTimer = 0;
    public Stage board;
    public Snake player;
    private volatile int moveCounter;
    /**
     * Both arrays run parallel to ghosts: ghostTimers counts ticks until a live ghost moves,
     * respawnCounters counts ticks while a slot is empty.
     */
    private volatile int[] ghostTimers = null, respawnCounters = null;
    /**
     * -1 means the power period is over; any value from 0 up counts play ticks until it equals
     * powerInterval.
     */
    private volatile int powerTimer;
    private int moveInterval, ghostInterval, respawnInterval, powerInterval;
    private boolean pendingStart = false;
    public int score = 0;
    /**
     * Holds a tenth of each addScore amount for the current level; it is shown added to score,
     * folded into score when the level ends, and every 75 units grant a life.
     */
    private int levelBonus = 0;
    private Ghost[] ghosts = null;
    private Vector bombs = new Vector();
    /**
     * Cells changed during the current play tick; cleared at the start of each play tick and
     * filled as ghosts spawn or die, items vanish and blasts end.
     */
    public Vector redrawCells = new Vector();
    /**
     * Dropped pickups, each a GridSprite whose index selects the effect applied in update.
     */
    private Vector items = new Vector();

    private final Image logoImage, titleImage, gameOverImage, readyImage, scoreImage, creditImage, foodImage;
    private final Image[] playerImages, bombImages, digitImages;
    private final Image[] ghostImages, wallImages, itemImages;
    private final Image[][] fireImages;

    // canvas start up stuff
    GameScreen(GameMIDlet midlet) {
        // The screen dimensions set below are fixed values and are not taken from these reported
        // sizes.
        System.out.println(getWidth());
        System.out.println(getHeight());
        this.midlet = midlet;
        cellSize = 5;
        screenWidth = 96;
        screenHeight = 65;
        borderWidth = 1;
        boardTop = 0;
        digitWidth = 4;
        digitHeight = 5;
        // 96 - 2 * 1 gives a play width of 94 pixels.
        playWidth = this.screenWidth - 2 * this.borderWidth;
        fontSize = 8;
        // 80 ms a tick gives 12.5 updates per second when a frame finishes in time.
        tickMillis = 80L;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        settingsStore = new SettingsStore(this);
        settingsStore.loadSettings();
        sound = new SoundPlayer();
        sound.enable();
        screenState = 0;
        paused = false;
        logoTimer = 20;
        menuTimer = 20;
        level = 1;
        logoImage = GameMIDlet.loadImage("/1.png");
        titleImage = GameMIDlet.loadImage("/title.png");
        readyImage = GameMIDlet.loadImage("/ready.png");
        gameOverImage = GameMIDlet.loadImage("/gameover.png");
        playerImages = GameMIDlet.loadImageFrames("/player.png", cellSize, cellSize, 4);
        bombImages = GameMIDlet.loadImageFrames("/bombs.png", cellSize, cellSize, 2);
        scoreImage = GameMIDlet.loadImage("/score.png");
        digitImages = GameMIDlet.loadImageFrames("/digits.png", digitWidth, digitHeight, 10);
        creditImage = GameMIDlet.loadImage("/credit.png");
        fireImages = new Image[3][];
        fireImages[0] = GameMIDlet.loadImageFrames("/fire1.png", cellSize, cellSize, 3);
        fireImages[1] = GameMIDlet.loadImageFrames("/fire2.png", cellSize, cellSize, 3);
        fireImages[2] = GameMIDlet.loadImageFrames("/fire3.png", cellSize, cellSize, 3);
        // For every ghost, one of the frames except the last is chosen at random as its first
        // image, and the last frame is always passed as its second image.
        ghostImages = GameMIDlet.loadImageFrames("/ghosts.png", cellSize, cellSize, 4);
        wallImages = new Image[10];
        for (int wallIdx = 0; wallIdx < 10; ++wallIdx) {
            wallImages[wallIdx] = GameMIDlet.loadImage("/wall" + wallIdx + ".png");
        }
        foodImage = GameMIDlet.loadImage("/food.png");
        // Six slots matching item types 0 to 5: five frames from the strip fill slots 0 to 4, the
        // loop leaves itemIdx at 5, and power.png fills that last slot.
        itemImages = new Image[6];
        Image[] images = GameMIDlet.loadImageFrames("/items.png", cellSize, cellSize, 5);
        int itemIdx;
        for (itemIdx = 0; itemIdx < 5; ++itemIdx) {
            itemImages[itemIdx] = images[itemIdx];
        }
        itemImages[itemIdx] = GameMIDlet.loadImage("/power.png");
    }

    // game thread control

    public synchronized void startThread() {
        // A thread is only created when none is recorded, so repeated calls from showTitle,
        // resumeGame and initLevel do not start a second loop.
        if (this.gameThread == null) {
            this.gameThread = new Thread(this);
            this.gameThread.start();
        }
    }

    public synchronized void stopThread() {
        // The thread is not interrupted; run() sees the cleared field at its next loop check and
        // returns.
        this.gameThread = null;
    }

    public void run() {
        Thread thread = Thread.currentThread();
        while (thread == this.gameThread) {
            long start = System.currentTimeMillis();
            this.update();
            this.repaint();
            this.serviceRepaints();
            this.sound.keepLightsOn();
            // A garbage collection is requested on every frame, before the elapsed time is
            // measured, so it counts toward the frame length.
            System.gc();
            long elapsed = System.currentTimeMillis() - start;
            // If the frame already took tickMillis or longer the next frame starts at once;
            // otherwise, for example, 30 ms of work leaves a 50 ms sleep.
            if (elapsed >= this.tickMillis) continue;
            try {
                synchronized (this) {
                    Thread.sleep(this.tickMillis - elapsed);
                }
            }
            catch (InterruptedException ex) {
                System.out.println("error=" + ex);
            }
        }
    }

    // main + rendering


    public void paint(Graphics graphics) {
        // During play the draw order is board, items, player, ghosts, bombs, then the side panel,
        // with the ready banner and end message on top.
        if (screenState == 50) {
            int centerX = screenWidth / 2;
            int centerY = screenHeight / 2;
            // loadingLevel is checked before playing because initLevel sets both to true, and the
            // loading text must win until loadingTimer runs out.
            if (this.loadingLevel) {
                graphics.setFont(font);
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(0xFFFF00);
                graphics.drawString("Loading Level " + level, centerX, centerY, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (this.playing) {
                board.paint(graphics);
                for (int idx = 0; idx < items.size(); ++idx) {
                    ((GridSprite)items.elementAt(idx)).paint(graphics);
                }
                player.draw(graphics);
                for (int idx = 0; idx < this.ghosts.length; ++idx) {
                    if (this.ghosts[idx] == null) continue;
                    this.ghosts[idx].paint(graphics);
                }
                for (int idx = 0; idx < this.bombs.size(); ++idx) {
                    ((Bomb)this.bombs.elementAt(idx)).paint(graphics);
                }
                // The side panel covers x 76 to 95, so the board is expected to keep to the left
                // 76 pixels.
                graphics.setColor(0x2B2EAB);
                graphics.fillRect(76, 0, 20, screenHeight);
                graphics.drawImage(scoreImage, 76, 5, Graphics.TOP | Graphics.LEFT);
                // The shown number adds the level bonus that has not yet been folded into score.
                GameMIDlet.drawNumber(this.score + this.levelBonus, 76, 15, digitImages, graphics, 4);
                // One credit icon per life, 8 pixels apart from y 25; five lives put the last icon
                // at y 57.
                for (int idx = 0; idx < this.lives; ++idx) {
                    graphics.drawImage(creditImage, 86, 25 + idx * 8, Graphics.TOP | Graphics.HCENTER);
                }
                if (!this.readyDone) {
                    int readyX;
                    // The banner slides in, holds, then slides out, with centerX 48: countdown 15
                    // gives 1 + 48 / 6 = 9, countdown 11 gives 1 + 48 / 2 = 25, countdowns 10 to 6
                    // hold at 48, countdown 5 gives 48 + 48 / 6 = 56 and countdown 1 gives 48 + 24
                    // = 72.
                    if (this.readyCountdown > 10) {
                        readyX = borderWidth + centerX / (5 - (15 - this.readyCountdown) + 1);
                    } else if (this.readyCountdown > 5) {
                        readyX = centerX;
                    } else {
                        readyX = centerX + centerX / (5 - (5 - this.readyCountdown) + 1);
                    }
                    graphics.drawImage(readyImage, readyX, centerY, Graphics.HCENTER | Graphics.VCENTER);
                    if (this.board != null) {
                        // A full board redraw is requested so the banner's previous position is
                        // painted over on the next frame.
                        this.board.redrawAll = true;
                    }
                }
                if (this.gameOver || this.levelClear) {
                    if (this.gameOver) {
                        graphics.drawImage(gameOverImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        String message;
                        // level + 1 <= 20 holds for every level but the last, so only clearing
                        // level 20 shows the final message.
                        if (level + 1 <= 20) {
                            message = "Level Clear";
                        } else {
                            message = "All Levels Clear";
                        }
                        graphics.setFont(this.font);
                        // The message is drawn in black at the four diagonal one-pixel offsets and
                        // then in yellow on top, which gives it a dark outline over the board.
                        graphics.setColor(0);
                        graphics.drawString(message, centerX - 1, centerY - 1, Graphics.BOTTOM | Graphics.HCENTER);
                        graphics.drawString(message, centerX - 1, centerY + 1, Graphics.BOTTOM | Graphics.HCENTER);
                        graphics.drawString(message, centerX + 1, centerY - 1, Graphics.BOTTOM | Graphics.HCENTER);
                        graphics.drawString(message, centerX + 1, centerY + 1, Graphics.BOTTOM | Graphics.HCENTER);
                        graphics.setColor(0xFFFF00);
                        graphics.drawString(message, centerX, centerY, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                }
            }
        } else if (screenState == 0) {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // The logo is centered on a white background and the title on black, both from the
            // image's own size.
            graphics.drawImage(this.logoImage, (screenWidth - this.logoImage.getWidth()) / 2, (screenHeight - this.logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        } else if (screenState == 10) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(titleImage, (screenWidth - this.titleImage.getWidth()) / 2, (screenHeight - this.titleImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Swaps up with down and left with right. This is used while reverseTimer is active, so the
     * controls are reversed then.
     */
    private int reverseKey(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        switch (gameAction) {
            case UP: {
                gameAction = DOWN;
                break;
            }
            case LEFT: {
                gameAction = RIGHT;
                break;
            }
            case RIGHT: {
                gameAction = LEFT;
                break;
            }
            case DOWN: {
                gameAction = UP;
            }
        }
        return gameAction;
    }

    /**
     * Only an active level with no pending game over or level clear is paused; the level and score
     * are saved and the thread stopped before the pause screen is shown.
     */
    protected void hideNotify() {
        if (screenState == 50 && !this.gameOver && !this.levelClear && this.playing) {
            this.paused = true;
            this.savedLevel = level;
            this.savedScore = this.score;
            this.updateHighScore();
            this.sound.stopSound();
            this.stopThread();
            this.midlet.showPauseScreen();
        }
    }

    public void keyPressed(int keyCode) {
        if (screenState == 50 && this.playing) {
            // Key codes -6 and -7 take the same pause path as hideNotify.
            if (keyCode == -6 || keyCode == -7) {
                this.paused = true;
                this.savedLevel = level;
                this.savedScore = this.score;
                this.updateHighScore();
                this.sound.stopSound();
                this.stopThread();
                this.midlet.showPauseScreen();
            } else if (keyCode == KEY_STAR) {
                if (level + 1 <= 20) {
                    this.savedLevel = level + 1;
                    this.savedScore = this.score;
                    this.updateHighScore();
                    this.loadLevel(level + 1);
                }
            } else if (reverseTimer <= 0) {
                this.player.handleKey(this.getGameAction(keyCode), keyCode, true);
            } else {
                this.player.handleKey(this.reverseKey(keyCode), keyCode, true);
            }
        } else if (screenState == 0 || screenState == 10) {
        }
    }

    public void keyReleased(int keyCode) {
        // The pause keys are left out here because they are fully handled on press.
        if (screenState == 50 && this.playing && keyCode != -6 && keyCode != -7) {
            if (reverseTimer <= 0) {
                this.player.handleKey(this.getGameAction(keyCode), keyCode, false);
            } else {
                this.player.handleKey(this.reverseKey(keyCode), keyCode, false);
            }
        }
    }

    /**
     * Exactly one phase runs per call, checked in priority order, and the method holds this
     * object's lock for the whole tick, including the waits.
     */
    private synchronized void update() {
        if (screenState == 50) {
            if (this.gameOver || this.levelClear) {
                // The thread is stopped before the one-second wait; loadLevel and showTitle both
                // call startThread, which creates a new thread because the field is now null, and
                // the current thread then leaves its loop.
                this.stopThread();
                this.vibratePattern();
                try {
                    synchronized (this) {
                        this.wait(1000L);
                    }
                }
                catch (InterruptedException ex) {
                }
                // The level bonus is folded into score before either branch saves or clears it.
                score += levelBonus;
                if (this.gameOver) {
                    this.gameOver = false;
                    this.savedLevel = -1;
                    this.savedScore = 0;
                    // lostLevel holds the level the game was lost on; restartLevel() starts
                    // again from it.
                    this.lostLevel = level;
                    this.updateHighScore();
                    this.score = 0;
                    this.showTitle();
                } else {
                    this.levelClear = false;
                    if (level + 1 <= 20) {
                        this.savedLevel = level + 1;
                        this.savedScore = this.score;
                        this.updateHighScore();
                        this.loadLevel(level + 1);
                    } else {
                        this.savedLevel = -1;
                        this.savedScore = 0;
                        this.updateHighScore();
                        this.score = 0;
                        this.showTitle();
                    }
                }
            } else if (this.respawnPending) {
                this.respawnPending = false;
                try {
                    synchronized (this) {
                        this.wait(500L);
                    }
                }
                catch (InterruptedException ex) {
                }
                this.respawnPlayer();
            } else if (this.loadingLevel) {
                --this.loadingTimer;
                if (this.loadingTimer <= 0) {
                    this.loadingLevel = false;
                    this.readyDone = false;
                }
            } else if (!this.readyDone) {
                // The player is stepped on every tick of the ready countdown, before the timed
                // move rate applies.
                if (this.player != null) {
                    this.player.step();
                }
                --this.readyCountdown;
                if (this.readyCountdown <= 0) {
                    this.readyDone = true;
                    if (this.board != null) {
                        this.board.redrawAll = true;
                    }
                }
            } else if (this.playing) {
                // redrawCells only describes the current tick, so last tick's cells are dropped
                // first.
                this.redrawCells.removeAllElements();
                // move rate limiter: accumulate counter, only moves the player when it reaches moveInterval
                ++this.moveCounter;
                // Starting from 0 with powerInterval 90, powerTimer reaches 90 after 90 play
                // ticks, turns to -1 and sets every live ghost to chasing; it stays -1 until item
                // 5 or a respawn resets it to 0.
                if (this.powerTimer >= 0) {
                    ++this.powerTimer;
                    if (this.powerTimer == this.powerInterval) {
                        this.powerTimer = -1;
                        for (int idx = 0; idx < this.ghosts.length; ++idx) {
                            if (ghosts[idx] == null) continue;
                            ghosts[idx].chasing = true;
                        }
                    }
                }
                if (this.freezeTimer > 0) {
                    --this.freezeTimer;
                }
                if (this.reverseTimer > 0) {
                    --this.reverseTimer;
                }
                // While frozen, the whole ghost block is skipped, so live ghosts neither move nor
                // gain time and empty slots do not count toward respawning.
                if (this.freezeTimer <= 0) {
                    for (int idx = 0; idx < ghosts.length; ++idx) {
                        // A live ghost moves when its timer reaches ghostInterval and the timer
                        // resets to 0; an empty slot instead counts respawnCounters up to
                        // respawnInterval, then gets a new ghost at its spawn cell with both
                        // counters reset.
                        ++this.ghostTimers[idx];
                        if (this.ghosts[idx] != null) {
                            if (this.ghostTimers[idx] != this.ghostInterval) continue;
                            this.ghosts[idx].update();
                            this.ghostTimers[idx] = 0;
                            continue;
                        }
                        ++this.respawnCounters[idx];
                        if (this.respawnCounters[idx] != this.respawnInterval) continue;
                        // random.nextInt() % 3 lies in -2 to 2, so Math.abs gives 0 to 2 and picks
                        // one of the first three of the four ghost frames.
                        this.ghosts[idx] = new Ghost(this, spawnPoints[level - 1][idx][0] + 2, spawnPoints[level - 1][idx][1] + 1, ghostImages[Math.abs(random.nextInt() % (ghostImages.length - 1))], ghostImages[ghostImages.length - 1]);
                        this.redrawCells.addElement(new Position(spawnPoints[level - 1][idx][0] + 2, spawnPoints[level - 1][idx][1] + 1));
                        this.ghostTimers[idx] = 0;
                        this.respawnCounters[idx] = 0;
                    }
                }
                // With a move interval of 2 the player steps on every second tick; item 4 can
                // lower the interval to 1, which steps on every tick.
                if (this.moveCounter == this.moveInterval) {
                    this.player.step();
                    this.moveCounter = 0;
                    // brick breaking logic
                    if (this.board.tileAt(this.player.headX, this.player.headY) == Stage.BRICK_TILE) {
                        this.board.breakBrick(this.player.headX, this.player.headY);
                        this.playDigSound();
                        this.addScore(10);
                        // If levelClear is set at this point, the rest of the tick is skipped and
                        // the next update handles the clear.
                        if (this.levelClear) {
                            return;
                        }
                    }
                    for (int idx = 0; idx < this.items.size(); ++idx) {
                        GridSprite item = (GridSprite)this.items.elementAt(idx);
                        if (item.col != this.player.headX || item.row != this.player.headY) continue;
                        // Effects by index: 0 adds one bomb slot with no cap, 1 widens blasts up
                        // to 5, 2 reverses controls for 50 ticks, 3 freezes ghosts for 50 ticks, 4
                        // lowers the move interval down to 1, and 5 stops every live ghost chasing
                        // and restarts powerTimer from 0.
                        switch (item.index) {
                            case 0: {
                                ++this.maxBombs;
                                break;
                            }
                            case 1: {
                                this.bombRange = Math.min(5, this.bombRange + 1);
                                break;
                            }
                            case 2: {
                                this.reverseTimer = 50;
                                break;
                            }
                            case 3: {
                                this.freezeTimer = 50;
                                break;
                            }
                            case 4: {
                                this.moveInterval = Math.max(1, this.moveInterval - 1);
                                break;
                            }
                            case 5: {
                                for (int ghostIdx = 0; ghostIdx < ghosts.length; ++ghostIdx) {
                                    if (ghosts[ghostIdx] != null) {
                                        ghosts[ghostIdx].chasing = false;
                                    }
                                    this.powerTimer = 0;
                                }
                            }
                        }
                        this.items.removeElementAt(idx);
                        // The taken item's cell is queued so the board redraws it without the
                        // item.
                        this.redrawCells.addElement(new Position(item.col, item.row));
                    }
                }
                for (int idx = 0; idx < this.bombs.size(); ++idx) {
                    Bomb bomb = (Bomb)this.bombs.elementAt(idx);
                    // Phase 4 means the blast is over. Its cells go into redrawCells so they
                    // get redrawn, and the bomb is dropped without ticking. The next bomb shifts
                    // into idx and is skipped until the next frame.
                    if (bomb.phase == 4) {
                        for (int cellIdx = 0; cellIdx < bomb.blastCells.size(); ++cellIdx) {
                            Position cell = (Position)bomb.blastCells.elementAt(cellIdx);
                            this.redrawCells.addElement(cell);
                        }
                        this.bombs.removeElementAt(idx);
                        continue;
                    }
                    // Bombs in phases before 4 advance by one tick each frame.
                    bomb.tick();
                }
                // A chasing ghost on the player's head costs a life unless ghosts are frozen; a
                // ghost that is not chasing is killed instead, for 100 points.
                for (int idx = 0; idx < ghosts.length; ++idx) {
                    if (ghosts[idx] == null || this.player.headX != ghosts[idx].col || this.player.headY != ghosts[idx].row) continue;
                    if (ghosts[idx].chasing) {
                        if (this.freezeTimer <= 0) {
                            this.loseLife();
                            if (this.gameOver) {
                                return;
                            }
                        }
                        continue;
                    }
                    this.killGhost(idx);
                }
                // check blast damage - player, ghosts, items breaks
                for (int idx = 0; idx < this.bombs.size(); ++idx) {
                    Bomb bomb = (Bomb)this.bombs.elementAt(idx);
                    // Only phases 1 to 3 count as a live blast; a bomb still on its fuse or
                    // already spent harms nothing.
                    if (bomb.phase < 1 || bomb.phase > 3) continue;
                    for (int cellIdx = 0; cellIdx < bomb.blastCells.size(); ++cellIdx) {
                        Position cell = (Position)bomb.blastCells.elementAt(cellIdx);
                        if (this.player.headX == cell.col && this.player.headY == cell.row) {
                            // A repaint is requested before the life is lost, while the blast is
                            // still drawn.
                            this.repaint();
                            this.loseLife();
                            if (this.gameOver) {
                                return;
                            }
                        }
                        for (int ghostIdx = 0; ghostIdx < ghosts.length; ++ghostIdx) {
                            if (ghosts[ghostIdx] == null || ghosts[ghostIdx].col != cell.col || ghosts[ghostIdx].row != cell.row) continue;
                            this.killGhost(ghostIdx);
                        }
                        // A blast cell the board reports as an item is cleared for 20 points and
                        // may drop a pickup.
                        if (!this.board.isItem(cell.col, cell.row)) continue;
                        this.board.clearTile(cell.col, cell.row);
                        this.addScore(20);
                        // 60% chance to drop item
                        int roll = Math.abs(random.nextInt() % 1000);
                        if (roll <= 400) continue;
                        int itemType;
                        if (roll > 900) {
                            itemType = 0;
                        } else if (roll > 800) {
                            itemType = 1;
                        } else if (roll > 650) {
                            itemType = 2;
                        } else if (roll > 600) {
                            itemType = 3;
                        } else if (roll > 550) {
                            itemType = 4;
                        } else {
                            itemType = 5;
                        }
                        this.items.addElement(new GridSprite(this, cell.col, cell.row, itemType, this.itemImages[itemType]));
                    }
                }
            }
        } else if (screenState == 0) {
            // After 20 ticks on the logo screen, showTitle switches to the title screen.
            if (this.logoTimer > 0) {
                --this.logoTimer;
                if (this.logoTimer == 0) {
                    this.showTitle();
                }
            }
        } else if (screenState == 10 && this.menuTimer > 0 && --this.menuTimer == 0) {
            this.midlet.showMenu();
        }
    }

    /**
     * Points are stored as tenths in levelBonus, and a life is granted, up to 5, when the total
     * crosses a multiple of 75: at 70, addScore(100) adds 10, the quotient moves from 0 to 1 and
     * one life is added.
     */
    private void addScore(int points) {
        int scoreBefore = levelBonus / 75;
        levelBonus += points / 10;
        int scoreAfter = levelBonus / 75;
        if (points > 9999) {
            score = 9999;
        }
        if (scoreAfter == scoreBefore + 1) {
            lives = Math.min(5, lives + 1);
        }
    }

    private void vibrate() {
        if (this.vibrationOn) {
            this.sound.vibrate();
        }
    }

    private void vibratePattern() {
        if (this.vibrationOn) {
            this.sound.vibratePattern();
        }
    }

    private void playDigSound() {
        if (this.soundOn) {
        }
    }

    public void playBombSound() {
        if (this.soundOn) {
            this.sound.playBombSound();
        }
    }

    public void playGameOverSound() {
        if (this.soundOn) {
            this.sound.playGameOverSound();
        }
    }

    /**
     * With lives left, the respawn is only flagged here; the next update performs it after a
     * half-second wait.
     */
    private void loseLife() {
        --this.lives;
        this.vibrate();
        this.playGameOverSound();
        if (this.lives <= 0) {
            this.setGameOver();
        } else {
            this.respawnPending = true;
        }
    }

    /**
     * Kills are worth 100 points, and the ghost's cell is queued for redraw before the slot is
     * emptied, so its respawn count starts on the next unfrozen tick.
     */
    private void killGhost(int idx) {
        this.addScore(100);
        this.redrawCells.addElement(new Position(this.ghosts[idx].col, this.ghosts[idx].row));
        this.ghosts[idx] = null;
    }

    private void setGameOver() {
        this.gameOver = true;
    }

    /**
     * Public so other game classes can end the level; the high score is saved at once only when
     * this was level 20.
     */
    public void setLevelClear() {
        this.levelClear = true;
        if (level + 1 > 20) {
            this.updateHighScore();
        }
    }

    /**
     * The thread is started here because update stops it before calling this after a game over or
     * final clear.
     */
    public void showTitle() {
        this.startThread();
        screenState = 10;
        this.menuTimer = 20;
    }

    /**
     * lostLevel is set to -1 after startLevel builds level 1, and the high score store is saved
     * with the fresh state.
     */
    public void newGame() {
        screenState = 50;
        this.score = 0;
        this.startLevel(1);
        this.lostLevel = -1;
        this.paused = false;
        this.updateHighScore();
    }

    /**
     * After a pause the live level simply continues; otherwise the saved level and score are
     * loaded and the level is rebuilt.
     */
    public void resumeGame() {
        this.startThread();
        this.sound.enable();
        screenState = 50;
        if (!this.paused) {
            level = this.savedLevel;
            this.score = this.savedScore;
            this.startLevel(level);
        }
        this.paused = false;
        if (this.board != null) {
            this.board.redrawAll = true;
        }
    }

    public void restartLevel() {
        this.startThread();
        this.sound.enable();
        screenState = 50;
        // lostLevel is -1 after newGame() until a game over sets it, and a level of -1 cannot
        // index the tables.
        level = this.lostLevel;
        this.score = 0;
        this.startLevel(level);
        this.paused = false;
        if (this.board != null) {
            this.board.redrawAll = true;
        }
    }

    public void exitGame() {
        this.midlet.quit();
    }

    /**
     * The old board, player and ghosts are dropped and a collection is requested before initLevel
     * allocates the new level's objects; the lock matches update's, so a level is never swapped in
     * the middle of a tick.
     */
    private synchronized void loadLevel(int newLevel) {
        this.playing = false;
        this.readyDone = false;
        screenState = 50;
        level = newLevel;
        this.board = null;
        this.player = null;
        this.ghosts = null;
        System.gc();
        this.initLevel();
    }

    private void startLevel(int newLevel) {
        screenState = 50;
        this.loadLevel(newLevel);
    }

    /**
     * Keeps the board, items and lives, but puts the player and every ghost back at their starts,
     * recreates killed ghosts, clears all bombs after queuing their cells for redraw, and restores
     * the level's table values, so earlier item effects are lost.
     */
    private void respawnPlayer() {
        this.redrawCells.addElement(new Position(this.player.headX, this.player.headY));
        this.player.reset();
        this.moveCounter = 0;
        for (int idx = 0; idx < this.ghosts.length; ++idx) {
            if (this.ghosts[idx] != null) {
                this.ghosts[idx].moveTo(spawnPoints[level - 1][idx][0] + 2, spawnPoints[level - 1][idx][1] + 1);
                this.ghosts[idx].chasing = true;
            } else {
                this.ghosts[idx] = new Ghost(this, spawnPoints[level - 1][idx][0] + 2, spawnPoints[level - 1][idx][1] + 1, ghostImages[Math.abs(random.nextInt() % (ghostImages.length - 1))], ghostImages[ghostImages.length - 1]);
            }
            this.ghostTimers[idx] = 0;
            this.respawnCounters[idx] = 0;
        }
        for (int idx = 0; idx < this.bombs.size(); ++idx) {
            Bomb bomb = (Bomb)this.bombs.elementAt(idx);
            for (int cellIdx = 0; cellIdx < bomb.blastCells.size(); ++cellIdx) {
                Position cell = (Position)bomb.blastCells.elementAt(cellIdx);
                this.redrawCells.addElement(cell);
            }
        }
        this.bombs.removeAllElements();
        this.powerTimer = 0;
        this.freezeTimer = 0;
        this.reverseTimer = 0;
        this.moveInterval = this.moveIntervalByLevel[level - 1];
        this.ghostInterval = this.ghostIntervalByLevel[level - 1];
        this.respawnInterval = this.respawnIntervalByLevel[level - 1];
        this.powerInterval = this.powerIntervalByLevel[level - 1];
        this.maxBombs = this.maxBombsByLevel[level - 1];
        this.bombRange = this.bombRangeByLevel[level - 1];
        this.bombFuse = this.bombFuseByLevel[level - 1];
    }

    /**
     * Every level starts with 3 lives and a ghost per spawn pair, and leftover bombs and items are
     * cleared with their cells queued for redraw. loadingLevel and playing are both set, so paint
     * shows the loading text first and update counts loadingTimer down, then runs the ready
     * countdown before play ticks begin.
     */
    private void initLevel() {
        this.lives = 3;
        this.gameOver = false;
        this.levelClear = false;
        this.respawnPending = false;
        this.board = new Stage(this, level, wallImages, foodImage);
        this.player = new Snake(this, playerImages);
        int length = spawnPoints[level - 1].length;
        this.ghosts = new Ghost[length];
        this.ghostTimers = new int[length];
        this.respawnCounters = new int[length];
        for (int idx = 0; idx < length; ++idx) {
            int col = spawnPoints[level - 1][idx][0] + 2;
            int row = spawnPoints[level - 1][idx][1] + 1;
            this.ghosts[idx] = new Ghost(this, col, row, ghostImages[Math.abs(random.nextInt() % (ghostImages.length - 1))], ghostImages[ghostImages.length - 1]);
            this.ghostTimers[idx] = 0;
            this.respawnCounters[idx] = 0;
        }
        for (int idx = 0; idx < this.bombs.size(); ++idx) {
            Bomb bomb = (Bomb)this.bombs.elementAt(idx);
            for (int cellIdx = 0; cellIdx < bomb.blastCells.size(); ++cellIdx) {
                Position cell = (Position)bomb.blastCells.elementAt(cellIdx);
                this.redrawCells.addElement(cell);
            }
        }
        this.bombs.removeAllElements();
        for (int idx = 0; idx < this.items.size(); ++idx) {
            GridSprite item = (GridSprite)this.items.elementAt(idx);
            this.redrawCells.addElement(new Position(item.col, item.row));
        }
        this.items.removeAllElements();
        this.moveCounter = 0;
        this.powerTimer = 0;
        this.freezeTimer = 0;
        this.reverseTimer = 0;
        this.moveInterval = this.moveIntervalByLevel[level - 1];
        this.ghostInterval = this.ghostIntervalByLevel[level - 1];
        this.respawnInterval = this.respawnIntervalByLevel[level - 1];
        this.powerInterval = this.powerIntervalByLevel[level - 1];
        this.maxBombs = this.maxBombsByLevel[level - 1];
        this.bombRange = this.bombRangeByLevel[level - 1];
        this.bombFuse = this.bombFuseByLevel[level - 1];
        this.startThread();
        this.loadingLevel = true;
        this.playing = true;
        this.loadingTimer = 15;
        this.readyCountdown = 15;
        this.levelBonus = 0;
    }

    /**
     * The bomb goes on the player's head cell, and the limit counts every bomb in the list,
     * including those still exploding, until phase 4 removes them.
     */
    public void spawnBomb() {
        if (this.bombs.size() < this.maxBombs) {
            this.bombs.addElement(new Bomb(this, this.player.headX, this.player.headY, this.bombFuse, this.bombRange, this.bombImages, this.fireImages));
        }
    }

    public boolean hasBombAt(int col, int row) {
        for (int idx = 0; idx < this.bombs.size(); ++idx) {
            Bomb bomb = (Bomb)this.bombs.elementAt(idx);
            if (bomb.col != col || bomb.row != row) continue;
            return true;
        }
        return false;
    }

    /**
     * A cell holding a bomb blocks movement even when the board itself is passable there.
     */
    public boolean canMoveTo(int col, int row) {
        // Movement is allowed where the board's isPassable reports true and no bomb sits on the cell.
        if (this.board.isPassable(col, row) && !this.hasBombAt(col, row)) {
            return true;
        }
        return false;
    }

    // updates the high score and saves the settings
    public void updateHighScore() {
        if (this.score > this.highScore) {
            this.highScore = this.score;
        }
        this.settingsStore.saveSettings();
    }

}
