package de.eltevio.common.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Text cell renderer that shows the full text as tool tip (for texts wider than the column) and
 * greys out cells that cannot be edited.
 */
public class OCTextTableRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable poTable, Object poValue, boolean pbSelected,
			boolean pbFocus, int piRow, int piColumn) {
		super.getTableCellRendererComponent(poTable, poValue, pbSelected, pbFocus, piRow, piColumn);
		String lstrText = poValue != null ? poValue.toString() : "";
		// A null tool tip removes it, so empty cells show none.
		setToolTipText(lstrText.isEmpty() ? null : lstrText);
		// Without a table (poTable null) the cell is shown enabled.
		setEnabled(poTable == null || poTable.isCellEditable(piRow, piColumn));
		return this;
	}
}
