/*
 * Chooses an icon for each JTree row from the PageItem held in the row's TreeUserObject, loading
 * every icon once in the constructor. The constructor fetches GIF resources through
 * WCClass.getImageUrl into fields grouped by kind; most kinds have a plain variant plus disabled,
 * error, forbidden and shared variants. getTreeCellRendererComponent first lets
 * DefaultTreeCellRenderer set the label text, colours and default icon. It then picks a field by
 * item.type, then item.attrs, then share mode and state. Folder rows also vary by depth in the
 * PageItem parent chain and by the expanded flag, and when no branch picks an icon the superclass
 * icon is left in place.
 */
package velnobex;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A custom tree cell renderer that displays icons in a treeview
 */
final class TreeIconRenderer extends DefaultTreeCellRenderer {
    /**
     * Icon for nodes without an item.
     */
    private ImageIcon emptyIcon;
    
    /**
     * Icon for the root entry.
     */
    private ImageIcon rootIcon;
    
    /**
     * Folder icons, chosen by the folder's depth in the tree.
     */
    private ImageIcon folder1Icon;
    /**
     * Closed folder icons for depth remainders 1, 2 and 3, with folder1Icon covering remainder 0;
     * folder2Icon is also reused for type 3 items with attrs 128.
     */
    private ImageIcon folder2Icon;
    private ImageIcon folder3Icon;
    private ImageIcon folder4Icon;
    
    /**
     * Expanded counterparts of the four folder icons, used instead of the closed ones when the
     * row's expanded flag is set.
     */
    private ImageIcon folder1OpenIcon;
    private ImageIcon folder2OpenIcon;
    private ImageIcon folder3OpenIcon;
    private ImageIcon folder4OpenIcon;
    
    /**
     * Folder status icons: shared wins whenever getShareMode() returns 1, error is used for state
     * 3, forbidden for state 5, and disabled for any state other than 2, 3, 4 or 5.
     */
    private ImageIcon folderDisabledIcon;
    private ImageIcon folderErrorIcon;
    private ImageIcon folderForbiddenIcon;
    private ImageIcon folderSharedIcon;
    
    /**
     * Icon for a link.
     */
    private ImageIcon linkIcon;
    /**
     * Link variants follow the same status rules; link icons are also the fallback for any attrs
     * value not matched under type 2 or type 3.
     */
    private ImageIcon linkDisabledIcon;
    private ImageIcon linkErrorIcon;
    private ImageIcon linkForbiddenIcon;
    private ImageIcon linkSharedIcon;
    
    /**
     * Icon for an image.
     */
    private ImageIcon imageIcon;
    /**
     * Image variants, used only for type 3 items with attrs 2.
     */
    private ImageIcon imageDisabledIcon;
    private ImageIcon imageErrorIcon;
    private ImageIcon imageForbiddenIcon;
    private ImageIcon imageSharedIcon;
    
    /**
     * Icon for an audio file.
     */
    private ImageIcon audioIcon;
    /**
     * Audio variants, used only for type 3 items with attrs 8.
     */
    private ImageIcon audioDisabledIcon;
    private ImageIcon audioErrorIcon;
    private ImageIcon audioForbiddenIcon;
    private ImageIcon audioSharedIcon;
    
    /**
     * Icon for a video file.
     */
    private ImageIcon videoIcon;
    /**
     * Video variants, used only for type 3 items with attrs 16.
     */
    private ImageIcon videoDisabledIcon;
    private ImageIcon videoErrorIcon;
    private ImageIcon videoForbiddenIcon;
    private ImageIcon videoSharedIcon;

    /**
     * Icon for a Java file.
     */
    private ImageIcon javaIcon;
    /**
     * Java variants are shared by type 2 and type 3 items whose attrs is 32.
     */
    private ImageIcon javaDisabledIcon;
    private ImageIcon javaErrorIcon;
    private ImageIcon javaForbiddenIcon;
    private ImageIcon javaSharedIcon;
    
    /**
     * Icon for an archive.
     */
    private ImageIcon archiveIcon;
    /**
     * Archive variants, used only for type 3 items with attrs 256.
     */
    private ImageIcon archiveDisabledIcon;
    private ImageIcon archiveErrorIcon;
    private ImageIcon archiveForbiddenIcon;
    private ImageIcon archiveSharedIcon;
    
    
    /**
     * Creates a new instance of TreeIconRenderer
     */
    public TreeIconRenderer(DownloadTab tab) {
        // All icons load inside one try block in this order, so if any statement throws, that icon
        // and every one assigned after it remain null; passing a null icon to setIcon shows the
        // row with no icon at all.
        try {
            emptyIcon = new ImageIcon(WCClass.getImageUrl("tree/node_empty.gif"));
            
            rootIcon = new ImageIcon(WCClass.getImageUrl("tree/node_root.gif"));
            
            folder1Icon = new ImageIcon(WCClass.getImageUrl("tree/node_folder1.gif"));
            folder1OpenIcon = new ImageIcon(WCClass.getImageUrl("tree/node_folder1_exp.gif"));
            
            folder2Icon = new ImageIcon(WCClass.getImageUrl("tree/node_folder2.gif"));
            folder2OpenIcon = new ImageIcon(WCClass.getImageUrl("tree/node_folder2_exp.gif"));
            
            folder3Icon = new ImageIcon(WCClass.getImageUrl("tree/node_folder3.gif"));
            folder3OpenIcon = new ImageIcon(WCClass.getImageUrl("tree/node_folder3_exp.gif"));
            
            folder4Icon = new ImageIcon(WCClass.getImageUrl("tree/node_folder4.gif"));
            folder4OpenIcon = new ImageIcon(WCClass.getImageUrl("tree/node_folder4_exp.gif"));
            
            folderDisabledIcon = new ImageIcon(WCClass.getImageUrl("tree/node_folder_d.gif"));
            folderErrorIcon = new ImageIcon(WCClass.getImageUrl("tree/node_folder_e.gif"));
            folderForbiddenIcon = new ImageIcon(WCClass.getImageUrl("tree/node_folder_f.gif"));
            folderSharedIcon = new ImageIcon(WCClass.getImageUrl("tree/node_folder_s.gif"));
            
            linkIcon = new ImageIcon(WCClass.getImageUrl("tree/node_link.gif"));
            linkDisabledIcon = new ImageIcon(WCClass.getImageUrl("tree/node_link_d.gif"));
            linkErrorIcon = new ImageIcon(WCClass.getImageUrl("tree/node_link_e.gif"));
            linkForbiddenIcon = new ImageIcon(WCClass.getImageUrl("tree/node_link_f.gif"));
            linkSharedIcon = new ImageIcon(WCClass.getImageUrl("tree/node_link_s.gif"));
            
            imageIcon = new ImageIcon(WCClass.getImageUrl("tree/node_image.gif"));
            imageDisabledIcon = new ImageIcon(WCClass.getImageUrl("tree/node_image_d.gif"));
            imageErrorIcon = new ImageIcon(WCClass.getImageUrl("tree/node_image_e.gif"));
            imageForbiddenIcon = new ImageIcon(WCClass.getImageUrl("tree/node_image_f.gif"));
            imageSharedIcon = new ImageIcon(WCClass.getImageUrl("tree/node_image_s.gif"));
            
            audioIcon = new ImageIcon(WCClass.getImageUrl("tree/node_audio.gif"));
            audioDisabledIcon = new ImageIcon(WCClass.getImageUrl("tree/node_audio_d.gif"));
            audioErrorIcon = new ImageIcon(WCClass.getImageUrl("tree/node_audio_e.gif"));
            audioForbiddenIcon = new ImageIcon(WCClass.getImageUrl("tree/node_audio_f.gif"));
            audioSharedIcon = new ImageIcon(WCClass.getImageUrl("tree/node_audio_s.gif"));
            
            videoIcon = new ImageIcon(WCClass.getImageUrl("tree/node_video.gif"));
            videoDisabledIcon = new ImageIcon(WCClass.getImageUrl("tree/node_video_d.gif"));
            videoErrorIcon = new ImageIcon(WCClass.getImageUrl("tree/node_video_e.gif"));
            videoForbiddenIcon = new ImageIcon(WCClass.getImageUrl("tree/node_video_f.gif"));
            videoSharedIcon = new ImageIcon(WCClass.getImageUrl("tree/node_video_s.gif"));
            
            javaIcon = new ImageIcon(WCClass.getImageUrl("tree/node_java.gif"));
            javaDisabledIcon = new ImageIcon(WCClass.getImageUrl("tree/node_java_d.gif"));
            javaErrorIcon = new ImageIcon(WCClass.getImageUrl("tree/node_java_e.gif"));
            javaForbiddenIcon = new ImageIcon(WCClass.getImageUrl("tree/node_java_f.gif"));
            javaSharedIcon = new ImageIcon(WCClass.getImageUrl("tree/node_java_s.gif"));
            
            archiveIcon = new ImageIcon(WCClass.getImageUrl("tree/node_archive.gif"));
            archiveDisabledIcon = new ImageIcon(WCClass.getImageUrl("tree/node_archive_d.gif"));
            archiveErrorIcon = new ImageIcon(WCClass.getImageUrl("tree/node_archive_e.gif"));
            archiveForbiddenIcon = new ImageIcon(WCClass.getImageUrl("tree/node_archive_f.gif"));
            archiveSharedIcon = new ImageIcon(WCClass.getImageUrl("tree/node_archive_s.gif"));
        } catch (Exception ex) {
            // Icons that could not be loaded stay null
        }
    }


    /**
     * Returns this renderer itself, reconfigured for one row; JTree calls it for each row it
     * paints, so the icon set here lasts only until the next call. The expanded flag only matters
     * for items of type 2 with attrs 1 and state 2 or 4.
     */
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Let the superclass set up the label first
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // Find out the kind of node we're rendering...
        DefaultMutableTreeNode node = null;
        TreeUserObject userObject = null;
        PageItem item = null;
        // A value that is not a DefaultMutableTreeNode or a user object that is not a
        // TreeUserObject makes a cast throw, and a null user object makes the field read throw;
        // either way the row gets emptyIcon.
        try {
            node = (DefaultMutableTreeNode) value;
            userObject = (TreeUserObject) node.getUserObject();
            item = userObject.item;
        } catch (Exception ex) {
            // Anything other than a tree node holding a TreeUserObject
            // gets the empty icon
            setIcon(emptyIcon);
            return this;
        }
        
        // Nodes without an item also get the empty icon
        if (item == null) {
            // A TreeUserObject that carries no PageItem also shows emptyIcon, before type is ever
            // read.
            setIcon(emptyIcon);
            return this;
        }
        
        // Icon we want to display
        ImageIcon icon = null;
        
        // Only type values 1, 2 and 3 pick an icon; within types 2 and 3 the attrs value picks the
        // kind, and each kind's branch checks share mode before state, so a shared item shows its
        // shared icon whatever its state.
        switch (item.type) {
            // Type 1 always shows rootIcon, regardless of attrs, state or share mode.
            case 1:
                icon = rootIcon;
                break;
            
            case 2:
                // Under type 2 only attrs 1, which draws folder icons, and attrs 32 have their own
                // branches.
                switch (item.attrs) {
                    case 1:
                        if (item.getShareMode() == 1) {
                            icon = folderSharedIcon;
                        } else if (item.state == 2 || item.state == 4) {
                            // Count the levels above this item
                            int nested = 0;
                            // Walk up the parent chain counting ancestors. Example: for the chain
                            // root, child, grandchild, great-grandchild, the great-grandchild has
                            // 3 ancestors, nested becomes 2, and it gets the folder3 icons.
                            PageItem parent = item.parent;
                            while (parent != null) {
                                nested++;
                                parent = parent.parent;
                            }
                            // The subtraction gives an item directly under a parentless item depth
                            // 0. An item with no parent ends at -1, and since Java's % keeps the
                            // dividend's sign, -1 % 4 is -1, which reaches the default case and
                            // leaves icon null.
                            nested--;
                            
                            // Cycle through four folder icons by depth
                            int mod4result = nested % 4;
                            
                            // Depth remainders repeat every four levels: depth 4 gives 4 % 4 = 0
                            // and reuses the folder1 icons, depth 5 reuses folder2, and so on.
                            switch (mod4result) {
                                case 0:
                                    icon = (expanded) ? folder1OpenIcon : folder1Icon;
                                    break;
                                    
                                case 1:
                                    icon = (expanded) ? folder2OpenIcon : folder2Icon;
                                    break;
                                
                                case 2:
                                    icon = (expanded) ? folder3OpenIcon : folder3Icon;
                                    break;
                                    
                                case 3:
                                    icon = (expanded) ? folder4OpenIcon : folder4Icon;
                                    break;
                                
                                default:
                                    break;
                            }
                        } else if (item.state == 3) {
                            icon = folderErrorIcon;
                        } else if (item.state == 5) {
                            icon = folderForbiddenIcon;
                        } else {
                            icon = folderDisabledIcon;
                        }
                        break;
                        
                    case 32:
                        if (item.getShareMode() == 1) {
                            icon = javaSharedIcon;
                        } else if (item.state == 2 || item.state == 4) {
                            icon = javaIcon;
                        } else if (item.state == 3) {
                            icon = javaErrorIcon;
                        } else if (item.state == 5) {
                            icon = javaForbiddenIcon;
                        } else {
                            icon = javaDisabledIcon;
                        }
                        break;
                        
                    // Any other attrs under type 2, including 2, 8, 16 or 128, gets link icons.
                    default:
                        if (item.getShareMode() == 1) {
                            icon = linkSharedIcon;
                        } else if (item.state == 2 || item.state == 4) {
                            icon = linkIcon;
                        } else if (item.state == 3) {
                            icon = linkErrorIcon;
                        } else if (item.state == 5) {
                            icon = linkForbiddenIcon;
                        } else {
                            icon = linkDisabledIcon;
                        }
                        break;
                }
                break;
                
            // Type 3 has no depth handling; attrs 1 under type 3 falls to the default link branch.
            case 3:
                switch (item.attrs) {
                    case 2:
                        if (item.getShareMode() == 1) {
                            icon = imageSharedIcon;
                        } else if (item.state == 2 || item.state == 4) {
                            icon = imageIcon;
                        } else if (item.state == 3) {
                            icon = imageErrorIcon;
                        } else if (item.state == 5) {
                            icon = imageForbiddenIcon;
                        } else {
                            icon = imageDisabledIcon;
                        }
                        break;
                        
                    case 8:
                        if (item.getShareMode() == 1) {
                            icon = audioSharedIcon;
                        } else if (item.state == 2 || item.state == 4) {
                            icon = audioIcon;
                        } else if (item.state == 3) {
                            icon = audioErrorIcon;
                        } else if (item.state == 5) {
                            icon = audioForbiddenIcon;
                        } else {
                            icon = audioDisabledIcon;
                        }
                        break;
                        
                    case 16:
                        if (item.getShareMode() == 1) {
                            icon = videoSharedIcon;
                        } else if (item.state == 2 || item.state == 4) {
                            icon = videoIcon;
                        } else if (item.state == 3) {
                            icon = videoErrorIcon;
                        } else if (item.state == 5) {
                            icon = videoForbiddenIcon;
                        } else {
                            icon = videoDisabledIcon;
                        }
                        break;
                        
                    case 32:
                        if (item.getShareMode() == 1) {
                            icon = javaSharedIcon;
                        } else if (item.state == 2 || item.state == 4) {
                            icon = javaIcon;
                        } else if (item.state == 3) {
                            icon = javaErrorIcon;
                        } else if (item.state == 5) {
                            icon = javaForbiddenIcon;
                        } else {
                            icon = javaDisabledIcon;
                        }
                        break;
                        
                    // Attrs 128 draws folder icons but always uses the closed folder2Icon,
                    // whatever the depth or the expanded flag.
                    case 128:
                        if (item.getShareMode() == 1) {
                            icon = folderSharedIcon;
                        } else if (item.state == 2 || item.state == 4) {
                            icon = folder2Icon;
                        } else if (item.state == 3) {
                            icon = folderErrorIcon;
                        } else if (item.state == 5) {
                            icon = folderForbiddenIcon;
                        } else {
                            icon = folderDisabledIcon;
                        }
                        break;
                        
                    case 256:
                        if (item.getShareMode() == 1) {
                            icon = archiveSharedIcon;
                        } else if (item.state == 2 || item.state == 4) {
                            icon = archiveIcon;
                        } else if (item.state == 3) {
                            icon = archiveErrorIcon;
                        } else if (item.state == 5) {
                            icon = archiveForbiddenIcon;
                        } else {
                            icon = archiveDisabledIcon;
                        }
                        break;
                        
                    default:
                        if (item.getShareMode() == 1) {
                            icon = linkSharedIcon;
                        } else if (item.state == 2 || item.state == 4) {
                            icon = linkIcon;
                        } else if (item.state == 3) {
                            icon = linkErrorIcon;
                        } else if (item.state == 5) {
                            icon = linkForbiddenIcon;
                        } else {
                            icon = linkDisabledIcon;
                        }
                        break;
                }
                break;
                
            // Other type values leave icon null.
            default:
                break;
        }
        
        // Setup the jtree cell to display the icon selected above...
        if (icon != null) {
            // Only a non-null choice replaces the icon; otherwise the leaf, open or closed icon
            // set by the superclass call stays.
            setIcon(icon);
        }
        
        // The same component is returned for every row, which JTree paints once per row, so no
        // per-row state survives beyond this call.
        return this;
    }

}
