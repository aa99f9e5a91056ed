/*
 * Closes the window through the main frame's closeWindow each time the action fires, ignoring the
 * event.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseWindowListener implements ActionListener {
   private final MainFrame owner;

   CloseWindowListener(MainFrame frame) {
      this.owner = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.closeWindow();
   }
}
