package de.eltevio.common.visualModel;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Table model whose cells are all editable.
 */

public class JOCTableModelEdit extends JOCTableModel
{

	/**
	 * Only this constructor registers the listener that calls sortTable on each table change; the
	 * others do not.
	 */
	public JOCTableModelEdit()
	{
		this.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent poE)
			{
				// sortTable is empty here, so a subclass must override it to get any sorting.
				sortTable();
			}
		});
	}

	public JOCTableModelEdit(int poRowCount, int poColumnCount)
	{
		super(poRowCount, poColumnCount);
	}

	public JOCTableModelEdit(Object[] poColumnNames, int poRowCount)
	{
		super(poColumnNames, poRowCount);
	}

	public JOCTableModelEdit(Object[][] poData, Object[] poColumnNames)
	{
		super(poData, poColumnNames);
	}

	public JOCTableModelEdit(Vector poColumnNames, int poRowCount)
	{
		super(poColumnNames, poRowCount);
	}

	public JOCTableModelEdit(Vector poData, Vector poColumnNames)
	{
		super(poData, poColumnNames);
	}

	/*
	 * Every cell of this model is editable.
	 */
	public boolean isCellEditable(int row, int col)
	{
		// Every cell is editable regardless of row or column.
		return true;
	}

	/**
	 * Hook for sorting the table; does nothing here.
	 */
	public void sortTable()
	{

	}
}
