package de.eltevio.planout.common.visitor;

import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.language.JPOMessages;

import org.apache.log4j.Category;

/**
*  Visitor that changes the responsible ID for a process
*/

public class JPOVisitorChangeProcResponsible extends JOCVisitor
{
	private static Category LOG = OCLogCategory.getInstance(JPOVisitorChangeProcResponsible.class);

	/** ID of responsible scheduler
	*/
	private int m_nResponsibleID;

	/** Constructor
	*   @param nResponsibleID ID of responsible scheduler, which is assigned to the process
	*/
	public JPOVisitorChangeProcResponsible(int nResponsibleID)
	{
		// The ID is only stored here and applied to each visited process.
		m_nResponsibleID = nResponsibleID;
	}

	/** Executes the planVisitor action  for the given process.
	*  Changes // modifies the responsible ID for given process
	*  @param obj the object on which the action will be executed; must be a JPOInterfaceProcess
	*  @throws exception if given obj is not a JPOInterfaceProcess
	*/
	public void executeAction(Object obj) throws Exception
	{
		JPOInterfaceProcess proc = null;
		// A wrong type surfaces as ClassCastException, which is logged and rethrown as a
		// message-only Exception.
		try
		{
			proc = (JPOInterfaceProcess) obj;
		}
		catch (Exception ex)
		{
			String strTemp = JPOMessages.getString("e_Fehler_005");
			LOG.fatal(strTemp, ex);
			throw new Exception(strTemp);
		}
		// A null argument passes the cast and fails here with a NullPointerException.
		proc.setVerantwortl(m_nResponsibleID);
	}
}
