package icpc.challenge.world;

/**
 * A player's side of a match: it hears every event of a view and answers with its move each tick.
 */
public interface AbstractPlayer extends AbstractView {

	/**
	 * Returns the move for the tick at time; null means no move. The timeout is in milliseconds.
	 */
	Move waitForMove(double time, long timeout);
}
