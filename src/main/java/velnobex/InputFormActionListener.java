package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action on to InputForm.handleAction together with its form.
 */
final class InputFormActionListener implements ActionListener {
    private final InputForm owner;

    InputFormActionListener(InputForm par) {
        owner = par;
    }

    public final void actionPerformed(ActionEvent e) {
        InputForm.handleAction(owner, e);
    }
}
