package de.eltevio.planout.ressourceManager.gui.models;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.ressourceManager.gui.editor.PORMYearSelector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Category;

public class PORMWeekToWeekGrid extends PORMCapacityTableModel{

	private static final Category LOG = OCLogCategory.getInstance(PORMWeekToWeekGrid.class);
	private int miJahr;
	
    /**
     * Keeps its own reference to the table alongside the one passed to the superclass.
     */
    public PORMWeekToWeekGrid(JTable poTable){
    	super(poTable);
    	moTable = poTable;
    }
    
	/**
	 * Six rows, one per week of a month; the first column is the week number.
	 */
	public int getRowCount() {
		// month weeks
		return 6;
	}

	/**
	 * One header column plus twelve month columns.
	 */
	public int getColumnCount() {
		return 13;
	}

	/**
	 * A cell is the summed capacity of the selected resource for one week of one month of the
	 * selected year, divided by 60. It returns null when there is no resource, no capacity entry,
	 * or the week does not exist in that month.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows are 0-based but WEEK_OF_MONTH starts at 1, so row 0 is week 1.
		++rowIndex;
		if(columnIndex==0){
			// Header
			return rowIndex;
		}
		
		// Column 1 becomes month 0 (January), column 12 month 11.
		--columnIndex;
		try{
			// A week that does not exist in the month throws; the catch turns that into an empty cell.
			Calendar ret = weekStart(miJahr, columnIndex, rowIndex);
			long start = ret.getTime().getTime();
			// The end is the start of the following week. For example, week 2 of March runs to
			// week 3 of March.
			ret.add(Calendar.DAY_OF_MONTH,7 - (ret.get(Calendar.DAY_OF_WEEK) - ret.getFirstDayOfWeek() + 7) % 7);
			long end = ret.getTime().getTime();
			if(null == moResource)
				return null;
			Collection<PO2CapacityDay> mcolCapacities = moResource.getCapacityObjects(start,end);
			if(mcolCapacities.isEmpty())
				return null;
			long value = 0l;
			for(Iterator<PO2CapacityDay> iter = mcolCapacities.iterator();iter.hasNext();){
				PO2CapacityDay element = iter.next();
				value+=element.getCapacity();
			}
			return moGUIFormat.format(value/60f);
		}catch(Exception e){
			LOG.debug(e,e);
			return null;
		}
	}

	/**
	 * Start of week piWeek (1-based) of month piMonth: week 1 starts on the 1st, a later week on
	 * its first day. Non-lenient, so a week that does not exist in that month throws on getTime()
	 * instead of rolling into the next month.
	 */
	public static Calendar weekStart(int piYear, int piMonth, int piWeek) {
		Calendar ret = new GregorianCalendar();
		ret.setLenient(false);
		ret.setMinimalDaysInFirstWeek(1);
		ret.clear();
		ret.set(Calendar.YEAR, piYear);
		ret.set(Calendar.MONTH, piMonth);
		if (piWeek == 1)
			ret.set(Calendar.DAY_OF_MONTH, 1);
		else
			ret.set(Calendar.WEEK_OF_MONTH, piWeek);
		return ret;
	}

    private static final SimpleDateFormat loFormat = new SimpleDateFormat("MMMM");
    
	@Override
	public String getColumnName(int column) {
		if(column == 0)
			return " ";
		// The year and day are fixed because only the month name is printed. Column 1 gives
		// "January" in the default locale.
		return loFormat.format(new GregorianCalendar(2004,column - 1,5).getTime());
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// do nothing
	}

	/**
	 * Resource and year are read before notifying, so a redraw always uses the current selection.
	 */
	public void fireTableDataChanged() {
		moResource = POResourceTreeModel.getInstance().getSelectedResource();
		miJahr = PORMYearSelector.getYear();
		super.fireTableDataChanged();
	}

	public void valueChanged(ListSelectionEvent e) {
	}
}
