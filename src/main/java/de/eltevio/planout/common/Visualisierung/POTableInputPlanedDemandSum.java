/*
 * Table cell that shows a Gantt process's calculated planned demand sum divided by 60, using one
 * number format shared by all instances and fixed to the default locale when the class loads.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.planout.common.beans.IPOTableCategoryEditor;
import de.eltevio.planout.common.beans.PODjtTextField;

import java.text.NumberFormat;

public class POTableInputPlanedDemandSum extends PODjtTextField implements IPOTableCategoryEditor {

	private final static NumberFormat FORMAT = NumberFormat.getNumberInstance();

	public void initComponent(Object[] parameter) {

	}

	public Object getEditorValue(Object poDataObject) {
		if (poDataObject instanceof JPOGanttProcess) {
			// For example, a sum of 150 gives 2.5, written as "2,5" in a German locale. Other
			// objects show "0".
			return FORMAT.format(((JPOGanttProcess) poDataObject).calculateDemandPlanedSum() / 60.0F);
		}
		return "0";
	}

	public boolean isEditable(Object poDataObject) {
		return true;
	}

	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue) {
	}
}
