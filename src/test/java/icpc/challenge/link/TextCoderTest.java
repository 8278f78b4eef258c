/*
 * Round-trips map and state text through TextCoder, checks that malformed rows are rejected, and
 * checks that moves encode by name.
 */
package icpc.challenge.link;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import icpc.challenge.Fixtures;
import icpc.challenge.world.Move;
import icpc.challenge.world.World;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Scanner;

import org.junit.jupiter.api.Test;

class TextCoderTest {

    private static final String MAP = Fixtures.map(300, "14 5\n14 10\n2\n14 20 LLRR\n9 3 TB\n",
            "...H.....................", "===H======-==============", "...H*....................",
            "=========================");

    @Test
    void mapTextReadsAndWritesBack() throws IOException {
        World world = Fixtures.world(MAP);
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        TextCoder.encodeMap(new PrintStream(text), world);

        assertEquals(MAP, text.toString());
        // encodeMap without a stream leaves out the first line, the turn count, so it must equal
        // MAP after its first newline.
        assertEquals(MAP.substring(MAP.indexOf('\n') + 1), TextCoder.encodeMap(world));
    }

    @Test
    void stateTextReadsAndWritesBack() throws IOException {
        World world = Fixtures.world(MAP);
        // 26 * 16 characters are the 16 field rows of 25 cells plus newlines, here with the gold
        // emptied; the runner and enemy lines follow, and the whole text must encode back
        // unchanged.
        String state = TextCoder.encodeMap(world).substring(0, 26 * 16).replace('*', '.')
                + "-1 -1 120 0\n13 7 5 9\n14 19 1\n-1 -1 -1\n";
        TextCoder.decodeState(new Scanner(state), world);

        assertEquals(state, TextCoder.encodeState(world));
        // A runner at -1 -1 decodes to a null position, while initialPosition keeps row 14 from
        // the map.
        assertEquals(null, world.runners[0].position);
        assertEquals(14, world.runners[0].initialPosition.getRow());
        assertEquals(9, world.runners[1].remainingToDigTicks);
        assertEquals(1, world.enemies[0].master);
    }

    @Test
    void badRowsFail() {
        // Dropping one cell gives an IOException; a same-length row with the unknown 'x' gives a
        // RuntimeException.
        assertThrows(IOException.class, () -> Fixtures.world(MAP.replace("...H*...", "...H*..")));
        assertThrows(RuntimeException.class, () -> Fixtures.world(MAP.replace("...H*...", "...H*..x")));
    }

    @Test
    void movesReadAndWrite() throws IOException {
        Move move = new Move(Move.Direction.TOP);
        // decodeMove overwrites the TOP that the move was built with.
        TextCoder.decodeMove(new Scanner("DIG_LEFT"), move);

        assertEquals("DIG_LEFT", TextCoder.encodeMove(move));
        assertEquals("null", TextCoder.encodeMove(null));
    }
}
