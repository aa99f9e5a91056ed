/*
 * Sends the owning BrowserPanel to the entered URL when Enter is pressed; it acts on the key
 * press, and all other keys and events are ignored.
 */
package velnobex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class UrlFieldKeyListener implements KeyListener {
    private final BrowserPanel owner;

    UrlFieldKeyListener(BrowserPanel par) {
        owner = par;
    }

    public final void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            BrowserPanel.goToEnteredUrl(owner);
    }

    public final void keyReleased(KeyEvent e) {
    }

    public final void keyTyped(KeyEvent e) {
    }
}
