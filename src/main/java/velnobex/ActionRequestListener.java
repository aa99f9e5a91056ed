/*
 * Forwards every action event to the owning MainFrame's performAction, ignoring the event's source
 * and contents.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRequestListener implements ActionListener {
    private final MainFrame owner;

    ActionRequestListener(MainFrame par) {
        owner = par;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.performAction();
    }
}
