/*
 * Reacts only to key releases by calling DialogFrame.handleKeyReleased for its owner; presses and
 * typed characters are ignored, and the key is not passed on.
 */
package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class InputFormKeyListener implements KeyListener {
    private final DialogFrame owner;

    InputFormKeyListener(DialogFrame par) {
        owner = par;
    }

    public final void keyPressed(KeyEvent e) {
    }

    public final void keyReleased(KeyEvent e) {
        DialogFrame.handleKeyReleased(owner);
    }

    public final void keyTyped(KeyEvent e) {
    }
}
