/*
 * Calls forward on the owning DownloadTab whenever its action fires; the event itself is not
 * passed on.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardDmActionListener implements ActionListener {
    private final DownloadTab owner;

    ForwardDmActionListener(DownloadTab owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        this.owner.forward();
    }
}
