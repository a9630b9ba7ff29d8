/*
 * Read-only table cell that shows a position number. A Gantt process shows its sort number, a
 * process resource shows its resource foreign key, and any other object shows an empty string.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.planout.common.beans.IPOTableCategoryEditor;
import de.eltevio.planout.common.beans.PODjtTextField;
import de.eltevio.planout.common.dataObject.PCCProcessResource;

public class POTableInputPosNr extends PODjtTextField implements IPOTableCategoryEditor {

	public void initComponent(Object[] parameter) {

	}

	/**
	 * Die Positionsnummer wird angezeigt
	 */
	public Object getEditorValue(Object poDataObject) {
		// The process check comes first, so an object that is both types shows its sort number.
		if (poDataObject instanceof JPOGanttProcess) {
			JPOGanttProcess loGanttProc = (JPOGanttProcess) poDataObject;
			return loGanttProc.getSortNumber();
		}
		if (poDataObject instanceof PCCProcessResource) {
			PCCProcessResource loProcRes = (PCCProcessResource) poDataObject;
			return loProcRes.getResource_id_fk();
		}
		return "";
	}

	/**
	 * Always false, so the cell only displays values.
	 */
	public boolean isEditable(Object poDataObject) {
		return false;
	}

	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue) {

	}

}
