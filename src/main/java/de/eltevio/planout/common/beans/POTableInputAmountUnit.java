/*
 * Read-only table category editor that shows a task's quantity dimension and an empty string for
 * anything else. Writes back nothing and is never editable.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.po2.dataObject.PO2Task;

import org.apache.log4j.Category;

public class POTableInputAmountUnit extends PODjtTextField implements IPOTableCategoryEditor {

	private static Category LOG = OCLogCategory.getInstance(POTableInputAmountUnit.class);

	public boolean isEditable(Object poDataObject) {
		return false;
	}

	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue) {
	}

	public Object getEditorValue(Object poDataObject) {
		PO2Task loProc;
		if (poDataObject instanceof PO2Task) {
			loProc = (PO2Task) poDataObject;			
			return loProc.getQuantityDimension();			
		}
		return "";
	}

	public void initComponent(Object[] poObject) {
	}
}
