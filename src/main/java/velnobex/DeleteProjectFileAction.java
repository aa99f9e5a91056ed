/*
 * Hands each action event of the menu item, together with its tree, to
 * ProjectTree.deleteProjectFileAction, which does the work.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The project tree's "Delete Project File" item.
 */
final class DeleteProjectFileAction implements ActionListener {
   private final ProjectTree owner;

   DeleteProjectFileAction(ProjectTree tree) {
      this.owner = tree;
   }

   public final void actionPerformed(ActionEvent event) {
      ProjectTree.deleteProjectFileAction(this.owner, event);
   }
}
