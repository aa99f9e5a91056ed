/*
 * Table model of Node rows in three columns: a Boolean check box, an icon chosen by the node's
 * type and a text label. Rows sit in a Vector that grows on demand, because setValueAt pads it
 * with new Node objects up to the row being written, so rows can be filled in any order. Only the
 * check box column is editable, and each write to a column from 0 to 2 fires a cell update so the
 * table repaints.
 */
package velnobex;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

final class NodeTableModel extends AbstractTableModel {
	/**
	 * getColumnCount reads this array's length, so a new column here also needs a case in
	 * getValueAt and setValueAt.
	 */
	private String[] columnNames = { "1", "2", "3" };
	private Vector rows = new Vector();
	private final AdvancedOptionsPanel owner;
	/**
	 * Each model loads its own icons once, from images located through WCClass.getImageUrl.
	 */
	private ImageIcon folderIcon = new ImageIcon(WCClass.getImageUrl("tree/node_folder1.gif"));
	private ImageIcon imageIcon = new ImageIcon(WCClass.getImageUrl("tree/node_image.gif"));
	private ImageIcon audioIcon = new ImageIcon(WCClass.getImageUrl("tree/node_audio.gif"));
	private ImageIcon videoIcon = new ImageIcon(WCClass.getImageUrl("tree/node_video.gif"));
	private ImageIcon javaIcon = new ImageIcon(WCClass.getImageUrl("tree/node_java.gif"));
	private ImageIcon folderOpenIcon = new ImageIcon(WCClass.getImageUrl("tree/node_folder2.gif"));
	private ImageIcon archiveIcon = new ImageIcon(WCClass.getImageUrl("tree/node_archive.gif"));
	private ImageIcon linkIcon = new ImageIcon(WCClass.getImageUrl("tree/node_link.gif"));

	NodeTableModel(AdvancedOptionsPanel panel) {
		super();
		this.owner = panel;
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
		Node node = (Node) this.rows.get(row);
		if (node == null)
			return null;
		switch (column) {
		case 0:
			return node.selected;
		case 1:
			// Only the listed type codes have icons; a type of 4, or a sum such as 3, matches no
			// case and gives null.
			switch (node.type) {
			case 1:
				return this.folderIcon;
			case 2:
				return this.imageIcon;
			case 8:
				return this.audioIcon;
			case 16:
				return this.videoIcon;
			case 32:
				return this.javaIcon;
			case 64:
				return this.linkIcon;
			case 128:
				return this.folderOpenIcon;
			case 256:
				return this.archiveIcon;
			}
			return null;
		case 2:
			return node.text;
		}
		return null;
	}

	public final void setValueAt(Object value, int row, int column) {
		// Example: with 2 rows, writing row 4 first appends new Nodes at indexes 2, 3 and 4.
		if (row > this.rows.size() - 1) {
			int startIndex = this.rows.size();
			for (int i = startIndex; i <= row; i++) {
				this.rows.add(new Node(this.owner));
			}
		}
		Node node = (Node) this.rows.get(row);
		if (node == null)
			return;
		switch (column) {
		case 0:
			node.selected = ((Boolean) value);
			break;
		case 1:
			// The icon column follows node.type, so a write here changes nothing but still fires
			// an update.
			break;
		case 2:
			node.text = ((String) value);
			break;
		default:
			// Columns past 2 return without firing any update.
			return;
		}

		fireTableCellUpdated(row, column);
	}

	/**
	 * Takes the class from the first row that has a value in that column, such as a row whose
	 * type has an icon; Object when none has.
	 */
	public final Class getColumnClass(int column) {
		// With no rows, or no non-null value in the column, the result is Object, so a column's
		// class can change as rows are added.
		for (int row = 0; row < getRowCount(); row++)
			if (getValueAt(row, column) != null)
				return getValueAt(row, column).getClass();
		return Object.class;
	}

	public final boolean isCellEditable(int row, int column) {
		if (column == 0)
			return true;

		return false;
	}

	public final Node getRow(int row) {
		return (Node) this.rows.get(row);
	}
}
