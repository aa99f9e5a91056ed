/*
 * Calls forward on the owning MainFrame whenever its action fires, ignoring the event details.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardActionListener implements ActionListener {
    private final MainFrame owner;

    ForwardActionListener(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        this.owner.forward();
    }
}
