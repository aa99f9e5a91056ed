/*
 * Calls toggleLog on the main window on every action event, the same call PauseListener makes.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowLogListener implements ActionListener {
	private final MainFrame window;

	ShowLogListener(MainFrame window) {
		this.window = window;
	}

	public final void actionPerformed(ActionEvent event) {
		this.window.toggleLog();
	}
}
