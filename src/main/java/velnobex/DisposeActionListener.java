/*
 * Disposes the owning ProgressDialog on any action, without the markFinished call that
 * CloseAndDisposeListener makes first.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeActionListener implements ActionListener {
    private final ProgressDialog owner;

    DisposeActionListener(ProgressDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        this.owner.dispose();
    }
}
