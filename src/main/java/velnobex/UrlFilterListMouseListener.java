package velnobex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on the URL filter list opens the selected filter for editing.
 */
final class UrlFilterListMouseListener extends MouseAdapter {
	private final BrowserPanel2 browser;

	UrlFilterListMouseListener(BrowserPanel2 browser) {
		this.browser = browser;
	}

	public final void mouseClicked(MouseEvent event) {
		if (event.getClickCount() == 2)
			this.browser.editSelectedUrlFilter();
	}
}
