/*
 * Holds the BrowserPanel it acts for and passes that panel, with the unchanged event, to the
 * panel's static handler.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to BrowserPanel.homeButtonAction.
 */
final class GoHomeListener implements ActionListener {
    private final BrowserPanel owner;

    GoHomeListener(BrowserPanel par) {
        owner = par;
    }

    public final void actionPerformed(ActionEvent e) {
        BrowserPanel.homeButtonAction(owner, e);
    }
}
