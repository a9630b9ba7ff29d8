/*
 * Opens a resource sheet showing one project's resource assignments, titled with the project name.
 * An older sheet with that title is removed first. The sheet takes its time range and current time
 * from the Gantt sheet that was active when the action was built. Repainting is suspended while
 * the sheet is filled, and the last tab is then selected.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Calendar;

public class JPODispLoadProjectRes extends JPODispatchAction
{
	private JPOInterfaceProject moProject;
	protected JPODjtSheet m_sheet = null;
	public JPODispLoadProjectRes(JPODjtFrame frame, JPOInterfaceProject poProject)
	{
		m_pFrame = frame;
		// Captured at construction; executeAction uses this sheet's timeline, not the one active
		// when it runs.
		m_sheet = (JPODjtSheet)frame.getGanttChart().getSheet();
		moProject = poProject;
	}
	/**
	 * The dispatch action will be executed
	 */
	public void executeAction()
   	{
		// A null project makes the action do nothing.
		if(null == moProject)
			return;
		String title = JPOMessages.getString("l_Belegungseinheiten_zu")+" '"+moProject.getName()+"'"; //$NON-NLS-1$ //$NON-NLS-2$
		m_pFrame.setRepaintable(false);
		DjtSheet sh = m_pFrame.getGanttChart().getSheet(title);
		// Removing the sheet with the same title makes a repeated call replace the view instead of
		// adding a duplicate tab.
		if (null != sh) m_pFrame.getGanttChart().removeSheet(sh);
		JPODjtResourceSheet resSheet=m_pFrame.AddResourceSheet(title);
		// The project is attached to the sheet before its resources are added to it.
		moProject.attachSheet(resSheet);
		Calendar start = m_sheet.getTimeLine().getEarliestTime();
		Calendar end = m_sheet.getTimeLine().getLatestTime();
		resSheet.setTimeRange(start,end);
		resSheet.progressInitBar(0);
		moProject.addResToSheet(resSheet);
		resSheet.progressClear();
		m_pFrame.setRepaintable(true);
		m_pFrame.getGanttChart().getTabbedPane().setSelectedIndex(m_pFrame.getGanttChart().getTabbedPane().getTabCount()-1);
		resSheet.getTimeLine().setCurrentTime (m_sheet.getTimeLine().getCurrentTimeUnit());
  	}
}
