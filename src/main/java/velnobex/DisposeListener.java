/*
 * Disposes the download dialog bound at construction whenever an action event arrives, whatever
 * its source.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeListener implements ActionListener {
	private final DownloadDialog dialog;

	DisposeListener(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		this.dialog.dispose();
	}
}
