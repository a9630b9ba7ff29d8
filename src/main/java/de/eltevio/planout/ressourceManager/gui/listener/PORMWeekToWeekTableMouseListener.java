/*
 * Shows, in a label, the start date of the week-grid cell under the mouse pointer, and sets a
 * fixed message when the pointer leaves. The year is read from the year selector on each move, and
 * the table is reached through its singleton rather than through the event source.
 */
package de.eltevio.planout.ressourceManager.gui.listener;

import de.eltevio.common.util.OCKWFormatter;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.gui.editor.PORMYearSelector;
import de.eltevio.planout.ressourceManager.gui.models.PORMWeekToWeekGrid;
import de.eltevio.planout.ressourceManager.gui.table.PORMWeekToWeekTable;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JLabel;

import org.apache.log4j.Category;

public class PORMWeekToWeekTableMouseListener extends MouseMotionAdapter implements MouseListener {

	private static Category LOG = OCLogCategory.getInstance(PORMWeekToWeekTableMouseListener.class);

	private static final OCKWFormatter moDF = new OCKWFormatter();
	
	private JLabel moTag;
	
	public PORMWeekToWeekTableMouseListener(JLabel tag) {
		moTag = tag;
	}

	public void mouseMoved(MouseEvent e) {
		int rowIndex = PORMWeekToWeekTable.getInstance().rowAtPoint(e.getPoint());
		int columnIndex = PORMWeekToWeekTable.getInstance().columnAtPoint(e.getPoint());
		int miJahr = PORMYearSelector.getYear();
		if (columnIndex==0)
			return;
		// Column 0 is a label column, so data columns shift down by one and rows shift up to
		// one-based numbers: the cell at row 2, column 3 asks for weekStart(year, 2, 3).
		rowIndex++;
		columnIndex--;
		try {
			// A week that does not exist in that month throws, counted as in the grid.
			moTag.setText(moDF.format(PORMWeekToWeekGrid.weekStart(miJahr, columnIndex, rowIndex).getTime()));
			
		} catch (Exception ex) {
			moTag.setText(" ");
			LOG.debug(ex, ex);
		}

	}
	
	public void mouseClicked(MouseEvent e)  {}

	public void mousePressed (MouseEvent e) {}

	public void mouseReleased (MouseEvent e) {}

	public void mouseEntered (MouseEvent e) {}

	public void mouseExited (MouseEvent e) {moTag.setText(JPOMessages.getString("l_---"));}


}
