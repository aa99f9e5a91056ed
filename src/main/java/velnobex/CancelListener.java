package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
	private final AdvancedOptionsPanel panel;

	CancelListener(AdvancedOptionsPanel panel) {
		this.panel = panel;
	}

	/**
	 * Turns the size fields on or off with their check boxes.
	 */
	public final void actionPerformed(ActionEvent event) {
		this.panel.updateSizeFields();
	}
}
