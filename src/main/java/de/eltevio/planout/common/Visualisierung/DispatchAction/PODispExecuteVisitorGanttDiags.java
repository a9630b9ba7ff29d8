/*
 * Runs one Gantt-diagram visitor on a sheet as a dispatcher action. It resets the progress bar
 * first and can silence timeline-change events while the visitor runs. The finally block clears
 * progress and turns timeline events back on, whether the visitor succeeds or throws.
 * replacesAction lets this action stand in for another action of the same class when its visitor
 * replaces or extends that action's visitor.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchInterface;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.JPOVisitorGanttDiagram;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PODispExecuteVisitorGanttDiags extends JPODispatchAction
{
	static private Category LOG = Category.getInstance (PODispExecuteVisitorGanttDiags.class);

	protected JPODjtSheet moSheet = null;
	protected JPOVisitorGanttDiagram moVisitor = null;
  /**
   * When true, timeline-change events are off for the duration of the visit.
   */
  protected boolean mbDeaktivateTimeLineActions;

	public PODispExecuteVisitorGanttDiags(JPOVisitorGanttDiagram loVisitor, JPODjtSheet loSheet, boolean lbDeaktivateTimeLineActions)
	{
		super();
    this.setAutoWaitCursor(false);
		moVisitor = loVisitor;
		moSheet = loSheet;
    mbDeaktivateTimeLineActions = lbDeaktivateTimeLineActions;
	}

	public PODispExecuteVisitorGanttDiags(JPOVisitorGanttDiagram loVisitor, JPODjtSheet loSheet)
	{
  		this(loVisitor, loSheet, false);
	}

	public void executeAction() {
		try
		{
		  if (null != moVisitor && null != moSheet) {
        moSheet.progressInitBar(0);
        moSheet.setProcessTimeLineChangedEvent(!mbDeaktivateTimeLineActions);
        moSheet.executeVisitorOnGanttDiagram(moVisitor);
		  }
		}
		catch (Exception ex)
		{
			String lstrTemp = JPOMessages.getString("p_com_DEVGD_loaderrorBelast");
			JOCErrorHandler.showMessageDialog(this.moSheet, lstrTemp, JOptionPane.ERROR_MESSAGE);
      LOG.error(null, ex);
      return;
		}
		finally
    {
      if (null != moSheet) {
        // Runs after an error as well, so the sheet never keeps a stale progress bar or disabled
        // timeline events.
        moSheet.progressClear();
        moSheet.setProcessTimeLineChangedEvent(true);
      }
    }
	}

	public boolean replacesAction(OCDispatchInterface poAction) {
		// The class check comes before the cast, so actions of other types are never replaced.
		if (poAction != null && 
                this.getClass().equals(poAction.getClass()) &&
			null != this.moVisitor &&
			this.moVisitor.replacesOrExtends(((PODispExecuteVisitorGanttDiags)poAction).moVisitor)) {
			return true;
		}
		return false;
	}
}
