package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteListener implements ActionListener {
	private final BrowserPanel panel;

	DeleteListener(BrowserPanel panel) {
		this.panel = panel;
	}

	/**
	 * Calls goButtonAction on BrowserPanel with the bound panel and the event.
	 */
	public final void actionPerformed(ActionEvent event) {
		BrowserPanel.goButtonAction(this.panel, event);
	}
}
