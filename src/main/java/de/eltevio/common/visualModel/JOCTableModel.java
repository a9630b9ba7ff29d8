package de.eltevio.common.visualModel;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the programs' selection tables: a DefaultTableModel whose cells cannot be
 * edited (JOCTableModelEdit allows it).
 */
public class JOCTableModel extends DefaultTableModel {

	public JOCTableModel() {
		super();
	}

	public JOCTableModel(int piRowCount, int piColumnCount) {
		super(piRowCount, piColumnCount);
	}

	public JOCTableModel(Object[] poColumnNames, int piRowCount) {
		super(poColumnNames, piRowCount);
	}

	public JOCTableModel(Object[][] poData, Object[] poColumnNames) {
		super(poData, poColumnNames);
	}

	public JOCTableModel(Vector poColumnNames, int piRowCount) {
		super(poColumnNames, piRowCount);
	}

	public JOCTableModel(Vector poData, Vector poColumnNames) {
		super(poData, poColumnNames);
	}

	@Override
	public boolean isCellEditable(int piRow, int piColumn) {
		// Always false, whatever the row or column, so a JTable never opens a cell editor on this
		// model; setValueAt called from code still changes cells.
		return false;
	}
}
