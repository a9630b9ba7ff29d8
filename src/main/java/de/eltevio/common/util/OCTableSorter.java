package de.eltevio.common.util;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another model sorted by one column. A click on a column
 * header of the installed header cycles that column through ascending, descending and unsorted.
 * modelIndex(row) gives the row of the wrapped model shown in a view row.
 */
public class OCTableSorter extends AbstractTableModel {

	public static final int DESCENDING = -1;

	public static final int NOT_SORTED = 0;

	public static final int ASCENDING = 1;

	private TableModel moModel;

	private JTableHeader moHeader;

	private int miSortColumn = -1;

	private int miStatus = NOT_SORTED;

	/** View row -> model row; null while it has to be rebuilt. */
	private Integer[] moViewToModel;

	/**
	 * Any change of the wrapped model drops the row map; a header-row event means the columns
	 * changed and is passed on as a structure change, anything else as a data change, since rows
	 * may move when sorted.
	 */
	private final TableModelListener moModelListener = e -> {
		moViewToModel = null;
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			fireTableStructureChanged();
		} else {
			fireTableDataChanged();
		}
	};

	private final MouseAdapter moHeaderListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			TableColumnModel loColumns = moHeader.getColumnModel();
			int liViewColumn = loColumns.getColumnIndexAtX(e.getX());
			if (liViewColumn < 0) {
				return;
			}
			// The status is kept per model column, so a moved column keeps its sort.
			int liColumn = loColumns.getColumn(liViewColumn).getModelIndex();
			// A click on another column starts that column at ascending.
			int liStatus = liColumn == miSortColumn ? miStatus : NOT_SORTED;
			// ascending -> descending -> unsorted -> ascending
			int liNext = liStatus == ASCENDING ? DESCENDING : liStatus == DESCENDING ? NOT_SORTED : ASCENDING;
			setSortingStatus(liColumn, liNext);
		}
	};

	public OCTableSorter() {
	}

	public OCTableSorter(TableModel poModel) {
		setTableModel(poModel);
	}

	public TableModel getTableModel() {
		return moModel;
	}

	public void setTableModel(TableModel poModel) {
		if (moModel != null) {
			moModel.removeTableModelListener(moModelListener);
		}
		moModel = poModel;
		if (moModel != null) {
			moModel.addTableModelListener(moModelListener);
		}
		moViewToModel = null;
		fireTableStructureChanged();
	}

	/** Installs sorting by click and the sort arrows on the header. */
	public void setTableHeader(JTableHeader poHeader) {
		if (moHeader != null) {
			moHeader.removeMouseListener(moHeaderListener);
			TableCellRenderer loRenderer = moHeader.getDefaultRenderer();
			if (loRenderer instanceof ArrowRenderer) {
				// Gives the old header back the renderer it had before the arrows were added.
				moHeader.setDefaultRenderer(((ArrowRenderer) loRenderer).moBase);
			}
		}
		moHeader = poHeader;
		if (moHeader != null) {
			moHeader.addMouseListener(moHeaderListener);
			moHeader.setDefaultRenderer(new ArrowRenderer(moHeader.getDefaultRenderer()));
		}
	}

	/** Sorts by the column (model index): ASCENDING (1), DESCENDING (-1) or NOT_SORTED (0). */
	public void setSortingStatus(int piColumn, int piStatus) {
		// NOT_SORTED clears the sort for any column; other statuses keep only their sign, e.g. 5
		// counts as ASCENDING.
		miSortColumn = piStatus == NOT_SORTED ? -1 : piColumn;
		miStatus = miSortColumn < 0 ? NOT_SORTED : Integer.signum(piStatus);
		moViewToModel = null;
		fireTableDataChanged();
		if (moHeader != null) {
			moHeader.repaint();
		}
	}

	public int getSortingStatus(int piColumn) {
		return piColumn == miSortColumn ? miStatus : NOT_SORTED;
	}

	public void cancelSorting() {
		setSortingStatus(-1, NOT_SORTED);
	}

	public boolean isSorting() {
		return miStatus != NOT_SORTED;
	}

	private Integer[] getViewToModel() {
		if (moViewToModel == null) {
			// Built on first use after a change and kept until the next model or sort change.
			int liRows = moModel != null ? moModel.getRowCount() : 0;
			Integer[] loRows = new Integer[liRows];
			for (int i = 0; i < liRows; i++) {
				loRows[i] = i;
			}
			// A sort column past the current column count leaves the rows in model order.
			if (isSorting() && miSortColumn < getColumnCount()) {
				Comparator<Integer> loCmp = (a, b) -> compareValues(moModel.getValueAt(a, miSortColumn),
						moModel.getValueAt(b, miSortColumn));
				// stable: equal values keep the order of the model
				Arrays.sort(loRows, miStatus == ASCENDING ? loCmp : loCmp.reversed());
			}
			moViewToModel = loRows;
		}
		return moViewToModel;
	}

	/** Nulls first; texts by the collation of the locale; values of one Comparable class by their order; others by their text. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compareValues(Object poA, Object poB) {
		if (poA == poB) {
			return 0;
		}
		if (poA == null) {
			return -1;
		}
		if (poB == null) {
			return 1;
		}
		if (poA instanceof String && poB instanceof String) {
			// Uses the collation of the default locale rather than char code order.
			return Collator.getInstance().compare(poA, poB);
		}
		// Same class only, since compareTo across classes, e.g. Integer and Long, throws
		// ClassCastException.
		if (poA instanceof Comparable && poA.getClass() == poB.getClass()) {
			return ((Comparable) poA).compareTo(poB);
		}
		if (poA instanceof Number && poB instanceof Number) {
			// Mixed number classes compare as doubles: Integer 3 and Long 10 give 3.0 < 10.0.
			return Double.compare(((Number) poA).doubleValue(), ((Number) poB).doubleValue());
		}
		// Any other pair compares by its text, e.g. a Date against a String.
		return Collator.getInstance().compare(poA.toString(), poB.toString());
	}

	/** Row of the wrapped model shown in the view row. */
	public int modelIndex(int piViewIndex) {
		// The view row must be below getRowCount(); the map is rebuilt here if a change dropped
		// it.
		return getViewToModel()[piViewIndex];
	}

	@Override
	public int getRowCount() {
		// Same count as the wrapped model: sorting only reorders rows.
		return moModel != null ? moModel.getRowCount() : 0;
	}

	@Override
	public int getColumnCount() {
		return moModel != null ? moModel.getColumnCount() : 0;
	}

	@Override
	public String getColumnName(int piColumn) {
		// These need a wrapped model; without one the column count is 0.
		return moModel.getColumnName(piColumn);
	}

	@Override
	public Class<?> getColumnClass(int piColumn) {
		return moModel.getColumnClass(piColumn);
	}

	@Override
	public boolean isCellEditable(int piRow, int piColumn) {
		return moModel.isCellEditable(modelIndex(piRow), piColumn);
	}

	@Override
	public Object getValueAt(int piRow, int piColumn) {
		return moModel.getValueAt(modelIndex(piRow), piColumn);
	}

	@Override
	public void setValueAt(Object poValue, int piRow, int piColumn) {
		moModel.setValueAt(poValue, modelIndex(piRow), piColumn);
	}

	/** Header renderer that adds an arrow to the sorted column. */
	private class ArrowRenderer implements TableCellRenderer {
		private final TableCellRenderer moBase;

		ArrowRenderer(TableCellRenderer poBase) {
			moBase = poBase;
		}

		@Override
		public Component getTableCellRendererComponent(JTable poTable, Object poValue, boolean pbSelected,
				boolean pbFocus, int piRow, int piColumn) {
			Object loValue = poValue;
			// The arrow follows the model column, so it stays with a column the user has moved.
			int liModelColumn = poTable != null ? poTable.convertColumnIndexToModel(piColumn) : piColumn;
			int liStatus = getSortingStatus(liModelColumn);
			if (liStatus != NOT_SORTED) {
				// Appended to the header text: an up triangle for ascending, a down triangle for
				// descending.
				loValue = poValue + (liStatus == ASCENDING ? " \u25B2" : " \u25BC");
			}
			Component loComp = moBase.getTableCellRendererComponent(poTable, loValue, pbSelected, pbFocus, piRow,
					piColumn);
			if (loComp instanceof JLabel) {
				((JLabel) loComp).setHorizontalTextPosition(JLabel.LEFT);
			}
			return loComp;
		}
	}
}
