/*
 * Runs Main end to end on small maps written into a JUnit temp directory, with the two players
 * named by class name. The run helper captures what the match prints and requires exit code 0. The
 * tests check the printed result, the turn record and the captured PNG frames. A map row one cell
 * short, an unknown class or a class that is not a player each make Main.run return 1.
 */
package icpc.challenge.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import icpc.challenge.Fixtures;
import icpc.challenge.world.Move;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    /**
     * A user's player, made by Main from its class name: it always walks right.
     */
    public static class Walker extends DoNothingPlayer {
        @Override
        public Move waitForMove(double time, long timeout) {
            return new Move(Move.Direction.RIGHT);
        }
    }

    /**
     * JUnit makes a new directory for each test and deletes it afterwards, so map files, records
     * and frames never leak between tests.
     */
    @TempDir
    Path dir;

    /**
     * The header puts red at row 14 column 5, blue at row 14 column 10, and gives no enemies; the
     * given rows form the bottom of the field.
     */
    private String map(String... bottomRows) throws IOException {
        // The temp file gets a unique name, so a test that builds two maps, as
        // aBadMapOrPlayerEndsWithAnError does, gets two separate files.
        Path map = Files.createTempFile(dir, "map", ".txt");
        Files.writeString(map, Fixtures.map(2, "14 5\n14 10\n0\n", bottomRows));
        return map.toString();
    }

    private String run(String... args) throws IOException {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes sure each println reaches the buffer before the buffer is read.
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(0, Main.run(args));
        } finally {
            // The original stream is put back even when the exit-code assertion fails; otherwise
            // later tests would print into a dead buffer.
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void playsAMatchBetweenPlayersNamedByClass() throws IOException {
        // Red does nothing, while blue starts at column 10 and keeps walking right toward the '*'
        // at column 11, above a floor of bricks.
        String map = map("...........*.............", "=========================");

        // The whole printed output must match exactly, including the trailing newline.
        assertEquals("red 1, blue 102: blue wins\n",
                run(map, "icpc.challenge.main.DoNothingPlayer", "icpc.challenge.main.MainTest$Walker"));
    }

    @Test
    void recordsTheMatchAndCapturesItsFrames() throws IOException {
        String map = map("...........*.............", "=========================");
        Path record = dir.resolve("match.txt");

        // Options come before the map and the two class names; -capture takes a printf pattern, so
        // frame n is written as f000n.png with four digits.
        run("-turns", record.toString(), "-capture", dir.resolve("f%04d.png").toString(),
                map, "icpc.challenge.main.DoNothingPlayer", "icpc.challenge.main.MainTest$Walker");

        String text = Files.readString(record);
        // The record must begin with the map text itself; only the first 200 characters are
        // compared.
        assertTrue(text.startsWith(Files.readString(Path.of(map)).substring(0, 200)), text);
        // Tick numbers 0 and 1 each sit on their own line, and the last tick lists red's NONE and
        // blue's RIGHT, each followed by true, then end.
        assertTrue(text.contains("\n0\n") && text.contains("\n1\n") && text.endsWith("NONE\ntrue\nRIGHT\ntrue\nend\n"), text);
        // Four frames a tick; the red runner's sprite is painted in the last one, and blue's score
        // of 102 whole in the bar below the field, right-aligned.
        BufferedImage frame = ImageIO.read(dir.resolve("f0008.png").toFile());
        boolean red = false;
        int blueScoreLeft = frame.getWidth();
        // A 25-column by 16-row field with square cells is width*16/25 pixels tall, so pixels at
        // or below that y lie in the score bar.
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                red |= frame.getRGB(x, y) == 0xffff0000;
                if (y >= frame.getWidth() * 16 / 25 && frame.getRGB(x, y) == 0xff1919ff) {
                    // This keeps the leftmost x of any pixel in the score colour 0xff1919ff that
                    // lies in the bar.
                    blueScoreLeft = Math.min(blueScoreLeft, x);
                }
            }
        }
        assertTrue(red);
        JLabel label = new JLabel();
        // Because the text is right-aligned, a span wider than two '0' glyphs of the default label
        // font means more than two digits were drawn, so 102 is shown whole.
        assertTrue(frame.getWidth() - blueScoreLeft > 2 * label.getFontMetrics(label.getFont()).charWidth('0'));
    }

    @Test
    void aBadMapOrPlayerEndsWithAnError() throws IOException {
        String map = map("=========================");
        // This row is 24 cells, one short of the 25 used by every other map.
        String badMap = map("========================");

        assertEquals(1, Main.run(new String[]{badMap, "icpc.challenge.main.DoNothingPlayer", "icpc.challenge.main.DoNothingPlayer"}));
        // The first call names a class that does not exist, and the next uses java.lang.String,
        // which is not a player.
        assertEquals(1, Main.run(new String[]{map, "icpc.challenge.main.NoSuchPlayer", "icpc.challenge.main.DoNothingPlayer"}));
        assertEquals(1, Main.run(new String[]{map, "icpc.challenge.main.DoNothingPlayer", "java.lang.String"}));
    }
}
