package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used to anchor the action event to an object
 */
final class StateActionListener 
		implements ActionListener {

	/**
	 * The MainFrame whose project is saved on each action.
	 */
	private final MainFrame target;

	StateActionListener(
			MainFrame target) {
		this.target = target;
	}

	public final void 
	actionPerformed(ActionEvent ae) {
		// The event itself is ignored.
		this.target.saveProject();
	}
}
