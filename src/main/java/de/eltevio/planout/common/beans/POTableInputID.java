/*
 * Read-only text cell that shows the ID of any JPOInterfaceObject. Writes are ignored, and
 * initComponent takes no parameters.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;

public class POTableInputID extends PODjtTextField implements IPOTableCategoryEditor
{

	public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue)
	{
	}

	public Object getEditorValue(Object poDataObject)
	{
		if (poDataObject instanceof JPOInterfaceObject)
		{
			return ((JPOInterfaceObject) poDataObject).getID();
		}
		else
		{
			// A non-matching row yields null here, not "".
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
