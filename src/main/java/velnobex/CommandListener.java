package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used to anchor the action event to an object
 */
final class CommandListener 
		implements ActionListener {
	/**
	 * The MainFrame that receives every command action.
	 */
	private final MainFrame target;

	CommandListener(MainFrame target) {
		this.target = target;
	}

	public final void 
	actionPerformed(ActionEvent ae) {
		// The event is not passed on.
		this.target.closeProject();
	}

}
