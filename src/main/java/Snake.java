/*
 * Moves and draws one player head on a grid of 15 columns by 13 rows, based on key events. Key
 * presses set per-direction want flags. Key releases set axis flags. Each call to step then moves
 * the head at most one cell through advance. step also queues the cell to repaint in the game's
 * redrawCells, and draw paints the head from its cell and heading. Until the game's readyDone is
 * set, the head blinks. After that, it alternates between two images of a pair.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Snake {

    public static int DIR_UP = 0;
    public static int DIR_DOWN = 1;
    public static int DIR_LEFT = 2;
    public static int DIR_RIGHT = 3;
    private Image[] images;
    /**
     * Indexed by game.level - 1, so level must be between 1 and 20. Every entry is {1, 1}, so each
     * level starts the head at column 1, row 1.
     */
    private static int[][] startPositions = {{1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1},
    {1, 1}};
    /**
     * Cycles 0 to 7 once ready. Values 0 to 3 show the first image of a pair and 4 to 7 show the
     * second, so each image lasts four steps.
     */
    public volatile int animFrame;
    /**
     * Flipped on every step before ready, which makes the head blink.
     */
    public volatile boolean visible;
    public int headX = 1;
    public int headY = 1;
    public int heading;
    private GameScreen game;
    /**
     * Counts cells moved in each direction since the axis was last cleared. A zero lets a quick
     * tap still move one cell after the key is released.
     */
    public int leftSteps = 0;
    public int rightSteps = 0;
    public int upSteps = 0;
    public int downSteps = 0;
    /**
     * Set on key press. Opposite directions on one axis clear each other, but a horizontal and a
     * vertical flag can both be set, and advance's priority then picks one.
     */
    public boolean wantLeft = false;
    public boolean wantRight = false;
    public boolean wantUp = false;
    public boolean wantDown = false;
    /**
     * A release sets both flags of its axis together. advance tests one of them per direction and
     * then clears the whole axis.
     */
    public boolean horizontalReleased = false;
    public boolean horizontalQueued = false;
    public boolean verticalQueued = false;
    public boolean verticalReleased = false;

    public Snake(GameScreen game, Image[] images) {
        this.game = game;
        this.animFrame = 0;
        this.visible = false;
        this.heading = DIR_RIGHT;
        this.images = images;
        reset();
    }

    /**
     * Reads game.level, so the level must already be set. The released and queued flags and
     * visible are left as they are.
     */
    public void reset() {
        this.headX = startPositions[game.level - 1][0];
        this.headY = startPositions[game.level - 1][1];
        this.animFrame = 0;
        this.heading = DIR_RIGHT;
        leftSteps = 0;
        rightSteps = 0;
        upSteps = 0;
        downSteps = 0;
        wantLeft = false;
        wantRight = false;
        wantUp = false;
        wantDown = false;
    }

    /**
     * Moves the head at most one cell per call; the if/else order gives left, then right, then up,
     * then down priority. The origin cell goes to redrawCells before the coordinate changes, so
     * it records the cell being left.
     */
    private void advance() {
        // once a key is released, the move still happens if no step was made in that direction yet
        if (wantLeft) {
            // Example: left is pressed and released between two steps, so leftSteps is 0 and the
            // head moves one cell before the clearing below drops wantLeft. If left was held
            // through three steps, leftSteps is 3 at release, so no extra cell is moved.
            if ((!horizontalReleased) || (horizontalReleased && leftSteps == 0)) {
                // A blocked move leaves the position, heading and step counter unchanged.
                if ((this.headX - 1 >= 0) && (this.game.canMoveTo(this.headX - 1, this.headY))) {
                    this.game.redrawCells.addElement(new Position(this.headX, this.headY));
                    this.headX--;
                    this.heading = DIR_LEFT;
                    leftSteps++;
                }
            }
        } else if (wantRight) {
            if ((!horizontalQueued) || (horizontalQueued && rightSteps == 0)) {
                // Columns run from 0 to 14.
                if ((this.headX + 1 < 15) && (this.game.canMoveTo(this.headX + 1, this.headY))) {
                    this.game.redrawCells.addElement(new Position(this.headX, this.headY));
                    this.headX++;
                    this.heading = DIR_RIGHT;
                    rightSteps++;
                }
            }
        } else if (wantUp) {
            if ((!verticalQueued) || (verticalQueued && upSteps == 0)) {
                if ((this.headY - 1 >= 0) && (this.game.canMoveTo(this.headX, this.headY - 1))) {
                    this.game.redrawCells.addElement(new Position(this.headX, this.headY));
                    this.headY--;
                    this.heading = DIR_UP;
                    upSteps++;
                }
            }
        } else if (wantDown) {
            if ((!verticalReleased) || (verticalReleased && downSteps == 0)) {
                // Rows run from 0 to 12.
                if ((this.headY + 1 < 13) && (this.game.canMoveTo(this.headX, this.headY + 1))) {
                    this.game.redrawCells.addElement(new Position(this.headX, this.headY));
                    this.headY++;
                    this.heading = DIR_DOWN;
                    downSteps++;
                }
            }
        }

        // Runs after the move attempt so a release still gets its single move. Both directions are
        // cleared, so releasing left also drops a held right.
        if (horizontalReleased || horizontalQueued) {
            leftSteps = 0;
            rightSteps = 0;
            horizontalReleased = false;
            wantLeft = false;
            horizontalQueued = false;
            wantRight = false;
        }

        if (verticalQueued || verticalReleased) {
            upSteps = 0;
            downSteps = 0;
            verticalQueued = false;
            wantUp = false;
            verticalReleased = false;
            wantDown = false;
        }

    }

    /**
     * One game tick. The current cell is queued for repaint before advance, so the old head image
     * is redrawn even when the head stays put. Movement runs both before and after ready.
     */
    public void step() {
        if (!this.game.readyDone) {
            visible = !visible;
        } else {
            // The modulo keeps the counter in the range 0 to 7 that draw expects.
            this.animFrame = (this.animFrame + 1) % 8;
        }
        this.game.redrawCells.addElement(new Position(this.headX, this.headY));
        advance();
    }

    public void draw(Graphics g) {
        if (!this.game.readyDone) {
            if (visible) {
                // Screen position is borderWidth plus headX*cellSize, and boardTop plus
                // headY*cellSize.
                g.drawImage(images[0], (game.borderWidth + (headX * game.cellSize)), game.boardTop + (headY * game.cellSize), Graphics.LEFT | Graphics.TOP);
            }
        } else {
            // The Nokia DirectGraphics wrapper is needed for the flipped drawImage calls below.
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            if (heading == DIR_RIGHT) {
                if (this.animFrame / 4 == 0) {
                    g.drawImage(images[0], (game.borderWidth + (headX * game.cellSize)), game.boardTop + (headY * game.cellSize), Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawImage(images[1], (game.borderWidth + (headX * game.cellSize)), game.boardTop + (headY * game.cellSize), Graphics.LEFT | Graphics.TOP);
                }
            } else if (heading == DIR_LEFT) {
                if (this.animFrame / 4 == 0) {
                    // Left reuses the right-facing pair, mirrored horizontally.
                    dg.drawImage(images[0], (game.borderWidth + (headX * game.cellSize)), game.boardTop + (headY * game.cellSize), Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                } else {
                    dg.drawImage(images[1], (game.borderWidth + (headX * game.cellSize)), game.boardTop + (headY * game.cellSize), Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                }
            } else if (heading == DIR_UP) {
                if (this.animFrame / 4 == 0) {
                    g.drawImage(images[2], (game.borderWidth + (headX * game.cellSize)), game.boardTop + (headY * game.cellSize), Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawImage(images[3], (game.borderWidth + (headX * game.cellSize)), game.boardTop + (headY * game.cellSize), Graphics.LEFT | Graphics.TOP);
                }
            } else if (heading == DIR_DOWN) {
                if (this.animFrame / 4 == 0) {
                    // Down reuses the up-facing pair, flipped vertically.
                    dg.drawImage(images[2], (game.borderWidth + (headX * game.cellSize)), game.boardTop + (headY * game.cellSize), Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_VERTICAL);
                } else {
                    dg.drawImage(images[3], (game.borderWidth + (headX * game.cellSize)), game.boardTop + (headY * game.cellSize), Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_VERTICAL);
                }
            }
        }
    }

    public void handleKey(int gameAction, int keyCode, boolean isDown) {
        if (isDown) {
            if (keyCode == Canvas.KEY_NUM5) {
                // key 5 acts on release only
            } else if ((gameAction == Canvas.LEFT) || (keyCode == Canvas.KEY_NUM4)) {
                // Pressing a direction clears its opposite, so only the latest of left or right
                // stays wanted.
                wantRight = false;
                wantLeft = true;
            } else if ((gameAction == Canvas.RIGHT) || (keyCode == Canvas.KEY_NUM6)) {
                wantLeft = false;
                wantRight = true;
            } else if ((gameAction == Canvas.UP) || (keyCode == Canvas.KEY_NUM2)) {
                wantDown = false;
                wantUp = true;
            } else if ((gameAction == Canvas.DOWN) || (keyCode == Canvas.KEY_NUM8)) {
                wantUp = false;
                wantDown = true;
            }
        } else {
            if (keyCode == Canvas.KEY_NUM5) {
                // On release, key 5 asks the game to spawn a bomb.
                game.spawnBomb();
            } else if ((gameAction == Canvas.LEFT) || (keyCode == Canvas.KEY_NUM4)) {
                horizontalReleased = true;
                horizontalQueued = true;
            } else if ((gameAction == Canvas.RIGHT) || (keyCode == Canvas.KEY_NUM6)) {
                horizontalReleased = true;
                horizontalQueued = true;
            } else if ((gameAction == Canvas.UP) || (keyCode == Canvas.KEY_NUM2)) {
                verticalReleased = true;
                verticalQueued = true;
            } else if ((gameAction == Canvas.DOWN) || (keyCode == Canvas.KEY_NUM8)) {
                verticalReleased = true;
                verticalQueued = true;
            }
        }
    }
}
