/*
 * Renders table cells in the default style but centred horizontally; the constructor's argument is
 * not stored.
 */
package velnobex;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public final class CenteredCellRenderer extends DefaultTableCellRenderer {
	CenteredCellRenderer(FileTypeClassifier owner) {
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// The superclass call sets text, colours and border for the cell; alignment is set
		// afterwards.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setHorizontalAlignment(SwingConstants.CENTER);
		return this;
	}
}
