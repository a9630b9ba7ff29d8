/*
 * Read-only table category editor that shows the quantity of a task or a project. Any other object
 * yields an empty string. Writing back and component initialisation do nothing, and isEditable is
 * always false.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Task;

import org.apache.log4j.Category;

public class POTableInputAmount extends PODjtTextField implements IPOTableCategoryEditor {

	private static Category LOG = OCLogCategory.getInstance(POTableInputAmount.class);

	public boolean isEditable(Object poDataObject) {
		return false;
	}

	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue) {
	}

	public Object getEditorValue(Object poDataObject) {
		PO2Task loProc;
		PO2Project loMaster;
		if (poDataObject instanceof PO2Task) {
			loProc = (PO2Task) poDataObject;			
			return loProc.getQuantity();			
		} else {
			if (poDataObject instanceof PO2Project) {
				loMaster = (PO2Project) poDataObject;			
				return loMaster.getQuantity();			
			}
		}
		return "";
	}

	public void initComponent(Object[] poObject) {
	}
}
