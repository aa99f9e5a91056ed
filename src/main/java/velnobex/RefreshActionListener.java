package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the main frame state, then redraws the view so it shows the new state.
 */
final class RefreshActionListener implements ActionListener {
    private final MainFrame owner;

    RefreshActionListener(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        this.owner.saveProject(true);
        this.owner.refreshView();
    }
}
