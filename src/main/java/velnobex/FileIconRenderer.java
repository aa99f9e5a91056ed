/*
 * Renders a table cell holding a path string, with an icon chosen from the code that the
 * FileTypeClassifier returns for that path. The icons load once in the constructor and are then
 * shared by every cell.
 */
package velnobex;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class FileIconRenderer extends DefaultTableCellRenderer {
    public final Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {
        super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
        // value must be a non-null String; other types fail the cast, and null fails on length().
        String path = (String)value;
        // An empty path clears the icon, because the same renderer component is reused for every
        // cell and would otherwise keep the previous cell's icon.
        if (path.length()>0) {
            // Codes 1, 32 and 128 share the folder icon; code 64 and any unlisted code get the
            // link icon.
            switch (this.typeResolver.classify(path)) {
                case 2:
                    setIcon(this.imageIcon);
                    break;
                case 1:
                    setIcon(this.folderIcon);
                    break;
                case 8:
                    setIcon(this.audioIcon);
                    break;
                case 16:
                    setIcon(this.videoIcon);
                    break;
                case 32:
                    setIcon(this.folderIcon);
                    break;
                case 64:
                    setIcon(this.linkIcon);
                    break;
                case 128:
                    setIcon(this.folderIcon);
                    break;
                case 256:
                    setIcon(this.archiveIcon);
                    break;
                default:
                    setIcon(this.linkIcon);
            }
        } else {
            setIcon(null);
        }
        return this;
    }
    FileIconRenderer(FileTypeClassifier owner, FileTypeClassifier classifier) {
        this.typeResolver=classifier;
        // All the icons share one try block, so a failure stops loading at that point. The
        // remaining icon fields stay null, and those cells render without an icon.
        try {
            this.folderIcon=new ImageIcon(WCClass.getImageUrl("tree/node_folder1.gif"));
            this.linkIcon=new ImageIcon(WCClass.getImageUrl("tree/node_link.gif"));
            this.imageIcon=new ImageIcon(WCClass.getImageUrl("tree/node_image.gif"));
            this.audioIcon=new ImageIcon(WCClass.getImageUrl("tree/node_audio.gif"));
            this.videoIcon=new ImageIcon(WCClass.getImageUrl("tree/node_video.gif"));
            new ImageIcon(WCClass.getImageUrl("tree/node_java.gif"));
            this.archiveIcon=new ImageIcon(WCClass.getImageUrl("tree/node_archive.gif"));
        } catch (Exception x) {
            // Missing icons are not fatal.
        }
    }
    private FileTypeClassifier typeResolver;
    ImageIcon folderIcon;
    private ImageIcon linkIcon;
    private ImageIcon imageIcon;
    private ImageIcon audioIcon;
    private ImageIcon videoIcon;
    private ImageIcon archiveIcon;
}
