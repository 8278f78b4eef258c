package icpc.challenge.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import icpc.challenge.Fixtures;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class EnemyAiTest {

    // Red is five steps left of the enemy on the floor; blue has no position.
    private static final String MAP = Fixtures.map(10, "14 5\n-1 -1\n2\n14 10 RRB\n11 10 TX\n",
            ".........................", "=========================");

    private static String move(World world, int enemy, double time) {
        world.stime = time;
        return world.enemyAis[enemy].move(world.enemies[enemy], world).toString();
    }

    @Test
    void programStepsLoopAndFallingTakesOneEachTick() throws IOException {
        World world = Fixtures.world(MAP);
        world.runners[0].position = null;

        assertEquals("NONE", move(world, 0, 0));
        assertEquals("RIGHT", move(world, 0, 1));
        assertEquals("NONE", move(world, 0, 2));
        assertEquals("RIGHT", move(world, 0, 3));
        // A copy made right after a move waits out the next tick, as the original does.
        world.stime = 4;
        assertEquals("NONE", world.enemyAis[0].duplicate().move(world.enemies[0], world).toString());
        assertEquals("BOTTOM", move(world, 0, 5));
        assertEquals("RIGHT", move(world, 0, 7));
        // The second enemy is in the air: the program gives its move every tick.
        assertEquals("TOP", move(world, 1, 0));
        assertEquals("NONE", move(world, 1, 1));
        assertEquals("TOP", move(world, 1, 2));
        // A dead enemy starts its program over.
        world.enemies[1].position = null;
        assertEquals("NONE", move(world, 1, 3));
        world.enemies[1].position = new Position(11, 10);
        assertEquals("TOP", move(world, 1, 4));
        assertEquals("TLBRX", EnemyAiAdvancedImpl.flipProgram("TRBLX"));
    }

    @Test
    void chasesWithinItsLimitsThenRetraces() throws IOException {
        World world = Fixtures.world(MAP);
        assertEquals("LEFT", move(world, 0, 1));

        world = Fixtures.world(MAP);
        world.enemies[0].master = Entity.RED;
        assertEquals("RIGHT", move(world, 0, 1));

        world = Fixtures.world(MAP);
        world.enemies[0].master = Entity.BLUE;
        world.runners[0].position = new Position(14, 2);
        assertEquals("LEFT", move(world, 0, 1));
        world.enemies[0].position = new Position(14, 9);
        EnemyAi copy = world.enemyAis[0].duplicate();
        world.runners[0].position = null;
        assertEquals("RIGHT", move(world, 0, 3));
        assertEquals("RIGHT", copy.move(world.enemies[0], world).toString());
        assertEquals("RIGHT", move(world, 0, 5));
    }
}
