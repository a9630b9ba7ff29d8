/*
 * Supplies the base renderer with the date of the capacity day shown in a row of the
 * only-capacities table.
 */
package de.eltevio.planout.ressourceManager.gui.renderer;

import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.ressourceManager.gui.models.PORMOnlyCapacitiesGrid;
import de.eltevio.planout.ressourceManager.gui.table.PORMOnlyCapacitiesTable;

import java.util.Date;

import javax.swing.JTable;

public class PORMOnlyCapacitiesCalculateCapacityTableRenderer extends PORMCalculateCapacityTableRenderer{

	@Override
	protected Date getDate(JTable table, int row, int column) {
		PORMOnlyCapacitiesTable loTable = (PORMOnlyCapacitiesTable)table;
		PORMOnlyCapacitiesGrid loGrid = (PORMOnlyCapacitiesGrid)loTable.getOriginalModel();
		
		// View and model order can differ, so the view row is converted before the model is read;
		// -1 means there is no model row and yields null.
		row = loTable.convertRowIndex(row);
		
		if(row == -1) return null;
		
		PO2CapacityDay loCap = loGrid.getValueAt(row);
		return loCap .getCapacityDayDate();
	}

}
