/*
 * Headerless, single-selection table over a NodeTableModel with two narrow fixed columns. Column
 * "1" is exactly as wide as the text XXX in the table font, or 20 pixels without a font; column
 * "2" is the folder icon width plus 4.
 */
package velnobex;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

final class FixedWidthTable extends JTable {
    public FixedWidthTable(AdvancedOptionsPanel owner) {
        this.setModel(new NodeTableModel(owner));
        this.setTableHeader(null);
        this.showHorizontalLines = false;
        this.showVerticalLines = false;
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        NodeTableModel dataModel = (NodeTableModel) getModel();
        if (dataModel != null) {
            Font aFont = this.getFont();
            int len;
            if (aFont != null) {
                FontMetrics fontMetrics = this.getFontMetrics(aFont);
                len = fontMetrics.stringWidth("XXX");
            } else {
                len = 20;
            }

            // Setting the minimum, maximum and preferred widths to one value pins the column, so
            // resizing the table never changes it.
            TableColumn col = getColumn("1");
            col.setMinWidth(len);
            col.setMaxWidth(len);
            col.setPreferredWidth(len);

            ImageIcon foldIcon = new ImageIcon(WCClass.getImageUrl("tree/node_folder1.gif"));
            len = foldIcon.getIconWidth();
            // Adds four pixels of room beside the icon: a 16-pixel icon gives 20.
            len += 4;
            TableColumn col2 = getColumn("2");
            col2.setMinWidth(len);
            col2.setMaxWidth(len);
            col2.setPreferredWidth(len);
        }
    }

}
