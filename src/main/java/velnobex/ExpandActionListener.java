package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener object for the expand treeview button click
 */
final class ExpandActionListener implements ActionListener {
    /**
     * The form this object is a listener for
     */
    private final MainFrame owner;
    
    
    /**
     * Constructor
     * 
     * @param owner The form this listener is for
     */
    ExpandActionListener(MainFrame owner) {
        // The frame whose expand runs on each button press.
        this.owner = owner;
    }
    
    
    public final void actionPerformed(ActionEvent e) {
        // Called on every expand button press; the event itself is not used.
        owner.expand();
    }
    
}
