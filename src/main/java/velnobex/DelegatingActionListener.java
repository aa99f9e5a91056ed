/*
 * Routes an action event to the static BrowserPanel.stopButtonAction, passing the owning panel
 * along with the event.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener implements ActionListener {
    private final BrowserPanel owner;

    DelegatingActionListener(BrowserPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        BrowserPanel.stopButtonAction(this.owner, evt);
    }
}
