/*
 * Grey character that records which half of the field it started in, and optionally the runner
 * color it cooperates with. flip swaps that color along with the inherited one.
 */
package icpc.challenge.world;

public class Enemy extends Character<Enemy> {

	public enum Side {
		LEFT,
		RIGHT
	}

	public Side initialSide;

	// color of runner that makes this enemy co-operative
	// or -1 if this enemy is not co-operative and works alone
	public int master;

	public Enemy(Position initialPosition, Position position) {
		super(GREY, initialPosition, position);

		this.master = -1;
		// Columns below half the field count are LEFT. For example, with a count of 20, column 9
		// is LEFT and column 10 is RIGHT.
		if (initialPosition.getIntegerColumn() < World.FIELD_COLUMN_COUNT / 2) {
			initialSide = Side.LEFT;
		} else {
			initialSide = Side.RIGHT;
		}
	}

	public Enemy(Enemy other) {
		super(other);
		this.master = other.master;
		this.initialSide = other.initialSide;
	}

	@Override
	public Enemy duplicate() {
		return new Enemy(this);
	}

	@Override
	public void flip() {
		super.flip();
		master = flipMaster(master);
	}

	/**
	 * Swaps RED and BLUE and keeps -1. Any other value, GREY included, throws.
	 */
	private int flipMaster(int master) {
		if (master == RED) {
			return BLUE;
		} else if (master == BLUE) {
			return RED;
		} else if (master == -1) {
			return -1;
		} else {
			throw new RuntimeException("Unexpected master color [master=" + master + "].");
		}
	}

}
