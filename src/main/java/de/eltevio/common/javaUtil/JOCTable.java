package de.eltevio.common.javaUtil;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Base table of the programs' dialogs: a JTable whose columns fill the width and which ends
 * editing when it loses the focus.
 */
public class JOCTable extends JTable {

	public JOCTable() {
		super();
		init();
	}

	public JOCTable(TableModel poModel) {
		super(poModel);
		init();
	}

	private void init() {
		// Commits a running cell edit when the focus leaves the table, so a value typed before
		// clicking a button outside is kept.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		getTableHeader().setReorderingAllowed(false);
	}
}
