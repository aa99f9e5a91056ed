package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to BrowserPanel.goHome.
 */
final class GoHomeListener implements ActionListener {
    private final BrowserPanel owner;

    GoHomeListener(BrowserPanel par) {
        owner = par;
    }

    public final void actionPerformed(ActionEvent e) {
        BrowserPanel.goHome(owner, e);
    }
}
