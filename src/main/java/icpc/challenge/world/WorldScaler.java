/*
 * Converts runner and enemy positions between grid units and a scale 100 times finer, each time on
 * a World built by duplicate.
 */
package icpc.challenge.world;

public class WorldScaler {

    /**
     * Scaling row 3, column 7 gives 300, 700, and unscaling turns it back into 3, 7.
     */
    private static final int SCALE_COEFFICIENT = 100;

    public static World scale(World world) {
        World result = world.duplicate();
        for (Enemy enemy : result.enemies) {
            enemy.position = scalePosition(enemy.position);
        }
        for (Runner runner : result.runners) {
            runner.position = scalePosition(runner.position);
        }
        return result;
    }

    public static Position scalePosition(Position position) {
        // Null positions are passed through as null, and unscalePosition does the same.
        if (position == null) {
            return null;
        }
        return new Position(position.getRow() * SCALE_COEFFICIENT, position.getColumn() * SCALE_COEFFICIENT);
    }

    public static World unscale(World world) {
        World result = world.duplicate();
        for (Enemy enemy : result.enemies) {
            enemy.position = unscalePosition(enemy.position);
        }
        for (Runner runner : result.runners) {
            runner.position = unscalePosition(runner.position);
        }
        return result;
    }

    public static Position unscalePosition(Position position) {
        if (position == null) {
            return null;
        }
        return new Position(position.getRow() / SCALE_COEFFICIENT, position.getColumn() / SCALE_COEFFICIENT);
    }

}
