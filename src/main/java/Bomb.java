/*
 * Models one placed bomb on the board grid. The constructor works out which cells its blast
 * covers, tick moves it from a counting fuse through three explosion frames to a finished phase,
 * and paint draws either the flashing fuse or the blast. The blast cells are fixed when the bomb
 * is created, so board changes during the fuse do not alter them. While the fuse runs, the bomb
 * queues its own cell in the game's redrawCells so the board repaints that cell. Phase 4 marks the
 * end, and paint then draws nothing.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Bomb {
    /**
     * Phase 0 is the fuse, phases 1 to 3 are the explosion frames, and phase 4 means done.
     */
    public int phase;
    public int col;
    public int row;
    /**
     * Fuse count. The bomb explodes on the tick that takes it below zero.
     */
    public int timer;
    public int radius;
    /**
     * Holds the centre cell first, then the arm cells in order of distance, adding one step per
     * arm at a time.
     */
    public Vector blastCells = new Vector();
    private GameScreen game;
    private Image imageA;
    private Image imageB;
    private Image[][] explosionImages;
    /**
     * Flipped on each fuse tick so the two fuse images alternate.
     */
    private boolean toggle;

    public Bomb(GameScreen game, int col, int row, int time, int radius,
        Image[] images, Image[][] explosionImages) {
        // Each arm of the blast grows until it meets an edge or a fixed wall, and it stops after
        // the first item cell it covers.
        boolean continueUp = true;
        boolean continueDown = true;
        boolean continueLeft = true;
        boolean continueRight = true;
        this.game = game;

        this.col = col;
        this.row = row;
        timer = time;
        this.radius = radius;
        imageB = images[0];
        imageA = images[1];
        this.explosionImages = explosionImages;
        phase = 0;

        //add the starting position
        blastCells.addElement(new Position(col, row));

        for (int d = 1; d <= radius; d++) {
            if (continueUp) {
                // A fixed wall '0' stops the blast before that cell; bricks and cleared cells let
                // it go on.
                if ((row - d < 0) || !game.board.isNotEmpty(col, row - d)) {
                    continueUp = false;
                } else {
                    blastCells.addElement(new Position(col, row - d));

                    if (game.board.isItem(col, row - d)) {
                        continueUp = false;
                    }
                }
            }

            if (continueDown) {
                // The board is 13 rows by 15 columns, so a bomb on row 12 gets no down arm and one
                // in column 14 gets no right arm.
                if ((row + d >= 13) ||
                        !game.board.isNotEmpty(col, row + d)) {
                    continueDown = false;
                } else {
                    blastCells.addElement(new Position(col, row + d));

                    if (game.board.isItem(col, row + d)) {
                        continueDown = false;
                    }
                }
            }

            if (continueLeft) {
                if ((col - d < 0) || !game.board.isNotEmpty(col - d, row)) {
                    continueLeft = false;
                } else {
                    blastCells.addElement(new Position(col - d, row));

                    if (game.board.isItem(col - d, row)) {
                        continueLeft = false;
                    }
                }
            }

            if (continueRight) {
                if ((col + d >= 15) ||
                        !game.board.isNotEmpty(col + d, row)) {
                    continueRight = false;
                } else {
                    blastCells.addElement(new Position(col + d, row));

                    if (game.board.isItem(col + d, row)) {
                        continueRight = false;
                    }
                }
            }
        }
    }

    public void tick() {
        if (phase == 0) { //ticking
            toggle = !toggle;

            game.redrawCells.addElement(new Position(col, row));

            timer--;

            // With time 3 the timer goes 2, 1, 0, -1, so the explosion starts on the fourth tick,
            // which is time + 1 ticks after placement.
            if (timer < 0) {
                phase++; //go to next phase
                game.playBombSound();
            }
        } else if ((phase == 1) || (phase == 2)) { //animating explosion 1 and 2
            // Phases 1 and 2 each last one tick, and phase 3 moves to 4 on the next tick, so the
            // explosion shows for three ticks.
            phase++;
        } else if (phase == 3) { //animation for explosion 3
            phase = 4; //end phase
        }
    }

    public void paint(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        int cellWidth = GameScreen.cellSize;
        int cellHeight = GameScreen.cellSize;

        if (phase == 0) { //draw the ticking
            // When toggle is true this shows images[0]; when false, images[1].
            Image img = toggle ? imageB : imageA; //toggle btwn the two images
            g.drawImage(img,
                GameScreen.borderWidth + (col * cellWidth),
                GameScreen.boardTop + (row * cellHeight),
                Graphics.TOP | Graphics.LEFT);
        } else if (phase != 4) {
            // The explosion frames run backwards through each image row: phase 1 uses frame 2,
            // phase 2 uses frame 1, and phase 3 uses frame 0.
            int animframe;

            if (phase == 1) {
                animframe = 2;
            } else if (phase == 2) {
                animframe = 1;
            } else {
                animframe = 0;
            }

            //paint explosion centered at col, row
            for (int i = 0; i < blastCells.size(); i++) {
                Position p = (Position) blastCells.elementAt(i);

                // Index 0 marks a cell exactly radius away, which is the tip of a full-length arm.
                // An arm cut short by a wall or an item has no such cell, so it ends with index 1,
                // the inner image.
                int imageIndex;

                //determine image based on distance from the center
                if ((Math.abs(p.col - col) == radius) ||
                        (Math.abs(p.row - row) == radius)) {
                    imageIndex = 0;
                } else {
                    imageIndex = 1;
                }

                // Left-arm cells are drawn untransformed, right-arm cells are mirrored, up-arm
                // cells are rotated 270 and down-arm cells are rotated 90. The centre, where x and
                // y are both 0, switches to image index 2 and is drawn untransformed.
                int transform;
                int x = p.col - col;
                int y = p.row - row;

                //identify the correct transform
                if (x < 0) {
                    transform = 0;
                } else if (x > 0) {
                    transform = DirectGraphics.FLIP_HORIZONTAL;
                } else {
                    if (y < 0) {
                        transform = DirectGraphics.ROTATE_270;
                    } else if (y > 0) {
                        transform = DirectGraphics.ROTATE_90;
                    } else {
                        transform = 0;
                        imageIndex = 2;
                    }
                }

                Image img = explosionImages[imageIndex][animframe];
                dg.drawImage(img,
                    GameScreen.borderWidth + (p.col * cellWidth),
                    GameScreen.boardTop + (p.row * cellHeight),
                    Graphics.TOP | Graphics.LEFT, transform);
            }
        }
    }
}
