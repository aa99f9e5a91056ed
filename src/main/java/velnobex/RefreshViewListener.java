/*
 * Calls refreshMenus on the main window bound at construction whenever an action event arrives.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshViewListener implements ActionListener {
	private final MainFrame window;

	RefreshViewListener(MainFrame window) {
		this.window = window;
	}

	public final void actionPerformed(ActionEvent event) {
		this.window.refreshMenus();
	}
}
