/*
 * Holds one BrowserPanel from construction and, because the handler is static, passes that panel
 * along with every event it receives.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Refresh button's action to BrowserPanel.refreshButtonAction.
 */
final class RefreshButtonListener implements ActionListener {
    private final BrowserPanel owner;

    RefreshButtonListener(BrowserPanel par) {
        owner = par;
    }

    public final void actionPerformed(ActionEvent e) {
        BrowserPanel.refreshButtonAction(owner, e);
    }
}
