/*
 * Action listener that calls removeItemAndFiles on its download tab each time its action fires.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarActionListener implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        this.tab.removeItemAndFiles();
    }
    ToolbarActionListener(DownloadTab tab) {
        this.tab=tab;
    }
    private final DownloadTab tab;
}
