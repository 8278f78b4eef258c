package icpc.challenge.main;

import icpc.challenge.world.Move;
import icpc.challenge.world.PlayerBase;
import icpc.challenge.world.Position;
import icpc.challenge.world.World;

/**
 * A simple player that does nothing.
 *
 * You can use it as a base class for your own player.
 * Just override the event methods you are interested in.
 */
public class DoNothingPlayer extends PlayerBase {
    /**
     * Each call builds a new Move, so callers never share one move object between turns.
     */
    @Override
    public Move waitForMove(double time, long timeout) {
        // Always returning an empty move means "do nothing".
        return new Move();
    }

    /**
     * Ignores the world state; a subclass that needs the map or positions should override this and
     * keep what it needs here.
     */
    @Override
    public void snapshot(double time, World world) {

    }

    //========= Event methods ========/
    // Implement the following methods to react to changes in the game.

    @Override
    public void onRunnerRespawned(double time, int runnerIndex, Position position) {

    }

    @Override
    public void onEnemyRespawned(double time, Position position) {

    }

    @Override
    public void onGoldCollected(double time, int playerIndex, Position position) {

    }

    /**
     * Every event handler below is a no-op, so overriding any one of them alone is enough.
     */
    @Override
    public void onGoldRespawned(double time, Position position) {

    }

    @Override
    public void onRunnerKilledByEnemy(double time, int playerIndex, Position position) {

    }

    @Override
    public void onRunnerKilledByBrick(double time, int playerIndex, Position position, boolean dugByOther) {

    }

    @Override
    public void onEnemyKilled(double time, int killerIndex, Position position) {

    }

    @Override
    public void onBrickStateChanged(double time, double stateAfter, Position position) {

    }

    @Override
    public void ready() {

    }

}
