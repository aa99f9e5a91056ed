/*
 * Whenever the listened menu is selected, asks the owning MainFrame to refresh its menus; the
 * cancel and deselect callbacks are left empty.
 */
package velnobex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class RefreshOnMenuSelectListener implements MenuListener {
    private final MainFrame owner;

    RefreshOnMenuSelectListener(MainFrame owner) {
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
