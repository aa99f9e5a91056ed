/*
 * Action listener that disposes the DialogFrame it was built with each time its action fires.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        this.dialog.dispose();
    }
    DialogCloseListener(DialogFrame dialog) {
        this.dialog=dialog;
    }
    private final DialogFrame dialog;
}
