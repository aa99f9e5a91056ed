package velnobex;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Switches the File Filters form to the chosen file type: what was entered for the previous type
 * is stored first, then the new type's extensions and size limits are loaded.
 */
final class FileTypeSelectionListener implements ListSelectionListener {
	private final AdvancedOptionsPanel panel;

	FileTypeSelectionListener(AdvancedOptionsPanel panel) {
		this.panel = panel;
	}

	public final void valueChanged(ListSelectionEvent event) {
		// Intermediate events are skipped; only the final selection switches the form.
		if (event.getValueIsAdjusting())
			return;
		int index = ((ListSelectionModel) event.getSource()).getMinSelectionIndex();
		// No selection (-1), or the type already shown, leaves the form untouched.
		if (index < 0 || index == this.panel.lastFileTypeIndex)
			return;
		// The previous type is stored before the new one is loaded, so edits to it are kept.
		this.panel.saveExtensions(this.panel.lastFileTypeIndex);
		this.panel.saveSizeFilters(this.panel.lastFileTypeIndex);
		// The loads skip the row equal to lastFileTypeIndex, so the index is moved after them.
		this.panel.loadExtensions(index);
		this.panel.loadSizeFilters(index);
		this.panel.lastFileTypeIndex = index;
	}
}
