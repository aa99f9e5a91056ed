package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action on to DialogFrame.handleAction together with its form.
 */
final class InputFormActionListener implements ActionListener {
    private final DialogFrame owner;

    InputFormActionListener(DialogFrame par) {
        owner = par;
    }

    public final void actionPerformed(ActionEvent e) {
        DialogFrame.handleAction(owner, e);
    }
}
