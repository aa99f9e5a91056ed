/*
 * Refreshes the add-item dialog after each key release, but only when AddItemDialog.isReady
 * reports it ready; presses and typed keys do nothing.
 */
package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyReleaseController implements KeyListener {
   private final AddItemDialog owner;

   KeyReleaseController(AddItemDialog dialog) {
      this.owner = dialog;
   }

   public final void keyPressed(KeyEvent event) {
   }

   public final void keyReleased(KeyEvent event) {
      if (AddItemDialog.isReady(this.owner)) {
         AddItemDialog.refresh(this.owner);
      }
   }

   public final void keyTyped(KeyEvent event) {
   }
}
