/*
 * Calls close on the download tab bound at construction on every action event.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {
	private final DownloadTab dialog;

	CloseListener(DownloadTab dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		this.dialog.close();
	}
}
