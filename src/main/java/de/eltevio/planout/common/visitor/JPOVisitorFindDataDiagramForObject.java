package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;

/**
*  Visitor to find the data diagram showing a given data object
*/

public class JPOVisitorFindDataDiagramForObject extends JPOVisitorGanttDiagram
{
	protected JPOInterfaceObject mo_searchObj;
	protected boolean pb_found;
	protected JPODjtDataDiagram mo_foundObject;

	public JPOVisitorFindDataDiagramForObject(JPOInterfaceObject po_obj)
	{
		super();
		mo_searchObj = po_obj;
		mo_foundObject = null;
		pb_found = false;
	}

	public JPODjtDataDiagram getFoundObject()
	{
		return mo_foundObject;
	}

	/** Executes the visitor action
	*  @param obj the <i>action</i> element
	*/
	public void executeAction(Object obj) throws Exception
	{
		// Once found, later diagrams are skipped so the first match is kept.
		if (pb_found == true)
			return;

		if (obj instanceof JPODjtDataDiagram)
		{
			JPODjtDataDiagram lo_diag = (JPODjtDataDiagram) obj;
			JPOInterfaceObject lo_obj = lo_diag.getDataObject();

			// Identity comparison, not equals, so only the very same instance matches.
			pb_found = (lo_obj == mo_searchObj);
			if (pb_found == true)
				mo_foundObject = lo_diag;
		} //IF
	} //executeAction
}
