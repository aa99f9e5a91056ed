/*
 * Opens a fixed purchase page address with WCClass.openPath whenever the action fires, whatever
 * the event.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BuyLinkListener implements ActionListener {
   private final MainFrame owner;

   BuyLinkListener(MainFrame frame) {
      this.owner = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      WCClass.openPath("http://www.vendor.example/buy/index.html");
   }
}
