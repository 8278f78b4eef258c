/*
 * Checks that key presses sent to View2D's field reach an InteractivePlayer through the listener
 * added via InteractiveView, and that waitForMove then returns the matching move.
 */
package icpc.challenge.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.junit.jupiter.api.Test;

class InteractivePlayerTest {

    /**
     * The events go straight to each listener on the component, not through the AWT queue, and the
     * poll passes zero time and zero timeout.
     */
    private static String pressAndPoll(InteractivePlayer player, Component field, int... keys) {
        for (int key : keys) {
            for (KeyListener listener : field.getKeyListeners()) {
                listener.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
            }
        }
        return player.waitForMove(0, 0).toString();
    }

    @Test
    void keysOnTheViewBecomeMoves() {
        View2D view = new View2D(1.0, null, true);
        InteractivePlayer player = new InteractivePlayer();
        InteractiveView interactive = view;
        interactive.addKeyListener(player.newKeyListener());
        // The field is the first child of the view's top component; listeners added through
        // InteractiveView end up there.
        Component field = ((Container) view.getTopComponent()).getComponent(0);

        assertEquals("DIG_LEFT", pressAndPoll(player, field, KeyEvent.VK_A));
        // With no press since the last poll the move is NONE, so a single poll uses up each press.
        assertEquals("NONE", pressAndPoll(player, field));
        assertEquals("TOP", pressAndPoll(player, field, KeyEvent.VK_UP));
        // With two presses before one poll, the later key decides the move: RIGHT after D,
        // DIG_RIGHT after Space.
        assertEquals("RIGHT", pressAndPoll(player, field, KeyEvent.VK_D, KeyEvent.VK_RIGHT));
        assertEquals("DIG_RIGHT", pressAndPoll(player, field, KeyEvent.VK_D, KeyEvent.VK_SPACE));
    }
}
