/*
 * Handles a ProgressDialog button by first calling markFinished on the dialog and only then
 * disposing it.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAndDisposeListener implements ActionListener {
    private final ProgressDialog owner;

    CloseAndDisposeListener(ProgressDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        this.owner.markFinished();
        this.owner.dispose();
    }
}
