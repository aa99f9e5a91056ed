/*
 * Forwards each action event to BrowserPanel.forwardButtonAction, along with the browser panel
 * bound at construction.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelClickListener implements ActionListener {
	private final BrowserPanel panel;

	PanelClickListener(BrowserPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		BrowserPanel.forwardButtonAction(this.panel, event);
	}
}
