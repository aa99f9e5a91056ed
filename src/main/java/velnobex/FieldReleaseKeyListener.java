package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Used to anchor the key event to an object
 */
final class FieldReleaseKeyListener 
		implements KeyListener {

	/**
	 * The wizard whose buttons follow the field as keys are released.
	 */
	private final NewProjectWizard target;

	FieldReleaseKeyListener(
			NewProjectWizard target) {
		this.target = target;
	}

	public final void 
	keyPressed(KeyEvent ke) {
		// not implemented, does nothing
	}

	public final void 
	keyReleased(KeyEvent ke) {
		// Acting on release means the field text already holds the new character.
		NewProjectWizard.updateNextButton(this.target);
	}

	public final void 
	keyTyped(KeyEvent ke) {
		// not implemented, does nothing
	}
}
