/*
 * Hands each action event of the menu item, together with its tree, to
 * ProjectTree.deleteFolderAction, which does the work.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The project tree's "Delete Folder" item.
 */
final class DeleteFolderAction implements ActionListener {
   private final ProjectTree owner;

   DeleteFolderAction(ProjectTree tree) {
      this.owner = tree;
   }

   public final void actionPerformed(ActionEvent event) {
      ProjectTree.deleteFolderAction(this.owner, event);
   }
}
