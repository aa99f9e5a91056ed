package velnobex;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Switches the File Filters form to the chosen file type: what was entered for the previous type
 * is stored first, then the new type's extensions and size limits are loaded.
 */
final class FileTypeSelectionListener implements ListSelectionListener {
	private final BrowserPanel2 browser;

	FileTypeSelectionListener(BrowserPanel2 browser) {
		this.browser = browser;
	}

	public final void valueChanged(ListSelectionEvent event) {
		if (event.getValueIsAdjusting())
			return;
		int index = ((ListSelectionModel) event.getSource()).getMinSelectionIndex();
		if (index < 0 || index == this.browser.lastFileTypeIndex)
			return;
		this.browser.saveExtensions(this.browser.lastFileTypeIndex);
		this.browser.saveSizeFilters(this.browser.lastFileTypeIndex);
		// The loads skip the row equal to lastFileTypeIndex, so the index is moved after them.
		this.browser.loadExtensions(index);
		this.browser.loadSizeFilters(index);
		this.browser.lastFileTypeIndex = index;
	}
}
