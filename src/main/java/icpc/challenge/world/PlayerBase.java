/*
 * Adapter that gives empty bodies for the begin, end, move report, step and finished callbacks. A
 * subclass overrides only the ones it needs and supplies any other AbstractPlayer methods.
 */
package icpc.challenge.world;

public abstract class PlayerBase implements AbstractPlayer {

	@Override
	public void begin(double stime, World world) {}

	@Override
	public void end(double stime, World world) {}

	@Override
	public void runnerMoveReport(double stime, Move myMove, boolean success, Move otherMove, boolean otherSuccess) {}

	@Override
	public void enemyMoveReport(double stime, Move[] moves, boolean[] modes) {}

	@Override
	public void step(double stime, World world) {}

	@Override
	public void finished() {}

}
