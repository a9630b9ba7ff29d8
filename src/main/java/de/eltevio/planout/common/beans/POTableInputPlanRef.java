/*
 * Read-only combo panel that shows a process's plan reference. Writing, setTableEntry and
 * initComponent do nothing.
 */
package de.eltevio.planout.common.beans;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.util.OCComboPanel;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

import org.apache.commons.lang.ObjectUtils;

public class POTableInputPlanRef extends OCComboPanel implements IPOTableCategoryEditor, DjtCategoryEditor
{

	public void initComponent (Object poObject[])
	{
	}

	public void writeDataToDataObject (JPODjtDataDiagram poDiagram, Object poValue)
	{
	}

	public Object getEditorValue (Object poDataObject)
	{
        // The cast is unchecked, so the row must be a JPOGanttProcess. A null plan reference is
        // shown as "".
        JPOGanttProcess proc = (JPOGanttProcess) poDataObject;
        return ObjectUtils.defaultIfNull(proc.getPlanRef(), "");	
    }

	public boolean isEditable (Object poDataObject)
	{
		return false;
	}

	public void setTableEntry (DjtTableEntry entry, int column, Object values)
	{
	}
	
}
