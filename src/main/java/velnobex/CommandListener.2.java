package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the frame's current command on any action.
 */
final class CommandListener implements ActionListener {
    private final MainFrame owner;

    CommandListener(MainFrame main) {
        owner = main;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.runCommand();
    }
}
