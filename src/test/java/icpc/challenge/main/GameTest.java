/*
 * Plays short matches on text maps through Game, with scripted recorder players for red and blue
 * and a recorder as the only view, then checks the recorded calls and the final world. JUnit makes
 * a new instance for each test, so the three call lists start empty. The event methods take
 * doubles, so ticks read as 2.0 and brick states as 0.0 or 1.0.
 */
package icpc.challenge.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import icpc.challenge.Fixtures;
import icpc.challenge.world.Position;
import icpc.challenge.world.World;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class GameTest {

    private static final String FLOOR = "=========================";
    private static final String EMPTY = ".........................";

    private final List<String> view = new ArrayList<>();
    private final List<String> red = new ArrayList<>();
    private final List<String> blue = new ArrayList<>();

    private World play(String mapText, String[] redMoves, String... blueMoves) throws IOException {
        World world = Fixtures.world(mapText);
        new Game(world, Fixtures.recorder(red, redMoves), Fixtures.recorder(blue, blueMoves),
                List.of(Fixtures.recorder(view))).play();
        return world;
    }

    /**
     * The trailing space keeps a name from matching a longer one and drops calls without
     * arguments, such as ready.
     */
    private static List<String> named(List<String> calls, String name) {
        return calls.stream().filter(call -> call.startsWith(name + " ")).collect(Collectors.toList());
    }

    @Test
    void digWorksOnlyStandingBesideABrickWithRoomAboveAndNotTooSoon() throws IOException {
        // Rows 13 to 15 hold a lone brick at 13 6, a ladder at 14 19 and a floor ending at column
        // 20; red starts at 12 5 and blue at 14 20, with no enemies.
        World world = play(Fixtures.map(4, "12 5\n14 20\n0\n",
                        "......=..................",
                        "...................H.....",
                        "=====================...."),
                new String[]{"DIG_RIGHT", "NONE", "DIG_RIGHT", "DIG_LEFT"},
                "DIG_LEFT", "RIGHT", "NONE", "DIG_RIGHT");

        // Red: falling, then lands, digs, and is still too soon; blue: a ladder beside, moves,
        // falls, and the brick below the bottom row is off the field.
        assertEquals(List.of(
                "runnerMoveReport 0.0 DIG_RIGHT false DIG_LEFT false",
                "runnerMoveReport 1.0 NONE false RIGHT true",
                "runnerMoveReport 2.0 DIG_RIGHT true NONE false",
                "runnerMoveReport 3.0 DIG_LEFT false DIG_RIGHT false"), named(view, "runnerMoveReport"));
        // Red stands on 14 5 only from tick 2, so that dig opens 15 6, and 15 4 is never touched;
        // 0.0 marks a brick being dug.
        assertEquals(List.of("onBrickStateChanged 2.0 0.0 15 6"), named(view, "onBrickStateChanged"));
        assertEquals(World.Cell.REMOVED_BRICK, world.field[15][6]);
        assertEquals(World.Cell.BRICK, world.field[15][4]);
        assertEquals(new Position(14, 5), world.runners[0].position);
        // The counter is set to the digging delay at tick 2 and decremented at the end of ticks 2
        // and 3, so 8 means a delay of 10.
        assertEquals(8, world.runners[0].remainingToDigTicks);
        assertEquals(new Position(15, 21), world.runners[1].position);
    }

    @Test
    void restoredBricksKillWhoIsInsideAndScoreForTheDigger() throws IOException {
        String[] redMoves = new String[11];
        redMoves[0] = "DIG_RIGHT";
        redMoves[10] = "DIG_LEFT";
        String[] blueMoves = new String[13];
        blueMoves[10] = blueMoves[11] = blueMoves[12] = "RIGHT";
        // Red digs 15 6 at tick 0 and 15 4 at tick 10; both come back 25 ticks later, at 25 and
        // 35, after blue walks right from 14 1 at ticks 10 to 12 into the second hole.
        World world = play(Fixtures.map(51, "14 5\n14 1\n1\n14 9 R\n", EMPTY, FLOOR), redMoves, blueMoves);

        // The enemy chases red into the hole at 15 6, blue walks into the one at 15 4.
        assertTrue(view.contains("onBrickStateChanged 25.0 1.0 15 6"));
        assertTrue(view.contains("onEnemyKilled 25.0 0 15 6"));
        assertTrue(view.contains("onRunnerKilledByBrick 35.0 1 15 4 true"));
        assertTrue(view.contains("onEnemyRespawned 50.0 14 9"));
        // Blue's copy swaps runner indices: red, the digger, is 0 to views and 1 to blue.
        assertTrue(blue.contains("onEnemyKilled 25.0 1 15 6"));
        assertTrue(blue.contains("onRunnerKilledByBrick 35.0 0 15 4 true"));
        assertEquals(1 + World.ENEMY_KILL_SCORE + World.RUNNER_KILL_SCORE, world.runners[0].score);
        assertEquals(5, world.runners[1].score);
        assertEquals(0, world.enemies[0].master);
        assertEquals(new Position(14, 9), world.enemies[0].position);
        // Runners wait 50 ticks after death, so blue, killed at 35, is still out when the 51 ticks
        // end.
        assertEquals(null, world.runners[1].position);
    }

    private World enemyMatch() throws IOException {
        // A floor at row 10 holds blue at 9 5 beside the second enemy at 9 6, and the bottom floor
        // holds red at 14 5 and the first enemy at 14 7; red sends no moves.
        return play(Fixtures.map(54, "14 5\n9 5\n2\n14 7 L\n9 6 L\n", EMPTY, FLOOR, EMPTY, EMPTY, EMPTY, EMPTY, FLOOR),
                new String[0], "NONE", "RIGHT");
    }

    @Test
    void enemiesKillOnTheirCellOrWhenSwappingAndRunnersComeBack() throws IOException {
        World world = enemyMatch();

        assertEquals(List.of("onRunnerKilledByEnemy 1.0 1 9 6", "onRunnerKilledByEnemy 3.0 0 14 5"),
                named(view, "onRunnerKilledByEnemy"));
        // Each runner comes back 50 ticks after its death, at 1 + 50 and 3 + 50; 53 is the last of
        // the 54 ticks.
        assertEquals(List.of("onRunnerRespawned 51.0 1 9 5", "onRunnerRespawned 53.0 0 14 5"),
                named(view, "onRunnerRespawned"));
        assertEquals(new Position(14, 5), world.runners[0].position);
        assertEquals(1, world.runners[0].score);
    }

    @Test
    void blueSeesTheMatchFromItsOwnSide() throws IOException {
        enemyMatch();

        // get(1) is begin because ready comes first; blue's flipped world lists blue first and the
        // enemies in reverse order.
        assertTrue(red.get(1).startsWith("begin 0.0 ") && red.get(1).endsWith("14 5 0 0\n9 5 0 0\n14 7 -1\n9 6 -1\n"));
        assertTrue(blue.get(1).startsWith("begin 0.0 ") && blue.get(1).endsWith("9 5 0 0\n14 5 0 0\n9 6 -1\n14 7 -1\n"));
        assertTrue(view.contains("runnerMoveReport 1.0 NONE true RIGHT true"));
        assertTrue(blue.contains("runnerMoveReport 1.0 RIGHT true NONE true"));
        assertTrue(view.contains("enemyMoveReport 3.0 [LEFT, RIGHT] [true, true]"));
        assertTrue(blue.contains("enemyMoveReport 3.0 [RIGHT, LEFT] [true, true]"));
        assertEquals(List.of("onRunnerKilledByEnemy 1.0 0 9 6", "onRunnerKilledByEnemy 3.0 1 14 5"),
                named(blue, "onRunnerKilledByEnemy"));
        assertEquals(List.of("ready", "finished"), blue.stream().filter(call -> !call.contains(" ")).collect(Collectors.toList()));
    }

    @Test
    void goldAndCoinsScoreAndGoldComesBack() throws IOException {
        // Red steps from 14 9 to 14 10, 14 9 and 14 8, and blue from 14 11 to 14 10 and back, so
        // at tick 0 both take the gold at 14 10 and the collector is -1.
        World world = play(Fixtures.map(151, "14 9\n14 11\n0\n", "........*.*..............", FLOOR),
                new String[]{"RIGHT", "LEFT", "LEFT"}, "LEFT", "RIGHT");

        assertEquals(List.of("onGoldCollected 0.0 -1 14 10", "onGoldCollected 2.0 0 14 8"), named(view, "onGoldCollected"));
        assertEquals(List.of("onGoldCollected 0.0 -1 14 10", "onGoldCollected 2.0 1 14 8"), named(blue, "onGoldCollected"));
        // Only 14 10 comes back, at 0 + 150; the gold taken at tick 2 would be due at 152, past
        // the last tick, 150.
        assertEquals(List.of("onGoldRespawned 150.0 14 10"), named(view, "onGoldRespawned"));
        assertEquals(World.Cell.GOLD, world.field[14][10]);
        assertEquals(World.Cell.EMPTY, world.field[14][8]);
        // Gold twice and three coins for red; gold once and two coins for blue.
        assertEquals(2 * World.GOLD_COLLECT_SCORE + 3 * World.COIN_COLLECT_SCORE, world.runners[0].score);
        // Both runners score the coin at 14 10, because every runner is scored before any coin is
        // cleared.
        assertEquals(World.GOLD_COLLECT_SCORE + 2 * World.COIN_COLLECT_SCORE, world.runners[1].score);
    }
}
