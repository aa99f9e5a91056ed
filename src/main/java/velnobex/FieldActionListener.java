package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used to anchor the action event to an object
 */
final class FieldActionListener 
		implements ActionListener {

	/**
	 * The wizard that handles actions fired by its field.
	 */
	private final NewProjectWizard target;

	FieldActionListener(
			NewProjectWizard target) {
		this.target = target;
	}

	public final void 
	actionPerformed(ActionEvent ae) {
		// Hands tree and event to the static handler on the wizard.
		NewProjectWizard.browseFile(this.target, ae);
	}
}
