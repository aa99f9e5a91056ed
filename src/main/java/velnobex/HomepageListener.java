/*
 * Action listener that passes a fixed web address to WCClass.openPath each time its action fires.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HomepageListener implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        WCClass.openPath("http://www.vendor.example");
    }
    HomepageListener(MainFrame mainFrame) {
        this.frame=mainFrame;
    }
    private final MainFrame frame;
}
