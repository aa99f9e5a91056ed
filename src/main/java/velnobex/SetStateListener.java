/*
 * Minimizes the main frame by setting its state to Frame.ICONIFIED each time the action fires.
 */
package velnobex;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetStateListener implements ActionListener {
   private final MainFrame owner;

   SetStateListener(MainFrame frame) {
      this.owner = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.setState(Frame.ICONIFIED);
   }
}
