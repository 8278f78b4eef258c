/*
 * Checks World on one fixed map: cells outside the field read as brick, movement by nextPosition,
 * deep copying and flipping, winning on score, and scaling and interpolation of positions.
 */
package icpc.challenge.world;

import static icpc.challenge.world.Move.Direction.BOTTOM;
import static icpc.challenge.world.Move.Direction.LEFT;
import static icpc.challenge.world.Move.Direction.RIGHT;
import static icpc.challenge.world.Move.Direction.TOP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import icpc.challenge.Fixtures;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class WorldTest {

    /**
     * Red starts at 14,0 and blue at 13,3; the enemies start at 14,2 with program LR and at 14,20
     * with program TB. The three rows given are rows 13 to 15: a brick and a ladder in row 13, the
     * ladder going on in row 14, and a floor with a '-' at column 2.
     */
    private static final String MAP = Fixtures.map(10, "14 0\n13 3\n2\n14 2 LR\n14 20 TB\n",
            "..=H.....................", "...H.....................", "==-======================");

    private static Position at(double row, double column) {
        return new Position(row, column);
    }

    @Test
    void cellsOffTheFieldAreBricks() throws IOException {
        World world = Fixtures.world(MAP);

        assertEquals(World.Cell.BRICK, world.getCell(at(-1, 3)));
        assertEquals(World.Cell.BRICK, world.getCell(at(16, 0.5)));
        assertEquals(World.Cell.LADDER, world.getCell(at(13, 3)));
        // A fractional column is not a cell index and throws, and so does a null position.
        assertThrows(RuntimeException.class, () -> world.getCell(at(13, 3.5)));
        assertThrows(RuntimeException.class, () -> world.getCell(null));
        // Every cell kind must map back to itself through its character.
        for (World.Cell cell : World.Cell.values()) {
            assertSame(cell, World.Cell.fromChar(cell.getChar()));
        }
        assertThrows(RuntimeException.class, () -> World.Cell.fromChar('x'));
    }

    @Test
    void nextPositionFallsClimbsAndStopsAtBricksAndEdges() throws IOException {
        World world = Fixtures.world(MAP);

        // From 12,5 the cell below is empty, so the move is a fall to 13,5 unless the third
        // argument is true.
        assertEquals(at(13, 5), world.nextPosition(at(12, 5), RIGHT, false));
        assertEquals(at(12, 6), world.nextPosition(at(12, 5), RIGHT, true));
        // A '-' in the floor does not hold a runner, so 14,2 falls to 15,2; on the bottom row the
        // position stays put.
        assertEquals(at(15, 2), world.nextPosition(at(14, 2), null, false));
        assertEquals(at(15, 2), world.nextPosition(at(15, 2), null, false));
        assertEquals(at(13, 3), world.nextPosition(at(12, 3), BOTTOM, false));
        // TOP climbs only from a ladder: from 13,3 to 12,3, while 14,4 has no ladder and stays.
        assertEquals(at(12, 3), world.nextPosition(at(13, 3), TOP, false));
        assertEquals(at(14, 4), world.nextPosition(at(14, 4), TOP, false));
        assertEquals(at(14, 3), world.nextPosition(at(13, 3), BOTTOM, false));
        // Moving LEFT from 13,3 is blocked by the brick at 13,2, and moves past the left or right
        // edge stay in place.
        assertEquals(at(13, 3), world.nextPosition(at(13, 3), LEFT, false));
        assertEquals(at(14, 0), world.nextPosition(at(14, 0), LEFT, false));
        assertEquals(at(14, 24), world.nextPosition(at(14, 24), RIGHT, false));
        // Flipping mirrors the column across the 25-wide field: 24 - 0 = 24.
        assertEquals(at(14, 24), World.flipPosition(at(14, 0)));
    }

    @Test
    void duplicateIsIndependentAndFlipSwapsSides() throws IOException {
        World world = Fixtures.world(MAP);
        world.enemies[1].master = Entity.RED;
        // The copy is changed after duplicate, so the original must keep its empty cell and score
        // 0.
        World copy = world.duplicate();
        copy.field[14][5] = World.Cell.GOLD;
        copy.runners[0].score = 7;
        // After flip, runners[0] holds blue's old position 13,3 while keeping RED, blue's old slot
        // holds the score 7, and enemies[0] takes the second enemy's position and program with its
        // master flipped from RED to BLUE.
        copy.flip();

        assertEquals(World.Cell.EMPTY, world.field[14][5]);
        assertEquals(0, world.runners[0].score);
        assertEquals(at(13, 3), copy.runners[0].position);
        assertEquals(Entity.RED, copy.runners[0].color);
        assertEquals(7, copy.runners[1].score);
        assertEquals(at(14, 20), copy.enemies[0].position);
        assertEquals("TB", ((EnemyAiAdvancedImpl) copy.enemyAis[0]).getProgram());
        assertEquals(Entity.BLUE, copy.enemies[0].master);
        assertEquals(Enemy.Side.LEFT, world.enemies[0].initialSide);
        // The enemy at column 2 starts on the LEFT side, while one at the middle column, 12,
        // counts as RIGHT.
        assertEquals(Enemy.Side.RIGHT, new Enemy(at(0, 12), at(0, 12)).initialSide);
        // GREY stays the same under flip, and a colour value of 3 throws.
        assertEquals(Entity.GREY, Entity.flipColor(Entity.GREY));
        assertThrows(RuntimeException.class, () -> Entity.flipColor(3));
    }

    @Test
    void runnerWinsOnlyWithMorePoints() throws IOException {
        Runner[] runners = Fixtures.world(MAP).runners;
        // Equal scores give no win; a win needs strictly more points.
        assertFalse(runners[0].wins(runners[1]));
        runners[0].score = 1;
        assertTrue(runners[0].wins(runners[1]));
        assertFalse(runners[1].wins(runners[0]));
    }

    @Test
    void scalingAndInterpolation() throws IOException {
        World world = Fixtures.world(MAP);
        world.runners[1].position = null;
        // Scaling multiplies coordinates by 100, so 14,0 becomes 1400,0; a null position stays
        // null, unscale restores 14,20, and the source world is left unchanged.
        World scaled = WorldScaler.scale(world);

        assertEquals(at(1400, 0), scaled.runners[0].position);
        assertNull(scaled.runners[1].position);
        assertEquals(at(14, 20), WorldScaler.unscale(scaled).enemies[1].position);
        assertEquals(at(14, 0), world.runners[0].position);
        // The interpolation is linear, 3 + 0.25 * (4 - 3) = 3.25, and a null endpoint gives null.
        assertEquals(at(2, 3.25), Position.interpolate(at(2, 3), at(2, 4), 0.25));
        assertNull(Position.interpolate(null, at(2, 4), 0.25));
    }
}
