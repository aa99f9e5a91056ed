package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the "Reload" button
 */
final class ReloadActionListener implements ActionListener {
    /**
     * The form we're a listener for
     */
    private final MainFrame owner;
    
    
    /**
     * @param owner The form this listener is for
     */
    ReloadActionListener(MainFrame owner) {
        // The frame whose startAction runs on each button press.
        this.owner = owner;
    }
    
    
    public final void actionPerformed(ActionEvent e) {
        // Runs on the event thread, so startAction blocks the interface until it returns.
        owner.startAction();
    }
    
}
