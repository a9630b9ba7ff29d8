/*
 * Read-only table category editor that shows the task_type property of a Gantt process, or null
 * for other objects, and never writes back.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

public class POTableInputCategory extends PODjtTextField implements IPOTableCategoryEditor {

	public POTableInputCategory() {
		super();
	}

	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue) {
	}

	public Object getEditorValue(Object poDataObject) {
		if (poDataObject instanceof JPOGanttProcess) {
			return ((JPOGanttProcess) poDataObject).getProperty("task_type");
		} else
			return null;
	}

	public boolean isEditable(Object poDataObject) {
		return false;
	}

	public void initComponent(Object[] poObject) {
	}
}
