/*
 * Forwards each Back button event, unchanged, to WizardDialog.goBack along with the wizard it was
 * created for.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The wizard's Back button.
 */
final class BackAction implements ActionListener {
    private final WizardDialog owner;

    BackAction(WizardDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        WizardDialog.goBack(owner, e);
    }
}
