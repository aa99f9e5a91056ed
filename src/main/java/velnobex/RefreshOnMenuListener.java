/*
 * Calls refreshMenus on the owning MainFrame each time the menu it listens to is selected;
 * cancelling or deselecting the menu does nothing.
 */
package velnobex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class RefreshOnMenuListener implements MenuListener {
    private final MainFrame owner;

    RefreshOnMenuListener(MainFrame owner) {
        this.owner = owner;
    }

    public final void menuCanceled(MenuEvent e) {
    }

    public final void menuDeselected(MenuEvent e) {
    }

    public final void menuSelected(MenuEvent arg0) {
        this.owner.refreshMenus();
    }
}
