/*
 * Forwards each action event to the static OptionsPanel.handleAction, together with the options
 * panel bound at construction.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionBarListener implements ActionListener {
	private final OptionsPanel optionsPanel;

	ActionBarListener(OptionsPanel optionsPanel) {
		this.optionsPanel = optionsPanel;
	}

	public final void actionPerformed(ActionEvent event) {
		OptionsPanel.handleAction(this.optionsPanel, event);
	}
}
