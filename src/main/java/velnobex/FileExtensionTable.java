package velnobex;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Extension table of the File Filters tab: a check box column pinned narrow and the extension,
 * without header or grid lines.
 */
final class FileExtensionTable extends JTable {
    public FileExtensionTable(AdvancedOptionsPanel owner) {
        this.setModel(new DownloadStateTableModel(owner));
        this.setTableHeader(null);
        // These are JTable's protected fields, set directly instead of through setShowGrid.
        this.showHorizontalLines = false;
        this.showVerticalLines = false;
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        Font aFont = this.getFont();
        int len;
        if (aFont != null) {
            FontMetrics fontMetrics = this.getFontMetrics(aFont);
            // As wide as three capital X characters, like the file type list.
            len = fontMetrics.stringWidth("XXX");
        } else {
            // 20 pixels is used when no font is available to measure.
            len = 20;
        }
        // The column is found by its identifier, so the model must name the check box column "1".
        TableColumn col = getColumn("1");
        col.setMinWidth(len);
        col.setMaxWidth(len);
        col.setPreferredWidth(len);
    }
}
