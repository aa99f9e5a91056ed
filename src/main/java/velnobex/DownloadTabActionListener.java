/*
 * Holds one DownloadTab and ignores the event's source and command, so every registered source
 * triggers the same update() call.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any action makes the tab update.
 */
final class DownloadTabActionListener implements ActionListener {
    private final DownloadTab owner;

    DownloadTabActionListener(DownloadTab tab) {
        owner = tab;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.update();
    }
}
