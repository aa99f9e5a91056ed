/*
 * Paints a button's border only while the mouse is over an enabled button; clicks, presses and
 * releases do nothing.
 */
package velnobex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

public final class ButtonHoverListener implements MouseListener {
	public final void mouseClicked(MouseEvent event) {
	}

	public final void mousePressed(MouseEvent event) {
	}

	public final void mouseReleased(MouseEvent event) {
	}

	public final void mouseEntered(MouseEvent event) {
		// The source is cast to JButton, so adding this listener to any other component type
		// throws ClassCastException.
		JButton button = (JButton) event.getSource();
		if (button.isEnabled())
			button.setBorderPainted(true);
		else
			button.setBorderPainted(false);
	}

	public final void mouseExited(MouseEvent event) {
		JButton button = (JButton) event.getSource();
		if (button.isEnabled())
			button.setBorderPainted(false);
		else
			button.setBorderPainted(false);
	}
}
