/*
 * When a menu opens, refreshes the owner's menu state first and then updates its menu items.
 * Closing or cancelling a menu does nothing.
 */
package velnobex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class MainMenuListener implements MenuListener {
    private final MainFrame owner;

    MainMenuListener(MainFrame main) {
        owner = main;
    }

    public final void menuSelected(MenuEvent e) {
        MainFrame.refreshMenuState(owner);
        owner.updateMenuItems();
    }

    public final void menuDeselected(MenuEvent e) {
    }

    public final void menuCanceled(MenuEvent e) {
    }
}
