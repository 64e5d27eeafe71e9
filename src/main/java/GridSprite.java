import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single image placed on the board grid by cell.
 */
class GridSprite {
    public int index;
    public int col;
    public int row;
    private GameScreen game;
    private Image image;

    public GridSprite(GameScreen game, int col, int row, int index, Image image) {
        this.game = game;
        this.col = col;
        this.row = row;
        this.index = index;
        this.image = image;
    }

    /**
     * Pixel position is the border offset plus cell size times column, and the board top plus
     * cell size times row; e.g. col 2 is borderWidth + 2*cellSize.
     */
    public void paint(Graphics g) {
        g.drawImage(image,
            GameScreen.borderWidth + (col * GameScreen.cellSize),
            GameScreen.boardTop + (row * GameScreen.cellSize),
            Graphics.TOP | Graphics.LEFT);
    }
}
