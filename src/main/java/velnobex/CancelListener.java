package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
	private final BrowserPanel2 browser;

	CancelListener(BrowserPanel2 browser) {
		this.browser = browser;
	}

	/**
	 * Cancels the bound browser, whatever the event.
	 */
	public final void actionPerformed(ActionEvent event) {
		this.browser.cancel();
	}
}
