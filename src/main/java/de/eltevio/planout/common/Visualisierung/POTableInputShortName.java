/*
 * Read-only table cell that shows a Gantt process's name, or an empty string for any other object.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.planout.common.beans.IPOTableCategoryEditor;
import de.eltevio.planout.common.beans.PODjtTextField;

public class POTableInputShortName extends PODjtTextField implements IPOTableCategoryEditor {

	public void initComponent(Object[] parameter) {
	}

	/**
	 * Der Name wird angezeigt
	 */
	public Object getEditorValue(Object poDataObject) {
		// A null name is returned unchanged.
		if (poDataObject instanceof JPOGanttProcess) {
			return ((JPOGanttProcess) poDataObject).getName();
		}
		return "";
	}

	public boolean isEditable(Object poDataObject) {
		return false;
	}

	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue) {
	}
}
