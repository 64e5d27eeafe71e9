import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Ghost {
  public int col;
  public int row;

  public int direction = Snake.DIR_LEFT;
  private GameScreen game;
  /**
   * Seeded from the clock, so each run picks different tie-breaks.
   */
  private Random random = new Random(System.currentTimeMillis());
  public boolean chasing = true;

  private Image chaseImage;
  private Image fleeImage;

  public Ghost(GameScreen game, int col, int row, Image chaseImage,
               Image fleeImage) {
    this.game = game;
    this.col = col;
    this.row = row;
    this.chaseImage = chaseImage;
    this.fleeImage = fleeImage;
  }

  /**
   * Queues the cell being left in redrawCells before moving.
   */
  public void moveTo(int col, int row) {
    game.redrawCells.addElement(new Position(this.col, this.row));
    this.col = col;
    this.row = row;
  }

  /**
   * If the current direction is blocked, this picks a new one and tries again, unless all four are
   * blocked; then the ghost stays put. The board is 15 columns by 13 rows.
   */
  private void advance() {

    if (direction == Snake.DIR_LEFT) {
      if (col - 1 >= 0 && game.canMoveTo(col - 1, row)) {
        // Queues the cell being left in redrawCells before the step.
        game.redrawCells.addElement(new Position(col, row));
        --col;
      } else if (chooseDirection()) {
        advance();
      }
    } else if (direction == Snake.DIR_RIGHT) {
      if (col + 1 < 15 && game.canMoveTo(col + 1, row)) {
        game.redrawCells.addElement(new Position(col, row));
        ++col;
      } else if (chooseDirection()) {
        advance();
      }
    } else if (direction == Snake.DIR_UP) {
      if (row - 1 >= 0 && game.canMoveTo(col, row - 1)) {
        game.redrawCells.addElement(new Position(col, row));
        --row;
      } else if (chooseDirection()) {
        advance();
      }
    } else if (direction == Snake.DIR_DOWN) {
      if (row + 1 < 13 && game.canMoveTo(col, row + 1)) {
        game.redrawCells.addElement(new Position(col, row));
        ++row;
      } else if (chooseDirection()) {
        advance();
      }
    }
  }

  /**
   * Picks the neighbouring cell with the smallest Manhattan distance to the player's head when
   * chasing, or the largest when fleeing. Returns false when every neighbouring cell is blocked.
   */
  private boolean chooseDirection() {
    int cols[] = new int[4];
    int rows[] = new int[4];

    int[] distances = new int[4];

    // Try 4 directions

    //Snake.DIR_UP
    cols[Snake.DIR_UP] = col;
    rows[Snake.DIR_UP] = row - 1;

    // Snake.DIR_DOWN
    cols[Snake.DIR_DOWN] = col;
    rows[Snake.DIR_DOWN] = row + 1;

    // Snake.DIR_LEFT
    cols[Snake.DIR_LEFT] = col - 1;
    rows[Snake.DIR_LEFT] = row;

    // Snake.DIR_RIGHT
    cols[Snake.DIR_RIGHT] = col + 1;
    rows[Snake.DIR_RIGHT] = row;


    for (int i = 0; i < 4; i++) {
      if (cols[i] >= 0 && cols[i] < 15
          && rows[i] >= 0 && rows[i] < 13
          && game.canMoveTo(cols[i], rows[i])) {

        // calculate distance player - ghost
        distances[i] = Math.abs(game.player.headX - cols[i])
            + Math.abs(game.player.headY - rows[i]);

      } else {
        // Blocked or off-board cells get 9999, which the chasing search never prefers. When
        // fleeing, the value is negated to -9999 so the maximising search never prefers it either.
        distances[i] = 9999;
        if (!chasing) {
          distances[i] *= -1;
        }
      }
    }

    int closestDistance = distances[0];
    int closestDirection = 0;
    for (int i = 1; i < 4; i++) {
      // On an equal distance, the later direction replaces the current choice only when the random
      // value exceeds 50, which happens a little under half the time.
      if (closestDistance == distances[i]) {
        if (Math.abs(random.nextInt() % 100) > 50) {
          closestDistance = distances[i];
          closestDirection = i;
        }
      } else if (chasing && (distances[i] < closestDistance)) {
        closestDistance = distances[i];
        closestDirection = i;
      } else if (!chasing && (distances[i] > closestDistance)) {
        closestDistance = distances[i];
        closestDirection = i;
      }
    }
    direction = closestDirection;
    return Math.abs(closestDistance) != 9999;
  }

  public void update() {

    // Re-steers whenever the ghost shares a row or column with the player's head. Otherwise it
    // keeps its direction until blocked.
    if (col == game.player.headX || row == game.player.headY) {
      chooseDirection();
    }

    advance();

  }


  public void paint(Graphics g) {
    // The image shows whether the ghost is chasing or fleeing.
    if (chasing) {
      g.drawImage(chaseImage, GameScreen.borderWidth +
                  col * GameScreen.cellSize,
                  GameScreen.boardTop + row * GameScreen.cellSize,
                  Graphics.TOP | Graphics.LEFT);
    } else {
      g.drawImage(fleeImage, GameScreen.borderWidth +
                  col * GameScreen.cellSize,
                  GameScreen.boardTop + row * GameScreen.cellSize,
                  Graphics.TOP | Graphics.LEFT);
    }
  }
}
