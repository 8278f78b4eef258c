/*
 * Checks Move's text form for every direction and its fallbacks, and shows that sanitize turns an
 * upward dig into NONE while keeping digs to either side.
 */
package icpc.challenge.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MoveTest {

    private static Move parse(String text) {
        // Starting from TOP shows that fromString overwrote the move, because each fallback case
        // yields NONE.
        Move move = new Move(Move.Direction.TOP);
        Move.fromString(move, text);
        return move;
    }

    @Test
    void textFormRoundTrips() {
        for (String text : new String[]{"NONE", "TOP", "RIGHT", "BOTTOM", "LEFT", "DIG_LEFT", "DIG_RIGHT"}) {
            assertEquals(text, parse(text).toString());
        }
        // The text "null", an unknown word and a null string all parse to NONE; DIG_TOP parses,
        // but printing it throws.
        assertEquals("NONE", parse("null").toString());
        assertEquals("NONE", parse("JUMP").toString());
        assertEquals("NONE", parse(null).toString());
        assertThrows(RuntimeException.class, () -> parse("DIG_TOP").toString());
    }

    @Test
    void sanitizeKeepsOnlySidewaysDigs() {
        // DIG_TOP parses without error, so sanitize gets a move whose toString would otherwise
        // throw.
        Move up = parse("DIG_TOP");
        up.sanitize();
        Move right = parse("DIG_RIGHT");
        right.sanitize();

        assertEquals("NONE", up.toString());
        assertEquals("DIG_RIGHT", right.toString());
    }
}
