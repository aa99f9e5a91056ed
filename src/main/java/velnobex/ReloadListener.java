package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener implements ActionListener {
	private final MainFrame window;

	ReloadListener(MainFrame window) {
		this.window = window;
	}

	/**
	 * Starts the download in the bound window, whatever the event.
	 */
	public final void actionPerformed(ActionEvent event) {
		this.window.startAction();
	}
}
