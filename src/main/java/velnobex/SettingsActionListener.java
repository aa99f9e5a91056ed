/*
 * Action listener that passes each event and its project tree to ProjectTree.stopDownloadAction.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsActionListener implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        ProjectTree.stopDownloadAction(this.tree, event);
    }
    SettingsActionListener(ProjectTree projectTree) {
        this.tree=projectTree;
    }
    private final ProjectTree tree;
}
