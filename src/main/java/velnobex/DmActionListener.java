/*
 * Action listener that calls removeItem on its download tab each time its action fires.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DmActionListener implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        this.tab.removeItem();
    }
    DmActionListener(DownloadTab tab) {
        this.tab=tab;
    }
    private final DownloadTab tab;
}
