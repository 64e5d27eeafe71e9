/*
 * Holds one level's board as 13 strings of 15 characters. The '0', '1' and '2' cells come from a
 * template, each '-' in the template is turned at random into '1' or '2', and 'X' marks a cleared
 * cell. The class counts the '2' cells and tells the game when breakBrick has taken that count to
 * zero. paint redraws the whole board once and afterwards only the cells the game queues in
 * redrawCells. The query methods let bombs test cells: a '0' stops a blast, and a '1' ends it
 * after that cell.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Stage {
    public static int EMPTY_TILE = 0;
    public static int ITEM_TILE = 1;
    public static int BRICK_TILE = 2;
    private GameScreen game;
    private String[] rows;
    private Image[] tileImages;
    private Image foodImage;
    private int tileWidth;
    private int tileHeight;
    /**
     * Holds two image indices for the level: entry 0 is the image for '0' cells and entry 1 is the
     * image for '1' cells.
     */
    private int[] tileImageMap;
    /**
     * One row per level, indexed by level - 1, so levels 1 to 20 are covered. The second ten rows
     * repeat the first ten.
     */
    private final int[][] tileImageMaps = {
        {2, 7}, {5, 7}, {0, 9}, {6, 7}, {8, 7}, {5, 8}, {1, 8}, {3, 9},
        {6, 8}, {2, 8},
        {2, 7}, {5, 7}, {0, 9}, {6, 7}, {8, 7}, {5, 8}, {1, 8}, {3, 9},
        {6, 8}, {2, 8}
    };

    /**
     * One template for each group of four levels. Here '0' is a fixed wall and '2' is brick. '1'
     * marks an item cell and '-' is a random cell.
     */
    private final String[][] layouts = {
            {
                "000000000000000", "02222-----22220", "02222-----22220",
                "02020-0-0-02020", "0----222222---0", "0--0-0202020--0",
                "0----222222---0", "0-0-02020201010", "0----222221---0",
                "022020-0-0-0220", "02222----1-2220", "02222----1-2220",
                "000000000000000"
            },
            {
                "000000000000000", "02222-----22220", "02222-----22220",
                "02020-0-0-02020", "0----222222---0", "0--0-0202020--0",
                "0----222222---0", "010101020201010", "0---2212221---0",
                "022020-0-0-0220", "02222--1-1-2220", "02222--1-1-2220",
                "000000000000000"
            },
            {
                "000000000000000", "02222-----12220", "02222-----12220",
                "02020-0-0-02020", "0----222221---0", "0--0-0202020--0",
                "0----221122---0", "0-0-0202020-0-0", "01111122222---0",
                "022020-0-0-0220", "02222------2220", "02222------2220",
                "000000000000000"
            },
            {
                "000000000000000", "02222------2220", "02222------2220",
                "02020-0-0-02020", "0----222122---0", "0--0-0202020--0",
                "0----122221---0", "0-0-0102020-0-0", "0----221212---0",
                "022020-0-0-0220", "02222------2220", "02222------2220",
                "000000000000000"
            },
            {
                "000000000000000", "02222------2220", "02222------2220",
                "02020-0-0-02020", "022222221222220", "0--020202020--0",
                "0----122221---0", "02020102020-020", "022222212122220",
                "022020-0-0-0220", "02222------2220", "02222------2220",
                "000000000000000"
            }
        };

    public boolean redrawAll = true;
    public int brickCount = 0;
    private final Random random = new Random(System.currentTimeMillis());

    public Stage(GameScreen game, int level, Image[] tiles, Image food) {
        this.game = game;

        // Holds the filled-in template, which always has 13 rows.
        rows = new String[13];

        tileImages = tiles;
        foodImage = food;
        tileWidth = tileImages[0].getWidth();
        tileHeight = tileImages[0].getHeight();
        // Both lookups read game.level. For example, level 6 takes map row 5 and template 1, since
        // (6 - 1) / 4 = 1.
        tileImageMap = tileImageMaps[game.level - 1];

        String[] template = layouts[(game.level - 1) / 4];

        for (int i = 0; i < template.length; i++) {
            rows[i] = "";

            for (int j = 0; j < template[i].length(); j++) {
                if (template[i].charAt(j) == '-') {
                    // abs(nextInt() % 100) is 0 to 99. Values 51 to 99 give '1' and values 0 to 50
                    // give '2', so bricks are slightly more likely.
                    if (Math.abs(random.nextInt() % 100) > 50) {
                        rows[i] += '1';
                    } else {
                        rows[i] += '2';
                    }
                } else {
                    rows[i] += template[i].charAt(j);
                }
            }
        }

        // The count is taken after the random fill, so it includes bricks placed for '-' cells.
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].length(); j++) {
                if (rows[i].charAt(j) == '2') {
                    brickCount++;
                }
            }
        }
    }

    /**
     * Full repaint on the first frame or after redrawAll is set; otherwise only cells queued in
     * game.redrawCells are blanked and redrawn.
     */
    public void paint(Graphics g) {
        if (redrawAll) {
            // The whole screen gets the border colour, then the 15 by 13 cell board is filled
            // black, so cleared 'X' cells simply stay black.
            g.setColor(0x2B2EAB);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0x000000);
            g.fillRect(GameScreen.borderWidth, GameScreen.boardTop,
                GameScreen.cellSize * 15, GameScreen.cellSize * 13);

            for (int i = 0; i < rows.length; i++) {
                for (int j = 0; j < rows[i].length(); j++) {
                    char c = rows[i].charAt(j); //get row character

                    if (c == 'X') {
                        continue; //skip empty tiles
                    }

                    // Tile 2 uses the food image; 0 and 1 go through the level's image map.
                    int tile = c - '0'; //convert the char into a number
                    Image img;

                    if (tile == BRICK_TILE) {
                        img = foodImage;
                    } else {
                        img = tileImages[tileImageMap[tile]];
                    }

                    g.drawImage(img,
                        GameScreen.borderWidth + (GameScreen.cellSize * j),
                        GameScreen.boardTop + (GameScreen.cellSize * i),
                        Graphics.TOP | Graphics.LEFT);
                }
            }

            // Later calls take the incremental branch until something sets redrawAll again.
            redrawAll = false;
        } else {
            g.setColor(0x000000);

            // Each queued cell is blanked black and its tile drawn again. This loop only reads
            // redrawCells and does not empty it.
            for (int i = 0; i < game.redrawCells.size(); i++) {
                Position p = (Position) game.redrawCells.elementAt(i);

                int j = p.col;
                int k = p.row;

                g.fillRect(GameScreen.borderWidth + (j * GameScreen.cellSize),
                    GameScreen.boardTop + (k * GameScreen.cellSize),
                    GameScreen.cellSize, GameScreen.cellSize);

                char c = rows[k].charAt(j);

                if (c == 'X') {
                    continue; //skip empty tiles
                }

                int tile = c - '0';
                Image img;

                if (tile == BRICK_TILE) {
                    img = foodImage;
                } else {
                    img = tileImages[tileImageMap[tile]];
                }

                g.drawImage(img,
                    GameScreen.borderWidth + (GameScreen.cellSize * j),
                    GameScreen.boardTop + (GameScreen.cellSize * k),
                    Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Returns 0, 1 or 2 from the cell character, or -1 for a cleared 'X' cell.
     */
    public int tileAt(int col, int row) {
        char c = rows[row].charAt(col);

        if (c == 'X') {
            return -1;
        } else {
            return c - '0';
        }
    }

    /**
     * True for the cells that can be entered (canMoveTo): brick '2', dug on entry, and a cleared
     * 'X'. Cells '0' and '1' are walls.
     */
    public boolean isPassable(int col, int row) {
        char c = rows[row].charAt(col);

        if ((c != '0') && (c != '1')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false only for a fixed wall '0'. Bricks, items and cleared cells all count as not
     * empty, which is what lets a blast pass through them.
     */
    public boolean isNotEmpty(int col, int row) {
        char c = rows[row].charAt(col);

        if (c == '0') {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true only for '1'. A blast covers such a cell and then stops that arm.
     */
    public boolean isItem(int col, int row) {
        char c = rows[row].charAt(col);

        if (c == '1') {
            return true;
        } else {
            return false;
        }
    }

    public void breakBrick(int col, int row) {
        clearTile(col, row);

        brickCount--;

        // Uses <= so the level still clears if the count goes below zero.
        if (brickCount <= 0) {
            game.setLevelClear();
        }
    }

    public void clearTile(int col, int row) {
        // Strings are immutable, so the row is copied to a char array, changed, and rebuilt as a
        // new string.
        char[] temp = rows[row].toCharArray();
        temp[col] = 'X';
        rows[row] = String.valueOf(temp);
    }
}
