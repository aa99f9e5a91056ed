package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener2 implements ActionListener {
	private final MainFrame window;

	RefreshListener2(MainFrame window) {
		this.window = window;
	}

	/**
	 * Refreshes the view of the bound window, whatever the event.
	 */
	public final void actionPerformed(ActionEvent event) {
		this.window.refreshView();
	}
}
