/*
 * Moves an enemy by chasing nearby runners, and otherwise replays a looping script of T, R, B and
 * L letters. Each call to move does one of four things: it resets state for an absent enemy, takes
 * a script step while the enemy falls, idles on the tick right after a move, or runs getMove.
 * getMove does a breadth-first search over cells the enemy can enter and leave again, then chases
 * the nearest runner within a per-runner distance limit. Each chase step is pushed on a stack so
 * the enemy can retrace its path once the chase ends.
 */
package icpc.challenge.world;

import static icpc.challenge.world.Move.Direction.BOTTOM;
import static icpc.challenge.world.Move.Direction.LEFT;
import static icpc.challenge.world.Move.Direction.RIGHT;
import static icpc.challenge.world.Move.Direction.TOP;
import static icpc.challenge.world.World.Cell.BRICK;
import static icpc.challenge.world.World.Cell.LADDER;
import static icpc.challenge.world.World.Cell.REMOVED_BRICK;
import static icpc.challenge.world.World.FIELD_COLUMN_COUNT;
import static icpc.challenge.world.World.FIELD_ROW_COUNT;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;

public class EnemyAiAdvancedImpl implements EnemyAi {

	/**
	 * Marks cells the search has not reached. Every hunting limit is below it, so those cells
	 * never count as in range.
	 */
	private static final int INF = Integer.MAX_VALUE / 2;

	/**
	 * Simulation time of the last chosen move, used by move to idle on the following tick. -1
	 * means no move yet.
	 */
	private double lastMoveTime = -1.0;
	/**
	 * Chase steps taken so far, popped in reverse to walk back once no runner is in range. It is
	 * cleared when the enemy has no position.
	 */
	private Stack<Move> pathStack = new Stack<Move>();

	/**
	 * Search-distance limits for runners. The runner whose index equals the enemy's master gets 4
	 * and other runners get 8. With no master, every runner gets 5.
	 */
	private static final int MAX_HUNTING_DISTANCE_FOR_MASTER = 4;
	private static final int MAX_HUNTING_DISTANCE_FOR_NON_MASTER = 8;
	private static final int MAX_HUNTING_DISTANCE = 5;

	/**
	 * Simulates one step for the search. A null direction stays put. Standing in empty or gold
	 * over empty or gold means falling one row, whatever the direction. TOP needs a ladder here
	 * and no brick above, and LEFT or RIGHT need no brick beside. BOTTOM needs a ladder, empty or
	 * gold both here and below. A blocked step returns from.
	 */
	private Position move(Position from, Move move, World world) {
		World.Cell current = world.getCell(from);
		Position top = from.shift(TOP);
		Position right = from.shift(RIGHT);
		Position bottom = from.shift(BOTTOM);
		Position left = from.shift(LEFT);
		if (move.direction == null) {
			return from;
		}
		if (current.isEmptyOrGold() && world.getCell(bottom).isEmptyOrGold()) {
			return bottom;
		}
		switch (move.direction) {
		case TOP:
			if (current == LADDER && world.getCell(top) != BRICK) {
				return top;
			}
			break;
		case RIGHT:
			if (world.getCell(right) != BRICK) {
				return right;
			}
			break;
		case BOTTOM:
			if ((current == LADDER || current.isEmptyOrGold())
					&& (world.getCell(bottom) == LADDER || world.getCell(bottom).isEmptyOrGold())) {
				return bottom;
			}
			break;
		case LEFT:
			if (world.getCell(left) != BRICK) {
				return left;
			}
			break;
		default:
			break;
		}
		return from;
	}

	/**
	 * Order used both to expand neighbours and to break ties: up first, then toward the other half
	 * of the field, then down, then back toward the starting half.
	 */
	private Move.Direction[] getPreferenceOrderOfMoves(Enemy.Side side) {
		Move.Direction[] preferences = null;
		if (side == Enemy.Side.LEFT) {
			preferences = new Move.Direction[]{TOP, RIGHT, BOTTOM, LEFT};
		} else {
			preferences = new Move.Direction[]{TOP, LEFT, BOTTOM, RIGHT};
		}
		return preferences;
	}

	/**
	 * Breadth-first search with unit steps, so the first time a cell is reached gives its shortest
	 * distance. The strict > test keeps that first path, letting the preference order decide
	 * between equal paths. Returns a Move with a null direction when no runner lies within its
	 * limit.
	 */
	private Move getChasingMove(Position from, World world, int[] maxHuntingDistance, Enemy.Side side) {
		
		int[][] distances = new int[FIELD_ROW_COUNT][FIELD_COLUMN_COUNT];
		for (int[] row : distances) {
			Arrays.fill(row, INF);
		}
		Map<Position, Position> parent = new HashMap<Position, Position>();
		Map<Position, Move.Direction> directions = new HashMap<Position, Move.Direction>();
		distances[from.getIntegerRow()][from.getIntegerColumn()] = 0;
		Queue<Position> queue = new LinkedList<Position>();
		queue.add(from);
		while (!queue.isEmpty()) {
			Position current = queue.poll();
			int currentDistance = distances[current.getIntegerRow()][current.getIntegerColumn()];
			for (Move.Direction direction : getPreferenceOrderOfMoves(side)) {
				Position nextCell = move(current, new Move(direction), world);
				if (!nextCell.equals(current)) {
					// Cells off the field, bricks and removed bricks are never entered.
					if (!isValidCellToBeInto(nextCell, world)) {
						continue;
					}
					// Only steps undone by the opposite move are kept. For example, a fall onto a
					// non-ladder cell cannot be climbed back with TOP, so it is dropped. Each step
					// that getMove pushes can therefore be walked back by its reverse.
					if (!isReversibleMove(current, nextCell, new Move(direction), world)) {
						continue;
					}
					if (distances[nextCell.getIntegerRow()][nextCell.getIntegerColumn()] > currentDistance + 1) {
						distances[nextCell.getIntegerRow()][nextCell.getIntegerColumn()] = currentDistance + 1;
						directions.put(nextCell, direction);
						parent.put(nextCell, current);
						queue.add(nextCell);
					}
				}
			}
		}
		int bestDistance = INF;
		Move bestMove = new Move();
		for (int i = 0; i < world.runners.length; i++) {
			Runner r = world.runners[i];
			// Runners with no position are skipped. Others must have whole-number coordinates, or
			// getIntegerRow throws.
			if (r.position == null) {
				continue;
			}
			int runnerDistance = distances[r.position.getIntegerRow()][r.position.getIntegerColumn()];
			// Unreached cells hold INF, which exceeds every limit, so unreachable runners drop out
			// here.
			if (runnerDistance > maxHuntingDistance[i]) {
				continue;
			}
			// A runner on the enemy's own cell is at distance 0 and its cell has no parent, so the
			// direction is null and the result is no move.
			Move.Direction direction = restorePath(parent, directions, r.position);
			if (runnerDistance < bestDistance) {
				bestDistance = runnerDistance;
				bestMove = new Move(direction);
			} else if (runnerDistance == bestDistance) {
				// On equal distance, the direction earlier in the preference order wins. For
				// example, for side LEFT, TOP (index 0) beats RIGHT (index 1).
				if (compareDirections(bestMove.direction, direction, side) > 0) {
					bestMove = new Move(direction);
				}
			}
		}
		return bestMove;
	}

	private boolean isValidCellToBeInto(Position position, World world) {
		if (!world.isOnField(position)) {
			return false;
		}
		if (world.getCell(position) == BRICK || world.getCell(position) == REMOVED_BRICK) {
			return false;
		}
		return true;
	}

	private boolean isReversibleMove(Position from, Position to, Move move, World world) {
		return from.equals(move(to, reverseMove(move), world));
	}

	private int compareDirections(Move.Direction direction1, Move.Direction direction2, Enemy.Side side) {
		Move.Direction[] preferences = getPreferenceOrderOfMoves(side);
		// Negative when direction1 comes earlier. A null direction has index -1, so it counts as
		// preferred over any real direction.
		return Arrays.asList(preferences).indexOf(direction1) - Arrays.asList(preferences).indexOf(direction2);
	}

	/**
	 * Walks parent links back to the search origin, which has none. Returns the direction of the
	 * last link walked, which is the first step out of the origin. For the path origin, A by
	 * RIGHT, B by TOP, it returns RIGHT for B.
	 */
	private Move.Direction restorePath(Map<Position, Position> parent, Map<Position, Move.Direction> directions, Position p) {
		Move.Direction direction = null;
		while (parent.containsKey(p)) {
			direction = directions.get(p);
			p = parent.get(p);
		}
		return direction;
	}

	/**
	 * Looping script of move letters, and the index of the next letter to play.
	 */
	private String program;
	private int programIndex;

	public EnemyAiAdvancedImpl(String program) {
		this.program = program;
		programIndex = 0;
	}

	@Override
	public Move move(Enemy enemy, World world) {
		// An absent enemy drops its retrace stack and restarts its script, so it begins fresh when
		// it reappears.
		if (enemy.position == null) {
			pathStack = new Stack<Move>();
			programIndex = 0;
			return new Move();
		}
		Position from = enemy.position;
		Position to = from.shift(Move.Direction.BOTTOM);
		// While the enemy falls, the script still advances one letter per call and lastMoveTime is
		// updated.
		if (world.getCell(from).isEmptyOrGold() && world.getCell(to).isEmptyOrGold()) {
			return getMoveViaProgram(world);
		}

		// Times are compared exactly. After a move at stime 10, the call at 11 returns no move and
		// the call at 12 moves again, because lastMoveTime stays 10 while idling.
		if (world.stime - 1.0 != lastMoveTime) {
			return getMove(enemy, world);
		}

		return new Move();
	}

	/**
	 * Only the four directions are mapped. A null direction throws.
	 */
	private Move reverseMove(Move move) {
		if (move.direction == TOP) {
			return new Move(BOTTOM);
		}
		if (move.direction == BOTTOM) {
			return new Move(TOP);
		}
		if (move.direction == LEFT) {
			return new Move(RIGHT);
		}
		if (move.direction == RIGHT) {
			return new Move(LEFT);
		}
		throw new IllegalArgumentException("Unexpected move [move=" + move + "].");
	}

	/**
	 * Chases first. Without a target it undoes the latest chase step, and only with an empty stack
	 * does it play the script. lastMoveTime is set on every path.
	 */
	private Move getMove(Enemy enemy, World world) {
		Move move = getChasingMove(
				enemy.position, world, setupMaxDistanceForRunners(enemy, world.runners), enemy.initialSide);
		lastMoveTime = world.stime;
		if (move.direction != null) {
			// Only non-null directions are pushed, so the reverseMove in the next branch always
			// gets a direction.
			pathStack.add(move.duplicate());
			return move;
		} else if (!pathStack.isEmpty()) {
			return reverseMove(pathStack.pop());
		}
		return getMoveViaProgram(world);
	}

	/**
	 * Limits are indexed by position in the runners array, and master is compared with that index.
	 */
	private int[] setupMaxDistanceForRunners(Enemy enemy, Runner[] runners) {

		int[] maxDistance = new int[runners.length];

		for (int i = 0; i < runners.length; i++) {
			if (enemy.master == -1) {
				// all runners
				maxDistance[i] = MAX_HUNTING_DISTANCE;
			} else if (enemy.master == i) {
				// running for master
				maxDistance[i] = MAX_HUNTING_DISTANCE_FOR_MASTER;
			} else {
				// running for non master
				maxDistance[i] = MAX_HUNTING_DISTANCE_FOR_NON_MASTER;
			}
		}

		return maxDistance;
	}

	/**
	 * Reads the current letter, treats anything other than T, R, B or L as a pause, and advances
	 * with wrap-around. For example, for "TLx" at index 2 it returns no move and sets the index to
	 * 0. An empty program makes charAt(0) throw.
	 */
	public Move getMoveViaProgram(World world) {
		Move move = new Move();
		lastMoveTime = world.stime;
		switch (program.charAt(programIndex)) {
		case 'T': move.direction = Move.Direction.TOP; break;
		case 'R': move.direction = Move.Direction.RIGHT; break;
		case 'B': move.direction = Move.Direction.BOTTOM; break;
		case 'L': move.direction = Move.Direction.LEFT; break;
		default: break;
		}
		programIndex = (programIndex + 1) % program.length();
		return move;
	}

	/**
	 * Mirrors a script left to right by swapping L and R and keeping every other letter, so "TLRB"
	 * becomes "TRLB".
	 */
	public static String flipProgram(String program) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < program.length(); ++i) {
			switch (program.charAt(i)) {
				case 'R':
					result.append('L');
					break;
				case 'L':
					result.append('R');
					break;
				default:
					result.append(program.charAt(i));
			}
		}
		return result.toString();
	}

	public String getProgram() {
		return program;
	}

	/**
	 * There is no bounds check, so an index at or beyond the program length makes the next
	 * getMoveViaProgram throw.
	 */
	public void setProgramIndex(int i) {
		this.programIndex = i;
	}

	/**
	 * Copies the program position, the time of the last move and the retrace stack.
	 */
	@Override
	public EnemyAi duplicate() {
		EnemyAiAdvancedImpl result = new EnemyAiAdvancedImpl(program);
		result.setProgramIndex(programIndex);
		result.lastMoveTime = lastMoveTime;
		for (Move move : pathStack) {
			result.pathStack.add(move.duplicate());
		}
		return result;
	}

}
