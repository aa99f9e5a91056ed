/*
 * Forwards each action event to the static DialogParent.toggleToolbar, together with the bound
 * DialogParent.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarToggleListener implements ActionListener {
	private final DialogParent toolbar;

	ToolbarToggleListener(DialogParent toolbar) {
		this.toolbar = toolbar;
	}

	public final void actionPerformed(ActionEvent event) {
		DialogParent.toggleToolbar(this.toolbar, event);
	}
}
