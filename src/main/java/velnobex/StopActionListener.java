/*
 * Stops the owning DownloadTab by calling its stop method on every action event, ignoring the
 * event.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopActionListener implements ActionListener {
    private final DownloadTab owner;

    StopActionListener(DownloadTab owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        this.owner.stop();
    }
}
