/*
 * Forwards the action and its event to the static ProjectTree.startDownloadAction, together with
 * the tree given at construction.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartDownloadListener implements ActionListener {
   private final ProjectTree owner;

   StartDownloadListener(ProjectTree tree) {
      this.owner = tree;
   }

   public final void actionPerformed(ActionEvent event) {
      ProjectTree.startDownloadAction(this.owner, event);
   }
}
