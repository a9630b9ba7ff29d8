package de.eltevio.common.gui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Centred check box for Boolean cells (also usable as the component of a DefaultCellEditor).
 * Values other than Boolean.TRUE show unchecked; "true" as text counts as checked.
 */
public class OCBooleanTableRenderer extends JCheckBox implements TableCellRenderer {

	public OCBooleanTableRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(false);
		// Opaque, so that the selection background set per cell is painted.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable poTable, Object poValue, boolean pbSelected,
			boolean pbFocus, int piRow, int piColumn) {
		// Boolean.TRUE or any "true" text in any case is checked. Null and all other values are
		// unchecked.
		setSelected(Boolean.TRUE.equals(poValue) || "true".equalsIgnoreCase(String.valueOf(poValue)));
		setBackground(pbSelected ? poTable.getSelectionBackground() : poTable.getBackground());
		setForeground(pbSelected ? poTable.getSelectionForeground() : poTable.getForeground());
		// Greyed out where the table or the cell cannot be edited.
		setEnabled(poTable.isEnabled() && poTable.isCellEditable(piRow, piColumn));
		return this;
	}
}
