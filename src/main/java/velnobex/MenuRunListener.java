package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuRunListener implements ActionListener {
	private final MainFrame window;

	MenuRunListener(MainFrame window) {
		this.window = window;
	}

	/**
	 * Prints the current selection in the bound window, whatever the event.
	 */
	public final void actionPerformed(ActionEvent event) {
		this.window.printSelected();
	}
}
