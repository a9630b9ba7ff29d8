/*
 * A scroll pane that freezes the first piFixedColumns columns of a table. A second JTable shares
 * the main table's model and selection model and is used as the row header, so those columns stay
 * in place during horizontal scrolling and selection stays in step.
 */
package de.eltevio.common.gui;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class OCFixedColumnTable extends JScrollPane {

	private JTable moMainTable = null;

	public OCFixedColumnTable(JTable poMainTable, int piFixedColumns) {
		super(poMainTable);
		moMainTable = poMainTable;

		JTable loFixedTable = new JTable(poMainTable.getModel());
		loFixedTable.setFocusable(false);
		loFixedTable.setSelectionModel(poMainTable.getSelectionModel());
		loFixedTable.getTableHeader().setReorderingAllowed(false);

		loFixedTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		poMainTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		// Only the view's column model shrinks; the model is unchanged. With 5 columns and 2
		// fixed, the main view shows model columns 2–4 and the fixed table shows 0–1.
		// piFixedColumns must not exceed the column count.
		for (int i = 0; i < piFixedColumns; i++) {
			TableColumnModel columnModel = poMainTable.getColumnModel();
			columnModel.removeColumn(columnModel.getColumn(0));
		}

		for (; loFixedTable.getColumnCount() > piFixedColumns;) {
			TableColumnModel columnModel = loFixedTable.getColumnModel();
			columnModel.removeColumn(columnModel.getColumn(piFixedColumns));
		}

		// Sizes the row header to exactly the width of the frozen columns.
		loFixedTable.setPreferredScrollableViewportSize(loFixedTable.getPreferredSize());

		setRowHeaderView(loFixedTable);
		// The frozen columns' header goes in the top-left corner, above the row header.
		setCorner(UPPER_LEFT_CORNER, loFixedTable.getTableHeader());
	}

	public JTable getTable() {
		return moMainTable;
	}

	public TableModel getTableModel() {
		return moMainTable.getModel();
	}

}
