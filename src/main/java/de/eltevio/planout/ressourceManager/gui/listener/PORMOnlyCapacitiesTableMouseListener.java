/*
 * Shows, for the capacity-list row under the mouse, the full date, the calendar week and the day
 * type in three labels. Each row holds one capacity day from the table's original grid model, and
 * its day number becomes the date. The day type comes from the calendar of the resource selected
 * in the resource tree, while the workday colouring uses the work calendar alone. Any failure
 * blanks the labels, and leaving the table resets them.
 */
package de.eltevio.planout.ressourceManager.gui.listener;

import de.eltevio.common.util.OCKWFormatter;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dataObject.TagesTyp;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar;
import de.eltevio.planout.ressourceManager.gui.editor.PORMYearSelector;
import de.eltevio.planout.ressourceManager.gui.models.PORMOnlyCapacitiesGrid;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.planout.ressourceManager.gui.table.PORMOnlyCapacitiesTable;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;

import org.apache.log4j.Category;

public class PORMOnlyCapacitiesTableMouseListener extends MouseMotionAdapter implements MouseListener {

	private static Category LOG = OCLogCategory.getInstance(PORMOnlyCapacitiesTableMouseListener.class);
	
	/**
	 * The cast requires the application's work calendar to be a PO2WorkCalendar; otherwise
	 * building the listener throws ClassCastException.
	 */
	private PO2WorkCalendar moCal = (PO2WorkCalendar)JPOInterface.getInstance().getAppExtension().getWorkCalendar();
	private static final DateFormat moDF = DateFormat.getDateInstance(DateFormat.FULL);
	private static final OCKWFormatter moKWFormatter = new OCKWFormatter();
	private JLabel moTag;
	private JLabel moKW;
	private JLabel moTagestyp;
	
	public PORMOnlyCapacitiesTableMouseListener(JLabel tag,JLabel kw, JLabel tagestyp) {
		moTag = tag;
		moKW = kw;
		moTagestyp = tagestyp;
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		int rowIndex = PORMOnlyCapacitiesTable.getInstance().rowAtPoint(e.getPoint());
	    PORMYearSelector.getYear();
		
		try {
			PORMOnlyCapacitiesGrid loGrid = (PORMOnlyCapacitiesGrid)PORMOnlyCapacitiesTable.getInstance().getOriginalModel();	
			
			// Converts the row under the pointer into the index the original grid model uses,
			// before the grid is read.
			rowIndex = PORMOnlyCapacitiesTable.getInstance().convertRowIndex(rowIndex);
			// The day number becomes midnight UTC of that day; 18262 gives 18262 × 86,400,000 =
			// 1,577,836,800,000 ms, which is 2020-01-01. The 24L makes the multiplication run in
			// long arithmetic.
			PO2CapacityDay loCap = loGrid.getValueAt(rowIndex);
			// capacity day is counted in days since the epoch
			Date date = new Date(loCap.getCapacityDay() * 24L * 60 * 60 * 1000);
			
			moTag.setText(moDF.format(date));
			moKW.setText(moKWFormatter.format(date));
			
			boolean isWorkday = moCal.isWorkDay(date);
			// Non-workdays show the day type in red, workdays in black.
			if(!isWorkday) {
				moTagestyp.setForeground(Color.red);
			}else {
				moTagestyp.setForeground(Color.black);
			}
			
			// Unlike the workday check, the day object is looked up in the selected resource's own
			// calendar, found through its calendar key.
			POWorkCalendarDay loDay = moCal.getDayObject(date, POResourceTreeModel.getInstance().getSelectedResource().getCalendarFK());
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
