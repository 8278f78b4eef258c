/*
 * Callback contract through which a game reports to an observer. begin and end bracket a run, and
 * snapshot and step receive the world at a given time. The move reports carry the runners' and
 * enemies' moves, each with a flag. The on... methods signal single events at a position, and
 * ready and finished take no arguments.
 */
package icpc.challenge.world;

public interface AbstractView {
	
	void begin(double time, World world);
	
	void end(double time, World world);
	
	void snapshot(double time, World world);
	
	void step(double time, World world);
	
	void runnerMoveReport(double time, Move move, boolean moveFlag, Move otherMove, boolean otherMoveFlag);
	
	void enemyMoveReport(double time, Move[] moves, boolean[] moveFlags);
	
	void onGoldCollected(double time, int runnerIndex, Position position);
	
	void onGoldRespawned(double time, Position position);
	
	void onRunnerKilledByEnemy(double time, int runnerIndex, Position position);
	
	void onRunnerKilledByBrick(double time, int runnerIndex, Position position, boolean dugByOther);
	
	void onEnemyKilled(double time, int killerIndex, Position position);
	
	void onRunnerRespawned(double time, int runnerIndex, Position position);
	
	void onEnemyRespawned(double time, Position position);
	
	void onBrickStateChanged(double time, double stateAfter, Position position);
	
	void ready();
	
	void finished();
}
