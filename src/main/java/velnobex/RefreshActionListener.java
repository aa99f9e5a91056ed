package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the project under a name the user chooses, then refreshes the menus.
 */
final class RefreshActionListener implements ActionListener {
    private final MainFrame owner;

    RefreshActionListener(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        this.owner.saveProject(true);
        this.owner.refreshMenus();
    }
}
