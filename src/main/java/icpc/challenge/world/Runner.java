/*
 * Red or blue character carrying a score and a dig countdown. The two building constructors reject
 * any other color. wins compares scores strictly, so a tie is a win for neither side.
 */
package icpc.challenge.world;

public class Runner extends Character<Runner> {

	public int score;
	public int remainingToDigTicks;

	public Runner(int color, int initialRow, int initialColumn, int row, int column, int remainingToDigTicks) {
		super(color, initialRow, initialColumn, row, column);
		this.remainingToDigTicks = remainingToDigTicks;
		// The copy constructor skips this check and copies score, which starts at 0 in the other
		// constructors.
		if (color != RED && color != BLUE) {
			throw new IllegalArgumentException("Expected color to be BLUE or RED.");
		}
	}

	public Runner(int color, Position initialPosition, Position position, int remainingToDigTicks) {
		super(color, initialPosition, position);
		this.remainingToDigTicks = remainingToDigTicks;
		if (color != RED && color != BLUE) {
			throw new IllegalArgumentException("Expected color to be BLUE or RED.");
		}
	}

	public Runner(Runner other) {
		super(other);
		this.score = other.score;
		this.remainingToDigTicks = other.remainingToDigTicks;
	}

	@Override
	public Runner duplicate() {
		return new Runner(this);
	}

	public boolean wins(Runner opponent) {
		return score > opponent.score;
	}

}
