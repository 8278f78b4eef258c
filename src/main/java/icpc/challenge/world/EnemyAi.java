/*
 * Strategy that picks an enemy's next move from the world, and copies itself together with any
 * state it keeps between calls.
 */
package icpc.challenge.world;

import java.io.Serializable;

public interface EnemyAi extends Serializable {

	Move move(Enemy enemy, World world);

	EnemyAi duplicate();

}
