package velnobex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on the URL filter list opens the selected filter for editing.
 */
final class UrlFilterListMouseListener extends MouseAdapter {
	private final AdvancedOptionsPanel panel;

	UrlFilterListMouseListener(AdvancedOptionsPanel panel) {
		this.panel = panel;
	}

	public final void mouseClicked(MouseEvent event) {
		// Exactly two clicks; a triple click reports a count of 3 and does not open the editor
		// again.
		if (event.getClickCount() == 2)
			this.panel.editSelectedUrlFilter();
	}
}
