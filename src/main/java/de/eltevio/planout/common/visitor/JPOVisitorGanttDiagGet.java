package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;

/**
*  Get a process with a certain id and className out of the GanttChart.
*
*  @para nID		: process-Id
*  @para pcObjectClass	: class of the data object
*/

public class JPOVisitorGanttDiagGet extends JPOVisitorGanttDiagram
{
	protected long m_nID;
	protected Class mcObjectClass;
	protected JPODjtDataDiagram m_diag = null;

	public JPOVisitorGanttDiagGet(long nID, Class pcObjectClass)
	{
		super();
		m_nID = nID;
		mcObjectClass = pcObjectClass;
	}

	/** Remembers the first diagram whose data object has the searched id and class
	*  @param obj the <i>action</i> element
	*/
	public void executeAction(Object obj) throws Exception
	{
		// After the first hit the result is never overwritten.
		if ((null == m_diag) && (obj instanceof JPODjtDataDiagram))
		{
			JPODjtDataDiagram diag = (JPODjtDataDiagram) obj;

			// The ID and the class must both match, since different object types can share an ID.
			m_diag = ((diag.getDataObject() != null) && (diag.getDataObject().getID() == m_nID) && mcObjectClass.isInstance(diag.getDataObject())) ? diag : null;
		}
	}

	public JPODjtDataDiagram getResult()
	{
		return m_diag;
	}
}
