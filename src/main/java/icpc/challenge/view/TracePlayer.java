package icpc.challenge.view;

import icpc.challenge.link.TextCoder;
import icpc.challenge.world.AbstractView;
import icpc.challenge.world.Move;
import icpc.challenge.world.World;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Replays a record written by TurnWriter on a view: the map once, then ticks with their states
 * and runner move reports in the order they were written, up to "end".
 */
public class TracePlayer {

	/**
	 * Makes the calls that TurnWriter recorded: begin, snapshot at each tick, runnerMoveReport at
	 * the last tick read and end. With ready set, view.ready() comes first. A bad record ends in
	 * the exception that TextCoder or the Scanner throws.
	 */
	public static void playTrace(AbstractView view, InputStream input, boolean ready) throws IOException {
		if (ready) {
			view.ready();
		}
		Scanner scanner = new Scanner(input);
		World world = new World();
		world.clear();
		TextCoder.decodeMap(scanner, world);
		view.begin(0, world);
		while (!scanner.hasNext("end")) {
			if (scanner.hasNextInt()) {
				world.stime = scanner.nextInt();
				TextCoder.decodeState(scanner, world);
				view.snapshot(world.stime, world);
			} else {
				Move move = new Move();
				Move otherMove = new Move();
				TextCoder.decodeMove(scanner, move);
				boolean moveFlag = scanner.nextBoolean();
				TextCoder.decodeMove(scanner, otherMove);
				view.runnerMoveReport(world.stime, move, moveFlag, otherMove, scanner.nextBoolean());
			}
		}
		world.stime = world.turns;
		view.end(world.turns, world);
	}
}
