package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Change button of the properties dialog: keeps the edits and closes.
 */
final class PropertiesChangeListener implements ActionListener {
    private final PropertiesDialog owner;

    PropertiesChangeListener(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        // The edits are kept before the dialog closes; if confirm throws, dispose is never
        // reached.
        this.owner.confirm();
        this.owner.dispose();
    }
}
