/*
 * Renders only-capacities cells with their value as text and a foreground coloured by the day type
 * of the row's date, looked up in the work calendar of the resource selected in the resource tree.
 * getDate converts the view row to the model row and reads the capacity day's date, and
 * setForeground then picks the colour. Unlike PORMCalculateCapacityTableRenderer, it changes no
 * background and keeps the selection foreground on ordinary days.
 */
package de.eltevio.planout.ressourceManager.gui.renderer;

import de.eltevio.common.util.OCTimeFormat;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dataObject.TagesTyp;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.ressourceManager.gui.models.PORMOnlyCapacitiesGrid;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.planout.ressourceManager.gui.table.PORMOnlyCapacitiesTable;

import java.awt.Color;
import java.awt.Component;
import java.text.Format;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PORMOnlyCapacitiesTableCellRenderer extends DefaultTableCellRenderer {

	private final static Format		moNF	= new OCTimeFormat();
	/**
	 * One shared Calendar; each setForeground call sets its time before reading the weekday, so
	 * these two steps must stay together.
	 */
	private final static Calendar moCal	= Calendar.getInstance();
	private static final POWorkCalendar moWCal = JPOInterface.getAppExt().getWorkCalendar();
	
	public PORMOnlyCapacitiesTableCellRenderer() {
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable poTable, Object poCellContent, boolean pbIsSelected, boolean pbIsFocusOwner, int pnRow, int pnColumn) {
		JLabel ret = (JLabel)super.getTableCellRendererComponent(poTable, poCellContent, pbIsSelected, pbIsFocusOwner, pnRow, pnColumn);						
		
		Date date = getDate(poTable,pnRow,pnColumn);
		// Without a date, the foreground set by the superclass stays in place.
		if(date != null) {
			setForeground(date,ret,pbIsSelected);
		}		
		
		
		if(poCellContent == null){
			ret.setText("");
		}else{
			ret.setText(poCellContent.toString());
		}

		return ret;
	}

	protected Date getDate(JTable table, int row, int column) {
		PORMOnlyCapacitiesTable loTable = (PORMOnlyCapacitiesTable)table;
		PORMOnlyCapacitiesGrid loGrid = (PORMOnlyCapacitiesGrid)loTable.getOriginalModel();
		
		row = loTable.convertRowIndex(row);
		
		if(row == -1) return null;
		
		PO2CapacityDay loCap = loGrid.getValueAt(row);
		return loCap .getCapacityDayDate();
	}
	
	private void setForeground(Date date, JLabel ret, boolean isSelected) {
		moCal.setTime(date);
		JPOInterfaceResource loRes = POResourceTreeModel.getInstance().getSelectedResource();
		if(null == loRes){
			ret.setForeground(Color.BLACK);
		}else{
			POWorkCalendarDay loDay = null;
			try {
				loDay = moWCal.getDayObject(date, loRes.getCalendarFK());
				// A missing day entry, or a date beyond the calendar, falls back to black text.
				if(loDay == null) { 
					ret.setForeground(Color.black);
					return;
				}	
			} catch (POExcWorkCalendarExceeded ex) {
				ret.setForeground(Color.black);
				return; // nothing special at the moment
			}
			
		
			// Order of checks: BETRIEBSURLAUB gives blue, then Sunday or FEIERTAG gives red, then
			// Saturday gives light gray.
			if (loDay.getDayType() == TagesTyp.BETRIEBSURLAUB.getID()) {
				ret.setForeground(Color.blue.brighter());
			} else if (moCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || loDay.getDayType() == TagesTyp.FEIERTAG.getID()) {
				ret.setForeground(Color.red);
			} else if (moCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
				ret.setForeground(Color.lightGray);
			} else if(!isSelected) {
				ret.setForeground(Color.black);
		}
	}
			
}
}
