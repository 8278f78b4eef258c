/*
 * A single action: a direction or none, plus a dig flag. toString and fromString convert it to and
 * from text such as NONE, LEFT or DIG_LEFT. sanitize drops dig requests that are not sideways.
 */
package icpc.challenge.world;

import java.io.Serializable;

public class Move implements Serializable, Duplicatable<Move> {

	// ====================================================
	// NESTED TYPES
	// ====================================================

	public enum Direction {
		TOP,
		RIGHT,
		BOTTOM,
		LEFT
	}

	// ====================================================
	// CONSTANTS
	// ====================================================

	private static final String DIG_PREFIX = "DIG_";

	// ====================================================
	// FIELDS
	// ====================================================

	public Direction direction;
	public boolean dig;

	// ====================================================
	// CONSTRUCTORS
	// ====================================================

	public Move(Direction direction) {
		this.direction = direction;
	}

	/**
	 * A null direction with dig false means no move.
	 */
	public Move() {}

	// ====================================================
	// PUBLIC METHODS
	// ====================================================

	@Override
	public Move duplicate() {
		Move m = new Move();
		m.direction = direction;
		m.dig = dig;
		return m;
	}

	public void flip() {
	}

	public void sanitize() {
		// A dig with TOP, BOTTOM or no direction becomes no move. For example, dig BOTTOM ends as
		// direction null and dig false.
		if (dig && direction != Direction.LEFT && direction != Direction.RIGHT) {
			direction = null;
			dig = false;
		}
	}

	@Override
	public String toString() {
		// A dig that is not LEFT or RIGHT throws here, so sanitize such moves first.
		if (dig) {
			if (direction == Direction.LEFT || direction == Direction.RIGHT) {
				return DIG_PREFIX + direction;
			} else {
				throw new RuntimeException("Direction must be LEFT or RIGHT because of dig is true.");
			}
		}
		if (direction == null) {
			return "NONE";
		}
		return direction.toString();
	}

	/**
	 * Fills an existing Move instead of returning one. DIG_RIGHT sets dig true and RIGHT, and NONE
	 * or null clears the direction. Unknown text or a null str throws inside the try and is
	 * caught, leaving no move. DIG_TOP parses as a dig upward.
	 */
	public static void fromString(Move m, String str) {
		try {
			if (str.startsWith(DIG_PREFIX)) {
				m.dig = true;
				m.direction = Direction.valueOf(str.substring(DIG_PREFIX.length()));
			} else {
				m.dig = false;
				if ("null".equals(str) || "NONE".equals(str)) {
					m.direction = null;
				} else {
					m.direction = Direction.valueOf(str);
				}
			}
		} catch (RuntimeException e) {
			m.direction = null;
			m.dig = false;
		}
	}

}
