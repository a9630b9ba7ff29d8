package de.eltevio.planout.common.visitor;

import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.language.JPOMessages;

import org.apache.log4j.Category;

/**
*  Visitor that clears the creation and update time properties of a process
*/

public class JPOVisitorClearProcCreationTime extends JOCVisitor
{
	private static Category LOG = OCLogCategory.getInstance(JPOVisitorClearProcCreationTime.class);

	/** Executes the planVisitor action  for the given process.
	*  Deletes // sets to null the creation and update time of the given process
	*  @param obj the process whose times are cleared; must be a JPOInterfaceProcess
	*  @throws exception if given obj is not a JPOInterfaceProcess
	*/
	public void executeAction(Object obj) throws Exception
	{
		JPOInterfaceProcess proc = null;
		// Any non-process argument is logged as fatal and turned into an Exception carrying only
		// the message.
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
		// Both timestamps are cleared together so creation and update time stay consistent.
		proc.setProperty("CREATEDON", null);
		proc.setProperty("UPDATEDON", null);
	}
}
