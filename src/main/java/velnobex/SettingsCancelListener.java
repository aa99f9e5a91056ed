/*
 * Action listener that passes each event and its project tree to
 * ProjectTree.deleteProjectFromTreeAction.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsCancelListener implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        ProjectTree.deleteProjectFromTreeAction(this.tree, event);
    }
    SettingsCancelListener(ProjectTree projectTree) {
        this.tree=projectTree;
    }
    private final ProjectTree tree;
}
