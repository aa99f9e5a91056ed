/*
 * Forwards each action event it receives, along with the ProjectTree it was built for, to the
 * static ProjectTree.addFolder method.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelActionListener implements ActionListener {
    private final ProjectTree owner;
    
    
    /**
     * Creates a new instance of PanelActionListener
     */
    PanelActionListener(ProjectTree owner) {
        this.owner = owner;
    }

    
    public final void actionPerformed(ActionEvent e) {
        ProjectTree.addFolder(owner, e);
    }
    
}
