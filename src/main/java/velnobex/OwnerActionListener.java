/*
 * Hands every action event to the static OptionsDialog.chooseDirectory together with the owning
 * dialog.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerActionListener implements ActionListener {
    private final OptionsDialog owner;

    OwnerActionListener(OptionsDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        OptionsDialog.chooseDirectory(this.owner, event);
    }
}
