/*
 * Confirms the download type dialog's choice and then disposes it, so confirm runs while the
 * dialog still exists.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAfterActionListener implements ActionListener {
   private final DownloadTypeDialog owner;

   CloseAfterActionListener(DownloadTypeDialog dialog) {
      this.owner = dialog;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.confirm();
      this.owner.dispose();
   }
}
