/*
 * Action listener that calls editItem on the main frame's download tab, reading the tab field when
 * the event arrives.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditorActionListener implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        this.frame.downloadTab.editItem();
    }
    EditorActionListener(MainFrame mainFrame) {
        this.frame=mainFrame;
    }
    private final MainFrame frame;
}
