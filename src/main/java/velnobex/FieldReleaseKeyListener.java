package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Used to anchor the key event to an object
 */
final class FieldReleaseKeyListener 
		implements KeyListener {

	/**
	 * The Zoom whose value follows the field as keys are released.
	 */
	private final Zoom target;

	FieldReleaseKeyListener(
			Zoom target) {
		this.target = target;
	}

	public final void 
	keyPressed(KeyEvent ke) {
		// not implemented, does nothing
	}

	public final void 
	keyReleased(KeyEvent ke) {
		// Acting on release means the field text already holds the new character.
		Zoom.updateFromField(this.target);
	}

	public final void 
	keyTyped(KeyEvent ke) {
		// not implemented, does nothing
	}
}
