/*
 * Key listener that refreshes its AddItemDialog after each key release, but only when
 * AddItemDialog.isReady reports the dialog ready; typed and pressed events are ignored.
 */
package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyReleaseHandler implements KeyListener {
    public final void keyTyped(KeyEvent event) {
    }
    public final void keyReleased(KeyEvent event) {
        if (AddItemDialog.isReady(this.dialog)) {
            AddItemDialog.refresh(this.dialog);
        }
    }
    public final void keyPressed(KeyEvent event) {
    }
    KeyReleaseHandler(AddItemDialog dlg) {
        this.dialog=dlg;
    }
    private final AddItemDialog dialog;
}
