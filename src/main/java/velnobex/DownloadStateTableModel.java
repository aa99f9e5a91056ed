/*
 * Table model over a Vector of DownloadState rows with two columns: an editable Boolean flag and a
 * read-only message. Writing past the last row first grows the list with new DownloadState
 * objects. Each write to column 0 or 1 fires a single-cell update.
 */
package velnobex;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

final class DownloadStateTableModel extends AbstractTableModel {
    private String[] columnNames = {"1", "2"};

    /**
     * The field is package-visible, and rows added or removed through it directly fire no table
     * event from this model.
     */
    Vector rows = new Vector();
    private final AdvancedOptionsPanel owner;

    DownloadStateTableModel(AdvancedOptionsPanel panel) {
        owner = panel;
    }

    public final int getColumnCount() {
        return columnNames.length;
    }

    public final int getRowCount() {
        return rows.size();
    }

    public final String getColumnName(int col) {
        return columnNames[col];
    }

    public final Object getValueAt(int par_row, int col) {
        DownloadState row = (DownloadState) rows.get(par_row);
        // A null entry in the Vector yields null for every column.
        if (row == null)
            return null;

        switch (col) {
            case 0:
                return row.enabled;
            case 1:
                return row.message;
        }

        return null;
    }

    public final void setValueAt(Object value, int par_row, int col) {
        // Rows are appended up to the written index; for example, with 2 rows, writing row 4 adds
        // rows 2, 3 and 4, giving 5 rows.
        if (par_row > rows.size() - 1) {
            int size = rows.size();
            for (int i = size; i <= par_row; i++)
                rows.add(new DownloadState(owner));
        }

        DownloadState row = (DownloadState) rows.get(par_row);
        if (row == null)
            return;

        switch (col) {
            case 0:
                // Column 0 accepts only a Boolean; any other value type throws ClassCastException.
                row.enabled = (Boolean) value;
                break;
            case 1:
                row.message = (String) value;
                break;
            // Other column indexes change nothing and fire no update.
            default:
                return;
        }

        //field changed
        fireTableCellUpdated(par_row, col);
    }

    /**
     * The type comes from the first row that has a value in that column; Object when none has,
     * as in an emptied list.
     */
    public final Class getColumnClass(int par_col) {
        for (int i = 0; i < getRowCount(); i++)
            if (getValueAt(i, par_col) != null)
                return getValueAt(i, par_col).getClass();
        return Object.class;
    }

    public final boolean isCellEditable(int par_row, int par_col) {
        if (par_col == 0)
            return true;
        return false;
    }
}
