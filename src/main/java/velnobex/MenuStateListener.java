/*
 * Calls updateMenuState on the main window each time a menu is selected; deselecting or cancelling
 * a menu does nothing.
 */
package velnobex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class MenuStateListener implements MenuListener {
	private final MainFrame window;

	MenuStateListener(MainFrame window) {
		this.window = window;
	}

	public final void menuSelected(MenuEvent event) {
		this.window.updateMenuState();
	}

	public final void menuDeselected(MenuEvent event) {
	}

	public final void menuCanceled(MenuEvent event) {
	}
}
