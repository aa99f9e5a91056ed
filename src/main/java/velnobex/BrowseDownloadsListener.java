/*
 * Forwards the action and its event to the static ProjectTree.browseDownloadsAction, together with
 * the tree given at construction.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseDownloadsListener implements ActionListener {
   private final ProjectTree owner;

   BrowseDownloadsListener(ProjectTree tree) {
      this.owner = tree;
   }

   public final void actionPerformed(ActionEvent event) {
      ProjectTree.browseDownloadsAction(this.owner, event);
   }
}
