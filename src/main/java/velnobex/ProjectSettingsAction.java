/*
 * Menu listener that hands each click, with its event, to ProjectTree.projectSettingsAction for
 * the tree given at construction.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The project tree's "Project Settings..." item.
 */
final class ProjectSettingsAction implements ActionListener {
   private final ProjectTree owner;

   ProjectSettingsAction(ProjectTree tree) {
      this.owner = tree;
   }

   public final void actionPerformed(ActionEvent event) {
      ProjectTree.projectSettingsAction(this.owner, event);
   }
}
