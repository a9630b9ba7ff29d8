/*
 * Renders capacity cells as right-aligned labels coloured by the work calendar and by the resource
 * selected in the resource tree. Each call asks the overridable getDate for the cell's date and
 * colours the text by day type. It then sets text and background from the value and applies
 * selection highlighting.
 */
package de.eltevio.planout.ressourceManager.gui.renderer;

import de.eltevio.common.util.OCTimeFormat;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dataObject.TagesTyp;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.Color;
import java.awt.Component;
import java.text.Format;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PORMCalculateCapacityTableRenderer extends DefaultTableCellRenderer {

	private final static Format		moNF	= new OCTimeFormat();	
	/**
	 * Shared by every instance; setForeground overwrites its time for each cell before reading the
	 * weekday from it.
	 */
	private final static Calendar moCal	= Calendar.getInstance();	
	private static final POWorkCalendar moWCal = JPOInterface.getAppExt().getWorkCalendar();
	
	private static final Color myWhite = new Color(254,254,254);
	
	public PORMCalculateCapacityTableRenderer() {
		super();		
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel ret = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);				
		ret.setHorizontalAlignment(JLabel.TRAILING);
		
		Date date = getDate(table,row,column);
		// Black text is forced when no date is known, and also for the day-to-day subclass even
		// though that subclass supplies a date.
		if(date == null || this instanceof PORMDayToDayCalculateCapacityTableCellRenderer) {
			setForeground(Color.black);
		}else {
			setForeground(date, ret);
		}					
					
		// Empty cells get no text and a background that tells work days (dark gray) from other
		// days (light gray).
		if(value == null){
			ret.setText("");
			if(moWCal.isWorkDay(date)) {
				ret.setBackground(Color.darkGray);
			}else {
				ret.setBackground(Color.lightGray);
			}
		}else{
			ret.setText(String.valueOf((value)));
			ret.setBackground(myWhite);			
		}
					
		// Yellow only when the row is selected and this column is selected too, so a single cell
		// is highlighted rather than the whole row.
		if ((isSelected) && (table.getColumnModel().getSelectionModel().isSelectedIndex(column))) {
			ret.setBackground(Color.yellow);
		}		

		return ret;
	}	
	
	private void setForeground(Date date, JLabel ret) {
		moCal.setTime(date);
		JPOInterfaceResource loRes = POResourceTreeModel.getInstance().getSelectedResource();
		if(null == loRes){
			ret.setForeground(Color.BLACK);
		}else{			
			POWorkCalendarDay loDay = null;
			try {
				loDay = moWCal.getDayObject(date, loRes.getCalendarFK());
				// A missing day entry or a date outside the calendar returns without setting a
				// colour, so the label keeps the superclass foreground.
				if(loDay == null) return;
			} catch (POExcWorkCalendarExceeded ex) {
				return; // nothing special at the moment
			}
		
			if (loDay.getDayType() == TagesTyp.BETRIEBSURLAUB.getID()) {
				ret.setForeground(Color.blue.brighter());
			} else if (moCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || loDay.getDayType() == TagesTyp.FEIERTAG.getID()) {
				ret.setForeground(Color.red);
			} else if (moCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
				ret.setForeground(Color.lightGray);
			} else {
				ret.setForeground(Color.black);
		}
	}
	}

	public static Format getFormat() {
		return moNF;
	}
	
	/**
	 * Subclasses override this to map a cell to its date; a null result keeps the text black.
	 */
	protected Date getDate(JTable table, int row, int column) {
		return null;
	}
}
