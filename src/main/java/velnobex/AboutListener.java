/*
 * Shows the About box through the main frame's showAbout each time the action fires, ignoring the
 * event itself.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutListener implements ActionListener {
   private final MainFrame owner;

   AboutListener(MainFrame frame) {
      this.owner = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.showAbout();
   }
}
