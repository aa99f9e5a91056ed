/*
 * Removes the selected entry from the panel's URL filter list and selects the entry now at that
 * place, or the one before it.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class RemoveItemListener implements ActionListener {
	private final AdvancedOptionsPanel panel;

	RemoveItemListener(AdvancedOptionsPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		int index = this.panel.urlFilterList.getSelectedIndex();
		if (index != -1) {
			DefaultListModel model = (DefaultListModel) this.panel.urlFilterList.getModel();
			model.removeElementAt(index);
			// Example: removing index 2 of 3 leaves 2 entries, so index 1 is selected; removing
			// the only entry gives -1, which selects nothing.
			if (index >= model.getSize())
				index--;
			if (index >= 0)
				this.panel.urlFilterList.setSelectedIndex(index);
		}
	}
}
