/*
 * Draws project tree nodes. Folders and nodes without data get a closed or open folder icon, file
 * nodes (type 1) get an icon for their status 0 to 6, and the node the owning tree holds as
 * currentNode is drawn in bold. Icons are loaded once in the constructor and chosen per cell in
 * getTreeCellRendererComponent.
 */
package velnobex;

import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

final class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {
    private ImageIcon emptyIcon;
    private ImageIcon folderIcon;
    private ImageIcon folderSelIcon;
    private ImageIcon undefinedIcon;
    private ImageIcon downloadingIcon;
    private ImageIcon downloadedIcon;
    private ImageIcon stoppedIcon;
    private ImageIcon pausedIcon;
    private ImageIcon problemIcon;
    private ImageIcon scheduledIcon;
    private final ProjectTree owner;

    public ProjectTreeCellRenderer(ProjectTree owner) {
        this.owner = owner;
        // An exception while loading ends the sequence silently. Icons after the failing one stay
        // null, and a null status icon is then not applied, leaving the default icon.
        try {
            this.emptyIcon = new ImageIcon(WCClass.getImageUrl("tree/node_empty.gif"));
            this.folderIcon = new ImageIcon(WCClass.getImageUrl("project_tree/node_folder.gif"));
            this.folderSelIcon = new ImageIcon(WCClass.getImageUrl("project_tree/node_folder_sel.gif"));
            this.undefinedIcon = new ImageIcon(WCClass.getImageUrl("project_tree/node_undefined.gif"));
            this.downloadingIcon = new ImageIcon(WCClass.getImageUrl("project_tree/node_downloading.gif"));
            this.downloadedIcon = new ImageIcon(WCClass.getImageUrl("project_tree/node_downloaded.gif"));
            this.stoppedIcon = new ImageIcon(WCClass.getImageUrl("project_tree/node_stopped.gif"));
            this.pausedIcon = new ImageIcon(WCClass.getImageUrl("project_tree/node_paused.gif"));
            this.problemIcon = new ImageIcon(WCClass.getImageUrl("project_tree/node_problem.gif"));
            this.scheduledIcon = new ImageIcon(WCClass.getImageUrl("project_tree/node_scheduled.gif"));
        } catch (Exception e) {
        }
    }

    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The superclass call sets the text, colours and default leaf or folder icon; the code
        // below replaces the icon only when it finds one.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        ImageIcon icon = null;
        Font font = null;
        DefaultMutableTreeNode n = null;
        ProjectNodeData obj = null;
        try {
            // A null value, or one that isn't a DefaultMutableTreeNode holding ProjectNodeData,
            // throws here; the cell then falls back to the empty icon and its font is left
            // unchanged.
            n = (DefaultMutableTreeNode) value;
            obj = (ProjectNodeData) n.getUserObject();
        } catch (Exception e) {
            setIcon(this.emptyIcon);
            return this;
        }
        // Types 0 and 2 and a null user object share the folder icons; a type other than 0, 1 or 2
        // keeps the icon set by the superclass.
        if (obj == null || obj.type == 2 || obj.type == 0) {
            icon = !expanded ? this.folderIcon : this.folderSelIcon;
        } else if (obj.type == 1) {
            // Status values outside 0 to 6 show the undefined icon, the same as status 0.
            switch (obj.status) {
                case 0:
                    icon = this.undefinedIcon;
                    break;
                case 1:
                    icon = this.downloadingIcon;
                    break;
                case 2:
                    icon = this.downloadedIcon;
                    break;
                case 3:
                    icon = this.stoppedIcon;
                    break;
                case 4:
                    icon = this.pausedIcon;
                    break;
                case 5:
                    icon = this.problemIcon;
                    break;
                case 6:
                    icon = this.scheduledIcon;
                    break;
                default:
                    icon = this.undefinedIcon;
                    break;
            }
        }
        if (icon != null) {
            setIcon(icon);
        }
        // One renderer component is reused for every cell, so the font is rebuilt on each call:
        // style 1 (bold) for the node identical to currentNode, style 0 (plain) for all others.
        // Without this, a bold font would carry over to later cells.
        if (n == this.owner.currentNode) {
            font = new Font(getFont().getFamily(), 1, getFont().getSize());
        } else {
            font = new Font(getFont().getFamily(), 0, getFont().getSize());
        }
        setFont(font);
        return this;
    }
}
