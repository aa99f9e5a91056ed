package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu or button action that edits the loaded project's settings.
 */
final class ProjectSettingsListener implements ActionListener {
   private final MainFrame owner;

   ProjectSettingsListener(MainFrame frame) {
      this.owner = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      // Edits the project the window holds at click time; the event carries nothing used.
      this.owner.editProjectSettings();
   }
}
