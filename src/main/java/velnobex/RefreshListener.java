package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action that asks the frame's session to refresh everything.
 */
final class RefreshListener implements ActionListener {
   private final MainFrame owner;

   RefreshListener(MainFrame frame) {
      this.owner = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.session.refreshAll();
   }
}
