/*
 * Maps a cell of the day-by-month grid to its date in the year from PORMYearSelector: rows are
 * days and the columns after the first are months.
 */
package de.eltevio.planout.ressourceManager.gui.renderer;

import de.eltevio.planout.ressourceManager.gui.editor.PORMYearSelector;
import de.eltevio.planout.ressourceManager.gui.models.PORMDayToDayGrid;
import de.eltevio.planout.ressourceManager.gui.table.PORMDayToDayTable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JTable;

public class PORMDayToDayCalculateCapacityTableCellRenderer extends PORMCalculateCapacityTableRenderer {

	@Override
	protected Date getDate(JTable table, int rowIndex, int columnIndex) {
		PORMDayToDayTable loTable = (PORMDayToDayTable)table;
		PORMDayToDayGrid loGrid = (PORMDayToDayGrid)loTable.getModel();
		// Row 0 is day 1 and column 1 is Calendar.JANUARY (0); row 14, column 3 gives 15 March.
		rowIndex++;
		columnIndex--;
		
		try{
			Calendar ret = new GregorianCalendar();
			// Non-lenient, so getTime throws instead of rolling an invalid day into the next
			// month.
			ret.setLenient(false);
			ret.clear();
			ret.set(Calendar.YEAR, PORMYearSelector.getYear());
			ret.set(Calendar.MONTH, columnIndex);
			ret.set(Calendar.DAY_OF_MONTH, rowIndex);
			return ret.getTime();
		}catch (RuntimeException e) {
			// invalid day of month (e.g. 31st of a 30-day month)
			return null;
		}		
	}

}
