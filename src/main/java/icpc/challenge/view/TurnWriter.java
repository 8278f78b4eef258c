/*
 * Records a game as text by passing selected view callbacks to a file stream. begin writes the
 * map, and each snapshot writes the rounded time followed by the encoded state. Each runner move
 * report writes both moves, each followed by its outcome flag. end writes an end marker and closes
 * the stream, so it must come last. The other callbacks do nothing.
 */
package icpc.challenge.view;

import icpc.challenge.link.TextCoder;
import icpc.challenge.world.AbstractView;
import icpc.challenge.world.Move;
import icpc.challenge.world.Position;
import icpc.challenge.world.World;

import java.io.IOException;
import java.io.PrintStream;

public class TurnWriter implements AbstractView{
	
	private PrintStream output;

	/**
	 * PrintStream(String) creates or truncates the named file, and failing to open it surfaces as
	 * the declared IOException.
	 */
	public TurnWriter(String file) throws IOException{
		output=new PrintStream(file);
	}
	
	@Override
	public void begin(double time, World world) {
		TextCoder.encodeMap(output, world);
	}

	@Override
	public void snapshot(double time, World world) {
		// Math.round gives the nearest whole tick: 12.5 is written as 13 and 12.4 as 12.
		output.printf("%d\n",(int)Math.round(time));
		TextCoder.encodeState(output, world);
	}

	@Override
	public void step(double time, World world) {}

	@Override
	public void runnerMoveReport(double time, Move myMove, boolean ok, Move otherMove, boolean otherOk) {
		TextCoder.encodeMove(output, myMove);
		// %b prints true or false on its own line after each encoded move.
		output.printf("%b\n",ok);
		TextCoder.encodeMove(output, otherMove);
		output.printf("%b\n",otherOk);
	}

	@Override
	public void enemyMoveReport(double time, Move[] moves, boolean[] modes) {}

	@Override
	public void ready() {}

	@Override
	public void end(double time, World world) {
		output.printf("end\n");
		output.close();
	}

	@Override
	public void finished() {}

	@Override
	public void onGoldCollected(double time, int runnerColor, Position position) {}

	@Override
	public void onGoldRespawned(double time, Position position) {}

	@Override
	public void onRunnerKilledByEnemy(double time, int index, Position position) {}

	@Override
	public void onRunnerKilledByBrick(double time, int index, Position position, boolean dugByOther) {}

	@Override
	public void onRunnerRespawned(double time, int index, Position position) {}

	@Override
	public void onBrickStateChanged(double time, double stateAfter, Position position) {}

	@Override
	public void onEnemyKilled(double time, int killerIndex, Position position) {}

	@Override
	public void onEnemyRespawned(double time, Position position) {}

}
