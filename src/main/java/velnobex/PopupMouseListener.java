package velnobex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse listener object to handle mouse clicks in the ProjectTree object
 */
final class PopupMouseListener implements MouseListener {
    /**
     * The ProjectTree object this listener is attached to
     */
    private final ProjectTree owner;
    
    
    /**
     * 
     * @param owner The object this listener is attached to
     */
    PopupMouseListener(ProjectTree owner) {
        // The project tree whose static helpers handle each mouse event.
        this.owner = owner;
    }


    /**
     * The popup trigger is tested on both press and release because the platform sets it on either
     * one.
     */
    public final void mousePressed(MouseEvent e) {
        if (ProjectTree.isPopupTrigger(owner, e)) {
            ProjectTree.showContextMenu(owner, e);
        }
    }

    public final void mouseReleased(MouseEvent e) {
        if (ProjectTree.isPopupTrigger(owner, e)) {
            ProjectTree.showContextMenu(owner, e);
        }
    }

    public final void mouseEntered(MouseEvent e) {
    }

    public final void mouseExited(MouseEvent e) {
    }
    
    /**
     * Every click is passed on; the double-click test is left to the tree's handler.
     */
    public final void mouseClicked(MouseEvent e) {
        ProjectTree.handleDoubleClick(owner, e);
    }
    
}
