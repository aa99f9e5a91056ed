/*
 * Forwards every action event to editSelectedUrlFilter on the AdvancedOptionsPanel bound at
 * construction.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {
	private final AdvancedOptionsPanel panel;

	ResetListener(AdvancedOptionsPanel panel) {
		this.panel = panel;
	}

	/**
	 * Opens the selected URL filter for editing.
	 */
	public final void actionPerformed(ActionEvent event) {
		this.panel.editSelectedUrlFilter();
	}
}
