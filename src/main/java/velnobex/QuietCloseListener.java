package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used to anchor the action event to an object
 */
final class QuietCloseListener 
		implements ActionListener {
	/**
	 * The DownloadTab whose download is closed.
	 */
	private final DownloadTab target;

	QuietCloseListener(DownloadTab target) {
		this.target = target;
	}

	public final void 
	actionPerformed(ActionEvent ae) {
		// Any failure while closing is swallowed, so the action never throws.
		try {

			this.target.close();
		} catch (Exception e) {
			// do nothing
		}
	}

}
