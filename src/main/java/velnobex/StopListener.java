/*
 * Calls stopAction on the main window bound at construction whenever an action event arrives.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopListener implements ActionListener {
	private final MainFrame window;

	StopListener(MainFrame window) {
		this.window = window;
	}

	/**
	 * Calls stopAction, the same as MenuRefreshListener does.
	 */
	public final void actionPerformed(ActionEvent event) {
		this.window.stopAction();
	}
}
