package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyListener implements ActionListener {
	private final BrowserPanel panel;

	CopyListener(BrowserPanel panel) {
		this.panel = panel;
	}

	/**
	 * Calls backButtonAction on BrowserPanel with the bound panel and the event.
	 */
	public final void actionPerformed(ActionEvent event) {
		BrowserPanel.backButtonAction(this.panel, event);
	}
}
