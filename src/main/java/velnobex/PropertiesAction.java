package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The project tree's "Properties..." item: renames a folder or a project.
 */
final class PropertiesAction implements ActionListener {
   private final ProjectTree owner;

   PropertiesAction(ProjectTree tree) {
      this.owner = tree;
   }

   public final void actionPerformed(ActionEvent event) {
      // Passes the tree this item was built for to the tree's static handler.
      ProjectTree.editProperties(this.owner, event);
   }
}
