/*
 * Table cell that shows a process's planned resource demand divided by 60, formatted with the
 * default locale's number format.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.planout.common.beans.IPOTableCategoryEditor;
import de.eltevio.planout.common.beans.PODjtTextField;

import java.text.NumberFormat;

public class POTableInputPlanedDemand extends PODjtTextField implements IPOTableCategoryEditor {

	public void initComponent(Object[] parameter) {

	}

	/**
	 * Der geplante Ressourcenbedarf wird angezeigt
	 */
	public Object getEditorValue(Object poDataObject) {
		// For example, a demand of 90 shows as 1.5 in an English locale. Objects that are not
		// interface processes show "0".
		if (poDataObject instanceof JPOInterfaceProcess)
			return NumberFormat.getNumberInstance().format(((JPOInterfaceProcess) poDataObject).getPlanedResourceDemand() / 60.0F);
		return "0";
	}

	public boolean isEditable(Object poDataObject) {
		return true;
	}

	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue) {
	}
}
