/*
 * Disposes the progress dialog bound at construction whenever an action event arrives, whatever
 * its source.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeOnClickListener implements ActionListener {
	private final ProgressDialog dialog;

	DisposeOnClickListener(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		this.dialog.dispose();
	}
}
