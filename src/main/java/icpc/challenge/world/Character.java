/*
 * Shared base for moving pieces: a color, a fixed initial position and a reassignable current
 * position.
 */
package icpc.challenge.world;

public abstract class Character<T extends Entity> extends Entity<T> {
	
	public Position position;
	public final Position initialPosition;

	public Character(int color, int initialRow, int initialColumn, int row, int column) {
		this.color = color;
		this.initialPosition = new Position(initialRow, initialColumn);
		this.position = new Position(row, column);
	}

	public Character(int color, Position initialPosition, Position position) {
		this.color = color;
		this.initialPosition = initialPosition;
		this.position = position;
	}

	/**
	 * Shares the other's Position objects instead of copying them. Position's fields are final, so
	 * the copy only diverges once its position field is reassigned.
	 */
	public Character(Character other) {
		this.color = other.color;
		this.initialPosition = other.initialPosition;
		this.position = other.position;
	}

}
