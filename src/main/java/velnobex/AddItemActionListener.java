/*
 * Lets the user add an entry to the owner's URL filter list. A new empty DownloadItem is handed to
 * AddItemDialog, and that same item is appended to the list model only if the dialog reports it
 * accepted once show returns.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class AddItemActionListener implements ActionListener {
    private final AdvancedOptionsPanel owner;

    AddItemActionListener(AdvancedOptionsPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        DefaultListModel listModel = (DefaultListModel) this.owner.urlFilterList.getModel();
        DownloadItem item = new DownloadItem();
        AddItemDialog dialog = new AddItemDialog(this.owner.frame, true, item);
        dialog.show();
        if (dialog.isAccepted()) {
            listModel.addElement(item);
        }
    }
}
