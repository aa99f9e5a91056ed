package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A listener object for the collapse treeview button
 */
final class CollapseActionListener implements ActionListener {
    /**
     * The form this object is a listener for
     */
    private final MainFrame owner;
    
    
    /**
     * Constructor.
     * 
     * @param owner The form this listener is for
     */
    CollapseActionListener(MainFrame owner) {
        this.owner = owner;
    }
    
    
    /**
     * Collapses the tree at the selected node, if there is one.
     */
    public final void actionPerformed(ActionEvent e) {
        // Reads the frame's download tab at click time, so a tab replaced later is still the one
        // acted on.
        DownloadTab tab = owner.downloadTab;
        DefaultMutableTreeNode node = null;
        
        node = tab.getSelectedNode();
        // With no selected node the click does nothing.
        if (node != null) {
            // The path is built from the root down to the node, which is the form collapsePath
            // expects.
            TreePath tp = new TreePath(node.getPath());
            tab.collapsePath(tp);
        }
    }
    
}
