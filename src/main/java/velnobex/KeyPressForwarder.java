/*
 * Hands every key press to ProjectTree.handleEnterKey with the owning tree; key releases and typed
 * characters are ignored.
 */
package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyPressForwarder implements KeyListener {
   private final ProjectTree owner;

   KeyPressForwarder(ProjectTree tree) {
      this.owner = tree;
   }

   public final void keyPressed(KeyEvent event) {
      ProjectTree.handleEnterKey(this.owner, event);
   }

   public final void keyReleased(KeyEvent event) {
   }

   public final void keyTyped(KeyEvent event) {
   }
}
