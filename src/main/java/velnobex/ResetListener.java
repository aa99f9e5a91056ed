package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {
	private final BrowserPanel2 browser;

	ResetListener(BrowserPanel2 browser) {
		this.browser = browser;
	}

	/**
	 * Opens the selected URL filter for editing.
	 */
	public final void actionPerformed(ActionEvent event) {
		this.browser.editSelectedUrlFilter();
	}
}
