/*
 * Fills the bottom half of a split Gantt view with the resources used by the sheet in the top
 * half. The resource IDs come from the top sheet, either all of them or only the selected ones. An
 * existing bottom resource sheet is cleared and reused; otherwise a new one is created and docked.
 * Readable resources are drawn only in resource view mode 0. A PODispRefreshSplitRes is then
 * queued with the top sheet's time range. Nothing is loaded when there is no split pane or the top
 * half is empty.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChartSplit;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Calendar;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * This class enables to load resources, but with a split sheet configuration
 * and load the resources into a new sheet
 */
public class JPODispLoadResourceSplit extends JPODispLoadResource
{
	private static Category LOG = Category.getInstance(JPODispLoadResourceSplit.class);
	/**
	 * False in the one-argument constructor, so by default every resource of the top sheet is
	 * loaded.
	 */
	private boolean bySelectedItem;
	public JPODispLoadResourceSplit(JPODjtFrame frame)
	{
		super(frame);
	}
	
	/**
	 * constructor with flag if is selected or groupwise loading
	 * @param frame
	 * @param bySelectedItem
	 */
	public JPODispLoadResourceSplit(JPODjtFrame frame, boolean bySelectedItem)
	{
	  super(frame);
	  this.bySelectedItem = bySelectedItem;
	}
	
	/**
	 * The dispatch action will be executed
	 */
	public void executeAction()
	{
		long ln_ResID;
		m_pFrame.setRepaintable(false);
		JPODjtResourceSheet l_sheet;

		JPODjtGanttChartSplit loGanttSplit = (JPODjtGanttChartSplit) (m_pFrame.getGanttChart());

		if (null != loGanttSplit && null != loGanttSplit.getSplitPane())
		{
			if (((JPanel) loGanttSplit.getSplitPane().getTopComponent()).getComponentCount() != 0)
			{
				JPODjtSheet topSheet = (JPODjtSheet) ((JPanel) loGanttSplit.getSplitPane().getTopComponent()).getComponent(0);
				// Yields an empty vector unless the top sheet is a Gantt sheet, leaving the bottom
				// sheet without resources.
				Vector vecResIDs = getResources(topSheet);
				
				// The range is taken before the bottom sheet is touched and is handed to the
				// refresh action queued at the end.
				Calendar earliestTime = topSheet.getTimeLine().getEarliestTime();
				Calendar latestTime   = topSheet.getTimeLine().getLatestTime();

				if (loGanttSplit.getBottomSheet() instanceof JPODjtResourceSheet)
				{
					l_sheet = (JPODjtResourceSheet) loGanttSplit.getBottomSheet();
					l_sheet.removeAllDiagrams();
				}
				else
				{
					// The last argument is true only when the top sheet is a POBurdonElementSheet.
					l_sheet = m_pFrame.AddResourceSheet (JPOMessages.getString("l_Belegungseinheiten"), false, topSheet instanceof POBurdonElementSheet);
					loGanttSplit.addBottomSheet(l_sheet);
				}
				// Timeline-change events stay off while resources are added and are switched back
				// on right after the loop.
				l_sheet.setProcessTimeLineChangedEvent(false);
				// In any other view mode no resources are drawn here; the sheet is only shown and
				// the refresh is queued.
				if (l_sheet.getFrame().getResourceViewModeType() == 0)
				{
					JPOInterfaceResource lp_Res = null;
					for (int i = 0; i < vecResIDs.size(); i++) // Fuer jede Resource
					{
						ln_ResID = ((Long) vecResIDs.get(i)).longValue();
						lp_Res = readResource(ln_ResID);
						// Failed reads are logged, and unreadable resources are skipped without a
						// message.
						if (null == lp_Res)
							LOG.error(JPOMessages.getString("i_Fehler_beim_Laden_der") + ln_ResID + JPOMessages.getString("str_aufgetreten")); //$NON-NLS-1$ //$NON-NLS-2$
						else if (lp_Res.isReadable())
							lp_Res.Visualize(l_sheet, null);
					}
				}			
				l_sheet.setProcessTimeLineChangedEvent(true);
				loGanttSplit.setBottomVisible(true);
				topSheet.getTimeLine().setCurrentTime(topSheet.getTimeLine().getCurrentTime());
				JPOInterface.getInstance().addTodoAction(new PODispRefreshSplitRes(l_sheet, earliestTime, latestTime), true);
			}
		}
		// Repainting is re-enabled on every path that does not throw, including when no split pane
		// or top sheet exists.
		m_pFrame.setRepaintable(true);
	}

	public Vector getResources(JPODjtSheet sheet)
	{
		Vector belegungseinheiten = new Vector(); // leerer Vector, falls kein Gantt-Sheet
		
		if (sheet instanceof JPODjtGanttSheet)
		{
		  if(!bySelectedItem)
		    belegungseinheiten = ((JPODjtGanttSheet) sheet).getObjectRessources();
		  else
		    belegungseinheiten = ((JPODjtGanttSheet) sheet).getObjectRessourcesBySelection();
		}
		return belegungseinheiten;
	}
}
