/*
 * Holds the state of a grid game: a 16-by-25 grid of cells, a coin flag per cell, two runners,
 * parallel arrays of enemies and their AI objects, a time value and a turn counter. clear resets
 * the board, duplicate builds a separate World from copies of the grid rows and of each entity,
 * and flip swaps the two sides by exchanging the runners and reversing the enemy order.
 * nextPosition applies the falling and movement rules through getCell, which treats any position
 * off the grid as brick.
 */
package icpc.challenge.world;

import java.io.Serializable;

public class World implements Serializable {

    public static int FIELD_ROW_COUNT = 16;
    public static int FIELD_COLUMN_COUNT = 25;

    public static final int BRICK_RESTORE_DELAY = 25;
    public static final double RUNNER_RESPAWN_DELAY = 50;
    public static final double ENEMY_RESPAWN_DELAY = 25;
    public static final double GOLD_RESPAWN_DELAY = 150;
    public static final int RUNNER_DIGGING_DELAY = 10;
    public static final int GOLD_COLLECT_SCORE = 100;
    public static final int COIN_COLLECT_SCORE = 1;
    public static final int ENEMY_KILL_SCORE = 20;
    public static final int RUNNER_KILL_SCORE = 300;

    public double stime = 0;
    public int turns;
    /**
     * The array sizes are read from the static counts when each World is constructed.
     */
    public Cell[][] field = new Cell[FIELD_ROW_COUNT][FIELD_COLUMN_COUNT];
    public boolean[][] coin = new boolean[FIELD_ROW_COUNT][FIELD_COLUMN_COUNT];
    /**
     * Exactly two slots, and duplicate and flip call methods on both, so both must be set before
     * either is used.
     */
    public Runner[] runners = new Runner[2];
    /**
     * Parallel to enemyAis: the AI at index i belongs to enemies[i], and duplicate and flip keep
     * that pairing.
     */
    public Enemy[] enemies;
    public EnemyAi[] enemyAis;

    /**
     * Leaves the grid with null cells and a coin in every cell, and empties both runner slots;
     * enemyAis and stime keep their values.
     */
    public void clear() {
        for (int row = 0; row < FIELD_ROW_COUNT; row++) {
            for (int column = 0; column < FIELD_COLUMN_COUNT; column++) {
                field[row][column] = null;
                coin[row][column] = true;
            }
        }
        for (int runnerIndex = 0; runnerIndex < runners.length; runnerIndex++) {
            runners[runnerIndex] = null;
        }
        turns = 0;
        enemies = null;
    }

    /**
     * Each runner, enemy and enemy AI is copied through its own duplicate method, so enemies must
     * be non-null and enemyAis at least as long as it.
     */
    public World duplicate() {
        World world = new World();
        for (int runnerIndex = 0; runnerIndex < runners.length; runnerIndex++) {
            world.runners[runnerIndex] = runners[runnerIndex].duplicate();
        }

        world.enemies = new Enemy[enemies.length];
        world.enemyAis = new EnemyAi[enemies.length];
        for (int enemyIndex = 0; enemyIndex < enemies.length; enemyIndex++) {
            world.enemies[enemyIndex] = enemies[enemyIndex].duplicate();
            world.enemyAis[enemyIndex] = enemyAis[enemyIndex].duplicate();
        }

        for (int row = 0; row < FIELD_ROW_COUNT; row++) {
            // Copying the row contents keeps the new World's rows separate from this one's, and
            // Cell values are shared enum constants.
            System.arraycopy(field[row], 0, world.field[row], 0, FIELD_COLUMN_COUNT);
            System.arraycopy(coin[row], 0, world.coin[row], 0, FIELD_COLUMN_COUNT);
        }

        world.stime = stime;
        world.turns = turns;

        return world;
    }

    /**
     * Runners are swapped before each one is flipped, so the runner that was in slot 1 is flipped
     * while it sits in slot 0.
     */
    public void flip() {
        // swap runners and flip each runner
        Runner runner = runners[0];
        runners[0] = runners[1];
        runners[1] = runner;
        for (Runner r : runners) {
            r.flip();
        }

        // reverse enemies and flip each enemy
        for (int enemyIndex = 0; enemyIndex < enemies.length / 2; enemyIndex++) {
            int mirror = enemies.length - enemyIndex - 1;
            Enemy enemy = enemies[enemyIndex];
            enemies[enemyIndex] = enemies[mirror];
            enemies[mirror] = enemy;
            EnemyAi ai = enemyAis[enemyIndex];
            enemyAis[enemyIndex] = enemyAis[mirror];
            enemyAis[mirror] = ai;
        }
        // Only the enemies are flipped here; the AI objects are reordered but not flipped.
        for (Enemy enemy : enemies) {
            enemy.flip();
        }
    }

    /**
     * A row must lie in [0, 16) and a column in [0, 25), and the position does not have to be
     * integer here.
     */
    public boolean isOnField(Position position) {
        return position.getRow() >= 0 && position.getRow() < FIELD_ROW_COUNT && position.getColumn() >= 0 && position.getColumn() < FIELD_COLUMN_COUNT;
    }

    public Cell getCell(Position position) {
        if (position == null) {
            throw new RuntimeException("Position is expected to be not null.");
        }
        // This check comes before the integer check, so a fractional position outside the grid
        // gives BRICK instead of an exception and the border acts as a solid wall.
        if (!isOnField(position)) {
            return Cell.BRICK;
        }
        if (!position.isInteger()) {
            throw new RuntimeException("Position is expected to be integer [position=" + position + "].");
        }
        return field[position.getIntegerRow()][position.getIntegerColumn()];
    }

    /**
     * Falling comes first, a null direction means staying in place, and a blocked move returns the
     * same position.
     */
    public Position nextPosition(Position position, Move.Direction direction, boolean noFall) {
        if (position == null) {
            throw new NullPointerException("Position can't be null.");
        }

        Cell cell = getCell(position);
        Position top = position.shift(Move.Direction.TOP);
        Position right = position.shift(Move.Direction.RIGHT);
        Position bottom = position.shift(Move.Direction.BOTTOM);
        Position left = position.shift(Move.Direction.LEFT);
        // Below the bottom row getCell returns BRICK, so a position in the bottom row never falls.
        boolean falling = cell.isEmptyLike() && getCell(bottom).isEmptyLike();

        if (falling && !noFall) {
            return bottom;
        }

        if (direction == null) {
            return position;
        }

        switch (direction) {
            case TOP:
                // Climbing needs a ladder in the current cell, and any cell but brick may be
                // entered.
                if (cell == Cell.LADDER && getCell(top) != Cell.BRICK) {
                    return top;
                }
                break;
            case RIGHT:
                if (getCell(right) != Cell.BRICK) {
                    return right;
                }
                break;
            case BOTTOM:
                // Descending needs a ladder or empty-like cell both here and below, so a brick
                // floor blocks it.
                if ((cell == Cell.LADDER || cell.isEmptyLike()) && (getCell(bottom) == Cell.LADDER || getCell(bottom).isEmptyLike())) {
                    return bottom;
                }
                break;
            case LEFT:
                if (getCell(left) != Cell.BRICK) {
                    return left;
                }
                break;
            default:
                throw new RuntimeException("Unexpected direction [direction=" + direction + "].");
        }

        return position;
    }

    /**
     * Only the column is mirrored: column 0 becomes 24 and column 3 becomes 21, while the row
     * stays the same.
     */
    public static Position flipPosition(Position position) {
        return new Position(
                position.getRow(),
                FIELD_COLUMN_COUNT - 1 - position.getColumn()
        );
    }

    public enum Cell {
        EMPTY, BRICK, LADDER, GOLD, REMOVED_BRICK;

        public char getChar() {
            switch (this) {
                case EMPTY:
                    return '.';
                case BRICK:
                    return '=';
                case LADDER:
                    return 'H';
                case GOLD:
                    return '*';
                case REMOVED_BRICK:
                    return '-';
            }
            throw new RuntimeException("Unexpected Cell [cell=" + this + "].");
        }

        /**
         * Searches the values in order for the one whose getChar matches, and throws for any other
         * character.
         */
        public static Cell fromChar(char c) {
            for (Cell cell : Cell.values()) {
                if (cell.getChar() == c) {
                    return cell;
                }
            }
            throw new RuntimeException("Unexpected character [c=" + c + "] to get Cell.");
        }

        /**
         * nextPosition uses this to decide falling, and a removed brick counts as empty here but
         * not in isEmptyOrGold.
         */
        public boolean isEmptyLike() {
            return this == EMPTY || this == GOLD || this == REMOVED_BRICK;
        }

        public boolean isEmptyOrGold() {
            return this == EMPTY || this == GOLD;
        }
    }

}
