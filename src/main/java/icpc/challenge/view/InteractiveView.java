package icpc.challenge.view;

import icpc.challenge.world.AbstractView;

import java.awt.event.KeyListener;

/**
 * A view that takes keyboard input, so an interactive player can listen to it.
 */
public interface InteractiveView extends AbstractView {

	void addKeyListener(KeyListener listener);
}
