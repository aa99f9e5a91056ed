package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that prints the whole site tree.
 */
final class PrintAllListener implements ActionListener {
   private final MainFrame owner;

   PrintAllListener(MainFrame frame) {
      this.owner = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      // Prints whatever tree the window holds when clicked; the event is ignored.
      this.owner.printAll();
   }
}
