/*
 * Starts a download with the dialog's url, folder and options, but only when confirm(true) returns
 * true and a callback is set.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DownloadDialogStartListener implements ActionListener {
	private final DownloadDialog dialog;

	DownloadDialogStartListener(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		if ((this.dialog.confirm(true)) && (this.dialog.callback != null))
			this.dialog.callback.start(this.dialog.url, this.dialog.folder, this.dialog.options);
	}
}
