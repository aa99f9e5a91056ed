package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The wizard's Next button, which is Finish on the last page.
 */
final class NextAction implements ActionListener {
    private final WizardDialog owner;

    NextAction(WizardDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        // Whether this moves to the next page or finishes is decided inside goNextOrFinish.
        WizardDialog.goNextOrFinish(owner, e);
    }
}
