package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any action makes the tab's parent update.
 */
final class DownloadTabActionListener implements ActionListener {
    private final DownloadTab owner;

    DownloadTabActionListener(DownloadTab par) {
        owner = par;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.parent.update();
    }
}
