/*
 * Turns arrow and A/D key presses into game moves for a human player. A Swing key listener from
 * newKeyListener records the latest key in one pending move, and the game polls waitForMove, which
 * hands back a copy and clears the pending direction so each press is acted on at most once. Both
 * sides lock this player's monitor. Snapshots, readiness and game events are received but not
 * acted on.
 */
package icpc.challenge.view;

import icpc.challenge.world.Move;
import icpc.challenge.world.PlayerBase;
import icpc.challenge.world.Position;
import icpc.challenge.world.World;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * This is a player for interactive challenge runs.
 * It allows to play with the keyboard.
 */
public class InteractivePlayer extends PlayerBase {
    /**
     * The only state shared between the key listener, which writes it, and waitForMove, which
     * reads and clears it, both holding this player's monitor. It holds just the most recent key; a
     * second press before the next poll replaces the first.
     */
    private final Move nextMove = new Move();

    /**
     * A null direction means no key was pressed since the last poll, so a fresh empty Move is
     * returned instead of the pending one.
     */
    @Override
    public synchronized Move waitForMove(double time, long timeout) {
        if (nextMove.direction == null) {
            return new Move();
        }
        // A duplicate is returned because nextMove keeps being rewritten by the listener once the
        // lock is released. Only direction is cleared; the stale dig flag is harmless because
        // every key case sets dig again before setting a direction.
        Move move = nextMove.duplicate();
        nextMove.direction = null;
        return move;
    }

    @Override
    public void snapshot(double time, World world) {

    }

    @Override
    public void ready() {
    }

    public KeyListener newKeyListener() {
        return new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Locks the outer player rather than the anonymous listener, so this shares the
                // monitor that the synchronized waitForMove holds.
                synchronized (InteractivePlayer.this) {
                    // Arrow keys move without digging, while A and D dig left or right; there is
                    // no digging key for up or down. Any other key leaves the pending move as it
                    // was. For example, pressing A and then RIGHT before a poll yields RIGHT with
                    // dig false.
                    switch (e.getKeyCode()) {
                        case KeyEvent.VK_LEFT:
                            nextMove.dig = false;
                            nextMove.direction = Move.Direction.LEFT;
                            break;
                        case KeyEvent.VK_UP:
                            nextMove.dig = false;
                            nextMove.direction = Move.Direction.TOP;
                            break;
                        case KeyEvent.VK_RIGHT:
                            nextMove.dig = false;
                            nextMove.direction = Move.Direction.RIGHT;
                            break;
                        case KeyEvent.VK_DOWN:
                            nextMove.dig = false;
                            nextMove.direction = Move.Direction.BOTTOM;
                            break;
                        case KeyEvent.VK_A:
                            nextMove.dig = true;
                            nextMove.direction = Move.Direction.LEFT;
                            break;
                        case KeyEvent.VK_D:
                            nextMove.dig = true;
                            nextMove.direction = Move.Direction.RIGHT;
                            break;
                    }
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }
        };
    }

    @Override
    public void onGoldCollected(double time, int playerIndex, Position position) {

    }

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
    public void onRunnerRespawned(double time, int runnerIndex, Position position) {

    }

    @Override
    public void onEnemyKilled(double time, int killerIndex, Position position) {

    }

    @Override
    public void onEnemyRespawned(double time, Position position) {

    }

    @Override
    public void onBrickStateChanged(double time, double stateAfter, Position position) {
    }
}
