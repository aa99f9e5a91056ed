package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener for the wizard dialog.
 */
final class TreeActionListener implements ActionListener {
    /**
     * The dialog we're a listener object of
     */
    private final WizardDialog owner;
    
    
    /**
     * Creates a new instance of TreeActionListener
     */
    TreeActionListener(WizardDialog owner) {
        this.owner = owner;
    }

    
    public final void actionPerformed(ActionEvent e) {
        // Every action this listener gets is routed to the wizard's cancel, whatever its source.
        WizardDialog.cancel(owner, e);
    }
    
}
