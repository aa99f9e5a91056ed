/*
 * Opens the preferences through the main frame's showPreferences each time the action fires,
 * ignoring the event itself.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesListener implements ActionListener {
   private final MainFrame owner;

   PreferencesListener(MainFrame frame) {
      this.owner = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.showPreferences();
   }
}
