/*
 * Shows, for the day-grid cell under the mouse, the full date, the calendar week and the day type
 * in three labels. Columns after the first stand for the months of the year chosen in the year
 * selector, and rows stand for the days of the month. A cell with no real date, such as the 30th
 * of February, or a pointer outside the grid, blanks the labels. Leaving the table resets the
 * labels.
 */
package de.eltevio.planout.ressourceManager.gui.listener;

import de.eltevio.common.util.OCKWFormatter;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dataObject.TagesTyp;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.gui.editor.PORMYearSelector;
import de.eltevio.planout.ressourceManager.gui.table.PORMDayToDayTable;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JLabel;

import org.apache.log4j.Category;

public class PORMDayToDayTableMouseListener extends MouseMotionAdapter implements MouseListener {

	private static Category LOG = OCLogCategory.getInstance(PORMDayToDayTableMouseListener.class);
	
	/**
	 * The work calendar is fetched once, when the listener is created.
	 */
	private POWorkCalendar moCal = JPOInterface.getInstance().getAppExtension().getWorkCalendar();
	private static final DateFormat moDF = DateFormat.getDateInstance(DateFormat.FULL);
	private static final OCKWFormatter moKWFormatter = new OCKWFormatter();
	private JLabel moTag;
	private JLabel moKW;
	private JLabel moTagestyp;
	
	public PORMDayToDayTableMouseListener(JLabel tag,JLabel kw, JLabel tagestyp) {
		moTag = tag;
		moKW = kw;
		moTagestyp = tagestyp;
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		int rowIndex = PORMDayToDayTable.getInstance().rowAtPoint(e.getPoint());
		int columnIndex = PORMDayToDayTable.getInstance().columnAtPoint(e.getPoint());
	    int miJahr = PORMYearSelector.getYear();
		
		// The first column holds row headers and has no date, so the labels keep their last text.
		if(columnIndex == 0) return;//Header
		
		// Row 0 becomes day 1 and column 1 becomes month 0 (January); the cell in row 14, column 3
		// is March 15.
		rowIndex++;
		columnIndex--;
		
		try {
			Calendar ret = new GregorianCalendar();
	        // Non-lenient mode makes getTime throw for impossible dates instead of rolling over;
	        // row 30, column 4 would be April 31 and lands in the catch. A pointer outside every
	        // row gives day 0 and fails the same way.
	        ret.setLenient(false);
	        
	        ret.clear();
			ret.set(Calendar.YEAR, miJahr);
			ret.set(Calendar.MONTH, columnIndex);
			ret.set(Calendar.DATE, rowIndex);
			
			Date date = ret.getTime();
			
			moTag.setText(moDF.format(date));
			moKW.setText(moKWFormatter.format(date));
			
			boolean isWorkday = moCal.isWorkDay(date);
			// Non-workdays show the day type in red, workdays in black.
			if(!isWorkday) {
				moTagestyp.setForeground(Color.red);
			}else {
				moTagestyp.setForeground(Color.black);
			}
			
			// A day with no entry in the work calendar gets a blank day type.
			POWorkCalendarDay loDay = moCal.getDayObject(date);
			if(loDay != null) {
				moTagestyp.setText(TagesTyp.getTagesTyp(loDay.getDayType()).getName());
			}else {
				moTagestyp.setText(" ");
			}
		}catch(Exception ex) {
			moTag.setText(" ");
			moTagestyp.setText(" ");
			moKW.setText(" ");
			LOG.debug(ex, ex);
		}

	}
	
	public void mouseClicked(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	/**
	 * Leaving the table shows the message text for "l_---" in the date label and blanks the other
	 * two.
	 */
	public void mouseExited(MouseEvent e) {
		moTag.setText(JPOMessages.getString("l_---"));
		moTagestyp.setText(" ");
		moKW.setText(" ");		
	}

}
