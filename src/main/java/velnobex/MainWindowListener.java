/*
 * Action listener that calls WCClass.showMainWindow each time its action fires.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowListener implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        WCClass.showMainWindow();
    }
    MainWindowListener(MainFrame mainFrame) {
        this.frame=mainFrame;
    }
    private final MainFrame frame;
}
