package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
	private final BrowserPanel2 browser;

	CancelListener(BrowserPanel2 browser) {
		this.browser = browser;
	}

	/**
	 * Turns the size fields on or off with their check boxes.
	 */
	public final void actionPerformed(ActionEvent event) {
		this.browser.updateSizeFields();
	}
}
