/*
 * Forwards the action and its event to the static ProjectTree.newProjectAction, together with the
 * tree given at construction.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WorkspaceActionListener implements ActionListener {
   private final ProjectTree owner;

   WorkspaceActionListener(ProjectTree tree) {
      this.owner = tree;
   }

   public final void actionPerformed(ActionEvent event) {
      ProjectTree.newProjectAction(this.owner, event);
   }
}
