package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {
	private final BrowserPanel2 browser;

	ResetListener(BrowserPanel2 browser) {
		this.browser = browser;
	}

	/**
	 * Resets the bound browser, whatever the event.
	 */
	public final void actionPerformed(ActionEvent event) {
		this.browser.reset();
	}
}
