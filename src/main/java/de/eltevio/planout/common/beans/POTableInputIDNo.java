/*
 * Text cell for the "task_id_no" property of a JPOGanttProcess. isEditable reports false, yet
 * writeDataToDataObject still stores a changed value and marks the process changed.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

public class POTableInputIDNo extends PODjtTextField implements IPOTableCategoryEditor
{

	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue)
	{
        // Unchanged input skips both the store and the changed flag.
        if (!hasValueChanged()) { return; }

		if (poDiagram.getDataObject() instanceof JPOGanttProcess)
		{
			((JPOGanttProcess) poDiagram.getDataObject()).setProperty("task_id_no", poValue);
			((JPOGanttProcess) poDiagram.getDataObject()).setChanged(true);
		}
	}

	public Object getEditorValue(Object poDataObject)
	{
		if (poDataObject instanceof JPOGanttProcess)
		{
			// Returns the property as stored, which may be null. Rows that are not a
			// JPOGanttProcess also give null.
			return ((JPOGanttProcess) poDataObject).getProperty("task_id_no");
		}
		else
		{
			return null;
		}
	}

	public boolean isEditable(Object poDataObject)
	{
		return false;
	}

	public void initComponent(Object laParameters[])
	{
	}

}
