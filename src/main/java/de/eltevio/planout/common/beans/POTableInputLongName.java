/*
 * Editable text cell for a process's "task_long_name" property. A changed value is written back
 * and the process is marked changed. Reading gives "" for an unset property or for a row that is
 * not a JPOGanttProcess.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

public class POTableInputLongName extends PODjtTextField implements IPOTableCategoryEditor
{


	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue)
	{
        // Without this check every write would mark the process changed, even when the text is the
        // same.
        if (!hasValueChanged()) { return; }

		if (poDiagram.getDataObject() instanceof JPOGanttProcess)
		{
			((JPOGanttProcess) poDiagram.getDataObject()).setProperty("task_long_name", poValue);
			((JPOGanttProcess) poDiagram.getDataObject()).setChanged(true);
		}
	}

	public Object getEditorValue(Object poDataObject)
	{
		if (poDataObject instanceof JPOGanttProcess)
		{
			String lstrVal = ((JPOGanttProcess) poDataObject).getProperty("task_long_name");
			return ((null != lstrVal) ? lstrVal : "");
		}
		else
		{
			return "";
		}
	}

	public boolean isEditable(Object poDataObject)
	{
		return true;
	}

	public void initComponent(Object laParameters[])
	{
	}

}
