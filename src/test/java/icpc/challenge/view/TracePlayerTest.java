/*
 * Plays a short match with a TurnWriter and a recorder as views, then replays the written file
 * through TracePlayer.playTrace into a second recorder. The calls a record keeps must come out the
 * same and in the same order. A record that breaks the format must end in an IOException.
 */
package icpc.challenge.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import icpc.challenge.Fixtures;
import icpc.challenge.main.Game;
import icpc.challenge.world.World;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TracePlayerTest {

    /**
     * One enemy starts at row 14 column 20 with program LLRR, and gold lies at column 4 on the row
     * above the floor.
     */
    private static final String MAP = Fixtures.map(6, "14 5\n14 10\n1\n14 20 LLRR\n",
            "....*....................", "=========================");

    /**
     * The calls that a record keeps; end keeps only its time, as the record has no final state.
     */
    private static List<String> recorded(List<String> calls) {
        // (?s) lets .* match across newlines in multi-line call texts; for "end 3 x", indexOf(' ',
        // 4) finds the space after 3, which leaves "end 3".
        return calls.stream()
                .filter(call -> call.matches("(?s)(ready|begin|snapshot|runnerMoveReport|end).*"))
                .map(call -> call.startsWith("end ") ? call.substring(0, call.indexOf(' ', 4)) : call)
                .collect(Collectors.toList());
    }

    @Test
    void replaysWhatTurnWriterRecorded(@TempDir Path dir) throws IOException {
        World world = Fixtures.world(MAP);
        String record = dir.resolve("match.txt").toString();
        List<String> played = new ArrayList<>();
        // Red's scripted moves are LEFT, DIG_RIGHT, DIG_LEFT and blue's are RIGHT, RIGHT; the
        // first recorder in the view list captures what the live match reports.
        new Game(world, Fixtures.recorder(new ArrayList<>(), "LEFT", "DIG_RIGHT", "DIG_LEFT"),
                Fixtures.recorder(new ArrayList<>(), "RIGHT", "RIGHT"),
                List.of(new TurnWriter(record), Fixtures.recorder(played))).play();

        List<String> replayed = new ArrayList<>();
        try (InputStream input = new FileInputStream(record)) {
            TracePlayer.playTrace(Fixtures.recorder(replayed), input, true);
        }

        assertEquals(recorded(played), recorded(replayed));
        // Checking the count makes sure the comparison covers the full replay and cannot pass on
        // two equally short lists.
        assertEquals(15, replayed.size());
    }

    @Test
    void aBadRecordEndsInTextCodersException() {
        // After the map and a tick line of 0, the map text follows again without its first line
        // and one more character, so the record goes off its format right after the first tick.
        String record = MAP + "0\n" + MAP.substring(MAP.indexOf('\n') + 2);

        assertThrows(IOException.class, () -> TracePlayer.playTrace(Fixtures.recorder(new ArrayList<>()),
                new ByteArrayInputStream(record.getBytes()), false));
    }
}
