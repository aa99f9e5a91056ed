/*
 * Forwards each action event to the static DialogParent.handleToolbarClick, together with the
 * bound DialogParent.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarClickListener implements ActionListener {
	private final DialogParent toolbar;

	ToolbarClickListener(DialogParent toolbar) {
		this.toolbar = toolbar;
	}

	public final void actionPerformed(ActionEvent event) {
		DialogParent.handleToolbarClick(this.toolbar, event);
	}
}
