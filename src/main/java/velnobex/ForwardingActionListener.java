package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used to anchor the action event to an object
 */
final class ForwardingActionListener 
		implements ActionListener {
	/**
	 * The ProjectTree whose pause download action handles this event.
	 */
	private final ProjectTree target;

	ForwardingActionListener(ProjectTree target) {
		this.target = target;
	}

	public final void 
	actionPerformed(ActionEvent ae) {
		// Passes both tree and event on to the static handler.
		ProjectTree.pauseDownloadAction(this.target, ae);
	}

}
