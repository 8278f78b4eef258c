/*
 * Converts the game world, its per-turn state and moves to and from a whitespace-separated text
 * format. Map text holds the turn count, the field rows, both runners' initial positions, and each
 * enemy's initial position with its program; state text repeats the field and gives current
 * positions, scores, dig timers and enemy masters. decodeState relies on runners and enemies
 * already built by decodeMap, since it reuses their initial positions and takes the enemy count
 * from the world.
 */
package icpc.challenge.link;

import icpc.challenge.world.Enemy;
import icpc.challenge.world.EnemyAi;
import icpc.challenge.world.EnemyAiAdvancedImpl;
import icpc.challenge.world.Move;
import icpc.challenge.world.Position;
import icpc.challenge.world.Runner;
import icpc.challenge.world.World;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Scanner;

public class TextCoder {
    /**
     * Written for absent positions as -1 -1, which decodePosition turns back into null.
     */
    private static final Position NULL_POSITION = new Position(-1, -1);

    public static void encodeMap(PrintStream outputStream, World world) {
        // The turn count precedes the map text, matching the order in which decodeMap reads it.
        outputStream.println(world.turns);
        outputStream.print(encodeMap(world));
        outputStream.flush();
    }

    /**
     * Each field row is read as one token, so rows must contain no whitespace and exactly
     * FIELD_COLUMN_COUNT characters; exactly two runners follow, each starting with its current
     * position equal to its initial one and zero dig ticks.
     */
    public static void decodeMap(Scanner inputStream, World world) throws IOException {
        world.turns = inputStream.nextInt();
        for (int i = 0; i < World.FIELD_ROW_COUNT; i++) {
            String line = inputStream.next();
            if (line.length() != World.FIELD_COLUMN_COUNT)
                throw new IOException("Expected " + World.FIELD_COLUMN_COUNT + " characters in the line " + (i + 1) + ", but " + line.length() + " characters found.");
            for (int j = 0; j < World.FIELD_COLUMN_COUNT; j++)
                world.field[i][j] = World.Cell.fromChar(line.charAt(j));
        }

        for (int i = 0; i < 2; i++) {
            Position p = decodePosition(inputStream);
            world.runners[i] = new Runner(i, p, p, 0);
        }

        final int n = inputStream.nextInt();
        world.enemies = new Enemy[n];
        world.enemyAis = new EnemyAi[n];

        for (int i = 0; i < n; i++) {
            Position p = decodePosition(inputStream);
            String program = inputStream.next();
            world.enemies[i] = new Enemy(p, p);
            world.enemyAis[i] = new EnemyAiAdvancedImpl(program);
        }
    }

    private static Position decodePosition(Scanner inputStream) {
        int row = inputStream.nextInt();
        int column = inputStream.nextInt();
        // A negative row or column decodes as null, for example -1 -1.
        return row >= 0 && column >= 0 ? new Position(row, column) : null;
    }

    public static void encodeState(PrintStream outputStream, World world) {
        outputStream.print(encodeState(world));
        outputStream.flush();
    }

    /**
     * Duplicates are taken before the world arrays are overwritten, because state text carries no
     * initial positions and those must come from the previous runners and enemies.
     */
    public static void decodeState(Scanner inputStream, World world) throws IOException {
        Runner[] runners = new Runner[world.runners.length];
        for (int i = 0; i < runners.length; i++)
            runners[i] = world.runners[i].duplicate();

        Enemy[] enemies = new Enemy[world.enemies.length];
        for (int i = 0; i < enemies.length; i++)
            enemies[i] = world.enemies[i].duplicate();

        for (int i = 0; i < World.FIELD_ROW_COUNT; i++) {
            String line = inputStream.next();
            if (line.length() != World.FIELD_COLUMN_COUNT)
                throw new IOException("Expected " + World.FIELD_COLUMN_COUNT + " characters in the line " + (i + 1) + ", but " + line.length() + " characters found.");
            for (int j = 0; j < World.FIELD_COLUMN_COUNT; j++)
                world.field[i][j] = World.Cell.fromChar(line.charAt(j));
        }

        for (int i = 0; i < 2; i++) {
            Position p = decodePosition(inputStream);
            int score = inputStream.nextInt();
            int remainingToDigTicks = inputStream.nextInt();
            // Score is not among these constructor arguments, so it is assigned on the new runner
            // afterwards.
            world.runners[i] = new Runner(i, runners[i].initialPosition, p, remainingToDigTicks);
            world.runners[i].score = score;
        }
        // The enemy count comes from the existing world, not the stream, so the text must list
        // exactly that many enemies.
        for (int i = 0; i < world.enemies.length; i++) {
            Position p = decodePosition(inputStream);
            world.enemies[i] = new Enemy(enemies[i].initialPosition, p);
            world.enemies[i].master = inputStream.nextInt();
        }
    }

    public static void encodeMove(PrintStream outputStream, Move move) {
        outputStream.println(encodeMove(move));
        outputStream.flush();
    }

    public static void decodeMove(Scanner inputStream, Move move) throws IOException {
        // Fills the given move in place from a single token.
        Move.fromString(move, inputStream.next());
    }

    public static String encodeMap(World world) {
        StringBuilder rv = new StringBuilder();
        for (int i = 0; i < World.FIELD_ROW_COUNT; i++) {
            for (int j = 0; j < World.FIELD_COLUMN_COUNT; j++)
                rv.append(world.field[i][j].getChar());
            rv.append("\n");
        }

        for (Runner r : world.runners)
            rv.append(encodePosition(r.initialPosition)).append("\n");

        rv.append(world.enemies.length).append("\n");
        for (int i = 0; i < world.enemies.length; i++)
            rv.append(encodePosition(world.enemies[i].initialPosition)).append(" ").append(((EnemyAiAdvancedImpl) world.enemyAis[i]).getProgram()).append("\n");
        return rv.toString();
    }

    public static String encodeState(World world) {
        StringBuilder rv = new StringBuilder();

        for (int i = 0; i < World.FIELD_ROW_COUNT; i++) {
            for (int j = 0; j < World.FIELD_COLUMN_COUNT; j++)
                rv.append(world.field[i][j].getChar());
            rv.append("\n");
        }

        for (Runner r : world.runners)
            rv.append(encodePosition(r.position)).append(" ").append(r.score).append(" ").append(r.remainingToDigTicks).append("\n");

        for (Enemy e : world.enemies)
            rv.append(encodePosition(e.position)).append(" ").append(e.master).append("\n");
        return rv.toString();
    }

    private static String encodePosition(Position p) {
        StringBuilder rv = new StringBuilder();
        rv.append(wrapNull(p).getIntegerRow()).append(" ").append(wrapNull(p).getIntegerColumn());
        return rv.toString();
    }

    private static Position wrapNull(Position p) {
        return p == null ? NULL_POSITION : p;
    }

    public static String encodeMove(Move move) {
        // A null move is sent as the literal text null.
        return move == null ? "null" : move.toString();
    }
}
