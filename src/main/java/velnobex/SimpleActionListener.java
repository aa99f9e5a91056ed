/*
 * Calls onEnter on the owning ProxyOptionsPanel for every action event it receives, without
 * inspecting the event.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SimpleActionListener implements ActionListener {
    private final ProxyOptionsPanel owner;

    SimpleActionListener(ProxyOptionsPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        this.owner.onEnter();
    }
}
