/*
 * Immutable row and column pair stored as doubles, so it can hold points between cells. The
 * integer accessors check that a coordinate is whole, shift moves one cell, and interpolate blends
 * two positions. equals and hashCode compare coordinates by value, which lets the chase search use
 * positions as map keys.
 */
package icpc.challenge.world;

import java.io.Serializable;

public class Position implements Serializable {

	// ====================================================
	// MEMBER VARIABLES
	// ====================================================
	private final double row;
	private final double column;

	// ====================================================
	// CONSTRUCTORS
	// ====================================================

	public Position(double row, double column) {
		this.row = row;
		this.column = column;
	}

	public Position(Position other) {
		this(other.getRow(), other.getColumn());
	}

	// ====================================================
	// PUBLIC METHODS
	// ====================================================

	public double getRow() {
		return row;
	}

	public double getColumn() {
		return column;
	}

	public int getIntegerRow() {
		// Throws instead of truncating: row 2.5 fails, while 3.0 returns 3.
		if ((int) row != row) {
			throw new RuntimeException("Expected integer row.");
		}
		return (int) row;
	}

	public int getIntegerColumn() {
		if ((int) column != column) {
			throw new RuntimeException("Expected integer column.");
		}
		return (int) column;
	}

	public Position duplicate() {
		return new Position(this);
	}

	public boolean isInteger() {
		return getRow() == (int) getRow() && getColumn() == (int) getColumn();
	}

	/**
	 * Rows grow downward, so TOP subtracts one and BOTTOM adds one. For example, (2,5) shifted
	 * LEFT gives (2,4). A null direction returns an equal copy.
	 */
	public Position shift(Move.Direction d) {
		if (d == null) {
			return duplicate();
		}
		Position shifted;
		switch (d) {
		case TOP:
			shifted = new Position(getRow() - 1, getColumn());
			break;
		case RIGHT:
			shifted = new Position(getRow(), getColumn() + 1);
			break;
		case BOTTOM:
			shifted = new Position(getRow() + 1, getColumn());
			break;
		case LEFT:
			shifted = new Position(getRow(), getColumn() - 1);
			break;
		default:
			throw new RuntimeException("Unexpected direction [direction=" + d + "].");
		}
		return shifted;
	}

	/**
	 * distance is the fraction of the way from left to right: 0 gives left, 1 gives right, and 0.5
	 * from (2,4) to (2,6) gives (2,5). Values outside 0 to 1 are not clamped, and a null end
	 * yields null.
	 */
	public static Position interpolate(Position left, Position right, double distance) {
		if (left == null || right == null) {
			return null;
		}
		return new Position(
				left.getRow() + distance * (right.getRow() - left.getRow()),
				left.getColumn() + distance * (right.getColumn() - left.getColumn()));
	}

	// ====================================================
	// OVERRIDDEN METHODS
	// ====================================================

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Position position = (Position) o;

		// Double.compare treats 0.0 and -0.0 as different, and NaN as equal to itself.
		if (Double.compare(position.column, column) != 0) return false;
		if (Double.compare(position.row, row) != 0) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result;
		long temp;
		// Both +0.0 and -0.0 fail the != test and hash as 0. equals tells them apart, but equal
		// positions still always hash alike.
		temp = row != +0.0d ? Double.doubleToLongBits(row) : 0L;
		result = (int) (temp ^ (temp >>> 32));
		temp = column != +0.0d ? Double.doubleToLongBits(column) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "(row=" + row + ", column=" + column + ')';
	}

}
