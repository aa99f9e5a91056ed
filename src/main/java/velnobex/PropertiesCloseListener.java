package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Close button of the properties dialog: closes without keeping the edits.
 */
final class PropertiesCloseListener implements ActionListener {
    private final PropertiesDialog owner;

    PropertiesCloseListener(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        // confirm is never called, so the edits in the fields are dropped with the dialog.
        this.owner.dispose();
    }
}
