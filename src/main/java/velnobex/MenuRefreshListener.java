package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuRefreshListener implements ActionListener {
	private final MainFrame window;

	MenuRefreshListener(MainFrame window) {
		this.window = window;
	}

	/**
	 * Whatever the event, this always calls stopAction on the bound window.
	 */
	public final void actionPerformed(ActionEvent event) {
		this.window.stopAction();
	}
}
