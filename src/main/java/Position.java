/**
 * Mutable column and row pair naming one board cell.
 */
class Position {
    public int col;
    public int row;

    Position(int col, int row) {
        this.col = col;
        this.row = row;
    }
}
