package icpc.challenge.main;

import icpc.challenge.world.AbstractPlayer;
import icpc.challenge.world.AbstractView;
import icpc.challenge.world.Character;
import icpc.challenge.world.Enemy;
import icpc.challenge.world.Move;
import icpc.challenge.world.Position;
import icpc.challenge.world.Runner;
import icpc.challenge.world.World;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Plays a match tick by tick under the game's rules. Views get the world itself; each player gets
 * a duplicate seen from its own side, where the blue player's world is flipped so that it is
 * runners[0], and runner indices in its events are swapped.
 */
public class Game {

	/**
	 * Milliseconds a player is given to answer waitForMove.
	 */
	public static final long MOVE_TIMEOUT = 1000;

	private final World world;
	private final AbstractPlayer[] players;
	private final List<AbstractView> views;

	/**
	 * Ticks at which dead runners and enemies come back.
	 */
	private final double[] runnerRespawnTimes = new double[2];
	private final double[] enemyRespawnTimes;

	/**
	 * Ticks at which collected gold and dug bricks come back, by cell, and who dug each brick.
	 */
	private final Map<Position, Double> goldRespawnTimes = new HashMap<>();
	private final Map<Position, Double> brickRestoreTimes = new HashMap<>();
	private final int[][] diggers = new int[World.FIELD_ROW_COUNT][World.FIELD_COLUMN_COUNT];

	public Game(World world, AbstractPlayer red, AbstractPlayer blue, List<AbstractView> views) {
		this.world = world;
		this.players = new AbstractPlayer[]{red, blue};
		this.views = views;
		this.enemyRespawnTimes = new double[world.enemies.length];
	}

	/**
	 * Plays world.turns ticks: ready and begin first, then end and finished after the last tick.
	 */
	public void play() {
		send(-1, (view, index) -> view.ready());
		sendWorld((view, seen) -> view.begin(0, seen));
		for (int t = 0; t < world.turns; t++) {
			tick(t);
		}
		world.stime = world.turns;
		sendWorld((view, seen) -> view.end(world.turns, seen));
		send(-1, (view, index) -> view.finished());
	}

	private void tick(int t) {
		world.stime = t;
		sendWorld((view, seen) -> view.snapshot(t, seen));

		Move[] moves = new Move[2];
		for (int i = 0; i < 2; i++) {
			Move move = world.runners[i].position == null ? null : players[i].waitForMove(t, MOVE_TIMEOUT);
			moves[i] = move == null ? new Move() : move.duplicate();
			moves[i].sanitize();
		}
		Move[] enemyMoves = new Move[world.enemies.length];
		for (int k = 0; k < enemyMoves.length; k++) {
			enemyMoves[k] = world.enemyAis[k].move(world.enemies[k], world);
		}

		// Runners act, red then blue, then the enemies move.
		Position[] runnersBefore = {world.runners[0].position, world.runners[1].position};
		boolean[] flags = new boolean[2];
		for (int i = 0; i < 2; i++) {
			flags[i] = world.runners[i].position != null && act(i, moves[i], t);
		}
		for (AbstractView view : views) {
			view.runnerMoveReport(t, moves[0], flags[0], moves[1], flags[1]);
		}
		players[0].runnerMoveReport(t, moves[0], flags[0], moves[1], flags[1]);
		players[1].runnerMoveReport(t, moves[1], flags[1], moves[0], flags[0]);

		Position[] enemiesBefore = new Position[enemyMoves.length];
		boolean[] enemyFlags = new boolean[enemyMoves.length];
		Move[] flippedMoves = new Move[enemyMoves.length];
		boolean[] flippedFlags = new boolean[enemyMoves.length];
		for (int k = 0; k < enemyMoves.length; k++) {
			Enemy enemy = world.enemies[k];
			enemiesBefore[k] = enemy.position;
			enemyFlags[k] = enemy.position != null && move(enemy, enemyMoves[k].direction);
		}
		for (int k = 0; k < enemyMoves.length; k++) {
			flippedMoves[k] = enemyMoves[enemyMoves.length - 1 - k];
			flippedFlags[k] = enemyFlags[enemyMoves.length - 1 - k];
		}
		for (AbstractView view : views) {
			view.enemyMoveReport(t, enemyMoves, enemyFlags);
		}
		players[0].enemyMoveReport(t, enemyMoves, enemyFlags);
		players[1].enemyMoveReport(t, flippedMoves, flippedFlags);

		// Runners come back, then die on an enemy's cell or when they swapped cells with one.
		for (int i = 0; i < 2; i++) {
			Runner runner = world.runners[i];
			if (runner.position == null && t >= runnerRespawnTimes[i]) {
				runner.position = runner.initialPosition;
				send(i, (view, index) -> view.onRunnerRespawned(t, index, runner.initialPosition));
			}
		}
		for (int i = 0; i < 2; i++) {
			for (int k = 0; k < enemyMoves.length; k++) {
				Position cell = world.runners[i].position;
				Position enemyCell = world.enemies[k].position;
				if (cell != null && enemyCell != null && (cell.equals(enemyCell)
						|| cell.equals(enemiesBefore[k]) && enemyCell.equals(runnersBefore[i]))) {
					kill(i, t);
					send(i, (view, index) -> view.onRunnerKilledByEnemy(t, index, cell));
				}
			}
		}

		// Gold comes back, then live runners take gold and coins.
		for (Position cell : due(goldRespawnTimes, t)) {
			setCell(cell, World.Cell.GOLD);
			send(-1, (view, index) -> view.onGoldRespawned(t, cell));
		}
		for (int i = 0; i < 2; i++) {
			Position cell = world.runners[i].position;
			if (cell != null && world.getCell(cell) == World.Cell.GOLD) {
				for (Runner runner : world.runners) {
					if (cell.equals(runner.position)) {
						runner.score += World.GOLD_COLLECT_SCORE;
					}
				}
				setCell(cell, World.Cell.EMPTY);
				goldRespawnTimes.put(cell, t + World.GOLD_RESPAWN_DELAY);
				int collector = cell.equals(world.runners[1 - i].position) ? -1 : i;
				send(collector, (view, index) -> view.onGoldCollected(t, index, cell));
			}
		}
		for (Runner runner : world.runners) {
			if (runner.position != null && world.coin[runner.position.getIntegerRow()][runner.position.getIntegerColumn()]) {
				runner.score += World.COIN_COLLECT_SCORE;
			}
		}
		for (Runner runner : world.runners) {
			if (runner.position != null) {
				world.coin[runner.position.getIntegerRow()][runner.position.getIntegerColumn()] = false;
			}
		}

		// Dug bricks come back and kill whoever is inside, then killed enemies come back.
		for (Position cell : due(brickRestoreTimes, t)) {
			restoreBrick(cell, t);
		}
		for (int k = 0; k < enemyMoves.length; k++) {
			Enemy enemy = world.enemies[k];
			if (enemy.position == null && t >= enemyRespawnTimes[k]) {
				enemy.position = enemy.initialPosition;
				send(-1, (view, index) -> view.onEnemyRespawned(t, enemy.initialPosition));
			}
		}

		for (Runner runner : world.runners) {
			if (runner.remainingToDigTicks > 0) {
				runner.remainingToDigTicks--;
			}
		}
	}

	/**
	 * A dig works when the runner may dig again, is not falling, and the cell diagonally below on
	 * that side is a brick with an empty-like cell above it. A refused dig only lets the runner
	 * fall. Returns whether the move did what it asked.
	 */
	private boolean act(int index, Move move, int t) {
		Runner runner = world.runners[index];
		if (!move.dig) {
			return move(runner, move.direction);
		}
		Position side = runner.position.shift(move.direction);
		Position brick = side.shift(Move.Direction.BOTTOM);
		boolean standing = world.nextPosition(runner.position, null, false).equals(runner.position);
		if (runner.remainingToDigTicks == 0 && standing && world.isOnField(brick)
				&& world.getCell(brick) == World.Cell.BRICK && world.getCell(side).isEmptyLike()) {
			setCell(brick, World.Cell.REMOVED_BRICK);
			diggers[brick.getIntegerRow()][brick.getIntegerColumn()] = index;
			brickRestoreTimes.put(brick, (double) t + World.BRICK_RESTORE_DELAY);
			runner.remainingToDigTicks = World.RUNNER_DIGGING_DELAY;
			send(-1, (view, i) -> view.onBrickStateChanged(t, 0, brick));
			return true;
		}
		move(runner, null);
		return false;
	}

	/**
	 * Moves a live character with world.nextPosition; returns whether it went where it asked.
	 */
	private boolean move(Character<?> character, Move.Direction direction) {
		Position next = world.nextPosition(character.position, direction, false);
		boolean done = next.equals(character.position.shift(direction));
		character.position = next;
		return done;
	}

	/**
	 * A runner inside dies, and the other runner scores when it dug the brick; an enemy inside
	 * dies, the digger scores and becomes its master.
	 */
	private void restoreBrick(Position cell, int t) {
		setCell(cell, World.Cell.BRICK);
		send(-1, (view, index) -> view.onBrickStateChanged(t, 1, cell));
		int digger = diggers[cell.getIntegerRow()][cell.getIntegerColumn()];
		for (int i = 0; i < 2; i++) {
			if (cell.equals(world.runners[i].position)) {
				boolean dugByOther = digger != i;
				kill(i, t);
				send(i, (view, index) -> view.onRunnerKilledByBrick(t, index, cell, dugByOther));
				if (dugByOther) {
					world.runners[digger].score += World.RUNNER_KILL_SCORE;
				}
			}
		}
		for (int k = 0; k < world.enemies.length; k++) {
			Enemy enemy = world.enemies[k];
			if (cell.equals(enemy.position)) {
				enemy.position = null;
				enemy.master = digger;
				enemyRespawnTimes[k] = t + World.ENEMY_RESPAWN_DELAY;
				send(digger, (view, index) -> view.onEnemyKilled(t, index, cell));
				world.runners[digger].score += World.ENEMY_KILL_SCORE;
			}
		}
	}

	private void kill(int runnerIndex, int t) {
		world.runners[runnerIndex].position = null;
		runnerRespawnTimes[runnerIndex] = t + World.RUNNER_RESPAWN_DELAY;
	}

	private void setCell(Position cell, World.Cell value) {
		world.field[cell.getIntegerRow()][cell.getIntegerColumn()] = value;
	}

	/**
	 * Removes and returns the cells whose time has come.
	 */
	private static List<Position> due(Map<Position, Double> times, int t) {
		List<Position> cells = new ArrayList<>();
		times.entrySet().removeIf(entry -> entry.getValue() <= t && cells.add(entry.getKey()));
		return cells;
	}

	/**
	 * Calls every view with the world itself and each player with its own duplicate.
	 */
	private void sendWorld(BiConsumer<AbstractView, World> call) {
		for (AbstractView view : views) {
			call.accept(view, world);
		}
		for (int i = 0; i < 2; i++) {
			World seen = world.duplicate();
			if (i == 1) {
				seen.flip();
			}
			call.accept(players[i], seen);
		}
	}

	/**
	 * Calls every view and the red player with the runner index, and the blue player with the
	 * index swapped; -1 stays.
	 */
	private void send(int runnerIndex, BiConsumer<AbstractView, Integer> call) {
		for (AbstractView view : views) {
			call.accept(view, runnerIndex);
		}
		call.accept(players[0], runnerIndex);
		call.accept(players[1], runnerIndex < 0 ? runnerIndex : 1 - runnerIndex);
	}
}
