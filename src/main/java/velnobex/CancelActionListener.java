/*
 * Closes the owning DownloadTypeDialog without calling confirm, so its isConfirmed result stays
 * false after Cancel.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {
    private final DownloadTypeDialog owner;

    CancelActionListener(DownloadTypeDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        this.owner.dispose();
    }
}
