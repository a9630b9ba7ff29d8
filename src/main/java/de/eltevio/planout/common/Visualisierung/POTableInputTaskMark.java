/*
 * Table text-field editor for a process's ERP mark value. It shows getErpMark for a
 * JPOGanttProcess and an empty string for anything else. Edits are written back through
 * setErpMark, and every object is reported as editable.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.planout.common.beans.IPOTableCategoryEditor;
import de.eltevio.planout.common.beans.PODjtTextField;

public class POTableInputTaskMark extends PODjtTextField implements IPOTableCategoryEditor{
	
	public POTableInputTaskMark () {
		super();
	}
	
	public Object getEditorValue (Object _value) {
		if (_value instanceof JPOGanttProcess) {
					return ((JPOGanttProcess)_value).getErpMark();
		}
	
	    // Non-process rows show an empty string.
	    return "";
	}
	
	public void initComponent (Object [] param) {
	}
	
	public boolean isEditable (Object dataObject) {
		return true;
	}
	
	/**
	 * Writes value.toString(), so a null value throws; data objects other than processes are left
	 * unchanged.
	 */
	public void writeDataToDataObject (JPODjtDataDiagram param, Object value) {
		JPOInterfaceObject dataObject = param.getDataObject();
		if (dataObject instanceof JPOGanttProcess) {
			((JPOGanttProcess)dataObject).setErpMark(value.toString());
		}
	}
}
