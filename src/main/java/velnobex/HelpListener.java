/*
 * Hands the Help menu's Help item over to the main window, which opens the help pages.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that shows the help pages.
 */
final class HelpListener implements ActionListener {
   private final MainFrame owner;

   HelpListener(MainFrame frame) {
      this.owner = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      // The event is not read; showHelp itself tells the user when the pages cannot be shown.
      this.owner.showHelp();
   }
}
