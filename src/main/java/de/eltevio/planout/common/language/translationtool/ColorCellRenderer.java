package de.eltevio.planout.common.language.translationtool;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// Klasse für die farbige Hinterlegung der Tabellenzeilen
@SuppressWarnings("serial")
class ColorCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component cell = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		Object keyCell = table.getValueAt(row, 0);
		Object valueDECell = table.getValueAt(row, 1);
		Object valueENCell = table.getValueAt(row, 2);

		// Uses the same "missing translation" rule as Checkboxfilter, read from table columns 0 to
		// 2.
		if (keyCell == null || keyCell.equals("") || valueENCell == null
				|| (valueENCell.equals("") && !valueDECell.equals(""))) {
			// Wenn Key leer oder ENValue ist leer und DEValue nicht, setze den
			// Hintergrund auf hellblau
			cell.setBackground(new Color(176, 226, 255));
		} else {
			cell.setBackground(Color.white);
		}

		// Selection overrides the light blue marking.
		if (isSelected) {
			cell.getBackground();
			cell.setBackground(Color.yellow);
		}

		return cell;
	}
}
