/*
 * Passes each key press, together with the owning DownloadTab, to the static
 * DownloadTab.keyPressed; key releases and typed characters are ignored.
 */
package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyPressedListener implements KeyListener {
    private final DownloadTab owner;

    KeyPressedListener(DownloadTab owner) {
        this.owner = owner;
    }

    public final void keyPressed(KeyEvent evt) {
        DownloadTab.keyPressed(this.owner, evt);
    }

    public final void keyReleased(KeyEvent keyevent) {
    }

    public final void keyTyped(KeyEvent keyevent) {
    }
}
