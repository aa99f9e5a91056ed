package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action that runs the links conversion pass over the downloaded files.
 */
final class RefreshListener implements ActionListener {
   private final MainFrame owner;

   RefreshListener(MainFrame frame) {
      this.owner = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      // The pass runs in its own thread, as after a download, so the window keeps drawing and
      // Stop stays live while it scans.
      new ProjectWorker(this.owner.session, 1).start();
   }
}
