/*
 * Read-only table model of URL rows with URL, Size and Status columns, each cell a string kept in
 * a UrlRow. Rows live in a Vector, and setValueAt appends empty rows up to the written index, so
 * rows can be filled in any order; each write fires a cell update.
 */
package velnobex;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

final class UrlTableModel extends AbstractTableModel {
	String[] columnNames = { "URL", "Size", "Status" };
	private Vector rows = new Vector();
	private final FileTypeClassifier owner;

	public UrlTableModel(FileTypeClassifier fileTypeClassifier) {
		super();
		this.owner = fileTypeClassifier;
	}

	public final int getColumnCount() {
		return this.columnNames.length;
	}

	public final int getRowCount() {
		return this.rows.size();
	}

	public final String getColumnName(int column) {
		return this.columnNames[column];
	}

	public final Object getValueAt(int row, int column) {
		UrlRow rowData = (UrlRow) this.rows.get(row);
		if (rowData == null)
			return null;
		return rowData.cells[column];
	}

	/**
	 * Takes the class from the first row that has a value in that column; Object when none has.
	 */
	public final Class getColumnClass(int column) {
		// Before any row is written, every column reports Object.
		for (int row = 0; row < getRowCount(); row++)
			if (getValueAt(row, column) != null)
				return getValueAt(row, column).getClass();
		return Object.class;
	}

	public final boolean isCellEditable(int row, int column) {
		return false;
	}

	public final void setValueAt(Object value, int row, int column) {
		if (row > this.rows.size() - 1) {
			int startIndex = this.rows.size();
			for (int i = startIndex; i <= row; i++) {
				this.rows.add(new UrlRow(this.owner));
			}
		}
		UrlRow rowData = (UrlRow) this.rows.get(row);
		if (rowData == null)
			return;
		// The value is cast to String, so any other type throws ClassCastException; a column past
		// 2 throws ArrayIndexOutOfBoundsException.
		rowData.cells[column] = ((String) value);
		fireTableCellUpdated(row, column);
	}
}
