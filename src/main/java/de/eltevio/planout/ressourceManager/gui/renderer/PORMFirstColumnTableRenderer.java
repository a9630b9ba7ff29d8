package de.eltevio.planout.ressourceManager.gui.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the first column of the day-to-day and week-to-week capacity tables: the row label
 * (day or week) drawn like a table header, centred, never shown as selected.
 */
public class PORMFirstColumnTableRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public PORMFirstColumnTableRenderer() {
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// Passing false for isSelected and hasFocus keeps the row label out of the selection
		// colours and the focus border.
		JLabel loLabel = (JLabel) super.getTableCellRendererComponent(table, value, false, false, row, column);
		loLabel.setHorizontalAlignment(JLabel.CENTER);
		// A null value shows an empty label rather than the text "null".
		loLabel.setText(null == value ? "" : String.valueOf(value));
		// Without a table or header, the renderer keeps its default colours and font.
		if (null != table && null != table.getTableHeader()) {
			loLabel.setBackground(table.getTableHeader().getBackground());
			loLabel.setForeground(table.getTableHeader().getForeground());
			loLabel.setFont(table.getTableHeader().getFont());
		}
		loLabel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return loLabel;
	}
}
