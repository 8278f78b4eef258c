package icpc.challenge;

import icpc.challenge.link.TextCoder;
import icpc.challenge.world.AbstractPlayer;
import icpc.challenge.world.Move;
import icpc.challenge.world.Position;
import icpc.challenge.world.World;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

/**
 * Maps written as text, and a player that plays a script and records every call it gets.
 */
public class Fixtures {

    /**
     * A map of empty rows over the given bottom rows, followed by the runners and enemies text.
     */
    public static String map(int turns, String characters, String... bottomRows) {
        StringBuilder text = new StringBuilder(turns + "\n");
        for (int row = bottomRows.length; row < World.FIELD_ROW_COUNT; row++) {
            text.append(".........................\n");
        }
        for (String row : bottomRows) {
            text.append(row).append('\n');
        }
        return text.append(characters).toString();
    }

    public static World world(String mapText) throws IOException {
        World world = new World();
        world.clear();
        TextCoder.decodeMap(new Scanner(mapText), world);
        return world;
    }

    /**
     * Answers waitForMove at tick t with moves[t] (no move past the end) and records every other
     * call as its name and arguments: a world as its state text, a position as "row column".
     */
    public static AbstractPlayer recorder(List<String> calls, String... moves) {
        return (AbstractPlayer) Proxy.newProxyInstance(AbstractPlayer.class.getClassLoader(),
                new Class<?>[]{AbstractPlayer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("waitForMove")) {
                        Move move = new Move();
                        int t = (int) (double) (Double) args[0];
                        Move.fromString(move, t < moves.length ? moves[t] : "NONE");
                        return move;
                    }
                    calls.add(method.getName() + (args == null ? ""
                            : Arrays.stream(args).map(Fixtures::text).collect(Collectors.joining(" ", " ", ""))));
                    return null;
                });
    }

    private static String text(Object value) {
        if (value instanceof World) {
            return TextCoder.encodeState((World) value);
        }
        if (value instanceof Position) {
            return (int) ((Position) value).getRow() + " " + (int) ((Position) value).getColumn();
        }
        if (value instanceof Move[]) {
            return Arrays.toString((Move[]) value);
        }
        if (value instanceof boolean[]) {
            return Arrays.toString((boolean[]) value);
        }
        return String.valueOf(value);
    }
}
