package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

/**
 * Opens a modal dialog for a new download item and adds it to the list only if the dialog was
 * confirmed.
 */
final class AddItemActionListener implements ActionListener {
    private final AdvancedOptionsPanel owner;

    AddItemActionListener(AdvancedOptionsPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        AdvancedOptionsPanel panel = this.owner;
        DefaultListModel listModel = (DefaultListModel) panel.urlFilterList.getModel();
        DownloadItem item = new DownloadItem();
        AddItemDialog aiDialog = new AddItemDialog(panel.frame, true, item);
        // The dialog is modal, so this call returns only after it closes, and the confirmed flag
        // can then be read.
        aiDialog.show();
        if (aiDialog.isAccepted()) {
            listModel.addElement(item);
        }
    }
}
