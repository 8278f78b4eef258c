/*
 * Base for coloured game objects. color holds one of RED, BLUE or GREY, colorNames gives each
 * value a one-letter code, and flip swaps red and blue while leaving grey alone.
 */
package icpc.challenge.world;

import java.io.Serializable;

public abstract class Entity<T extends Entity> implements Serializable, Duplicatable<T> {

	// ====================================================
	// CONSTANTS
	// ====================================================

	public static final int RED = 0;
	public static final int BLUE = 1;
	public static final int GREY = 2;

	/**
	 * Indexed by color value, so its order must match the constants. A color outside 0 to 2 makes
	 * getColorChar throw ArrayIndexOutOfBoundsException.
	 */
	public static final char[] colorNames = new char[]{'R', 'B', 'G'};

	// ====================================================
	// FIELDS
	// ====================================================

	public int color;

	// ====================================================
	// PUBLIC METHODS
	// ====================================================

	public char getColorChar() {
		return colorNames[color];
	}

	/**
	 * Any value other than the three constants throws.
	 */
	public static int flipColor(int color) {
		switch (color) {
		case RED:
			return BLUE;
		case BLUE:
			return RED;
		case GREY:
			return GREY;
		default:
			throw new RuntimeException("Unexpected entity color [color=" + color + "].");
		}
	}

	public void flip() {
		color = flipColor(color);
	}

}
