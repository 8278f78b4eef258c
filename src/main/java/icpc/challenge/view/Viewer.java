/*
 * Swing frame that shows one component in the centre of a border layout. setComponent removes the
 * previous component, and a size set earlier through forceSize becomes the new component's
 * preferred size.
 */
package icpc.challenge.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JFrame;

public class Viewer extends JFrame {
	
	private Component component;
	
	private Dimension forcedSize;
	
	public Viewer(String title) {
		super(title);
		setLayout(new BorderLayout());
	}
	
	public void forceSize(Dimension forcedSize) {
		// The size is copied, so later changes to the caller's Dimension do not reach it. It is
		// applied only in setComponent, so call this first.
		this.forcedSize = new Dimension(forcedSize);
	}
	
	public void setComponent(Component component) {
		if (this.component != null) {
			remove(this.component);
		}
		this.component = component;
		if (forcedSize != null) {
			this.component.setPreferredSize(forcedSize);
		}
		add(this.component, BorderLayout.CENTER);
	}
}
