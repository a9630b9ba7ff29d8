/*
 * Queues a scheduling run for a project and reacts to how it ends. actionPerformed takes the
 * project from a context diagram, a project sheet or a combined sheet. It builds the dispatch
 * object through the application extension and registers itself for success and failure. It hands
 * over the other projects found in the Gantt diagram and sets the project's date range before
 * queuing. The initProjectTimeRange overloads store the sheet and project in moSheet and
 * moProject, which fail and success read later, so one of them or setSheetAndProject must run
 * before the dispatch reports back.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtTimeLine;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispTermProject;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtProjectSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dispatcher.IPODispScheduleProject;
import de.eltevio.planout.common.exception.JPOExcSheetAction;
import de.eltevio.planout.common.exception.POExcSchedule;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.visitor.POVisitorGetProjects;

import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class JPODjtActionTermProject extends POProjectAction implements OCFailListener, OCSuccessListener
{
	private static Category LOG = OCLogCategory.getInstance(JPODjtActionTermProject.class);

	private static javax.swing.ImageIcon m_Icon = null;

	private static String _strName = JPOMessages.getString("l_Terminierung_durchfuehren");

	/**
	 * Sheet of the latest scheduling run, written by initProjectTimeRange or setSheetAndProject
	 * and read by fail and success to refresh tasks and report errors.
	 */
	private JPODjtGanttSheet moSheet = null;

	/**
	 * Project of the latest run; success reads its start date to scroll the time line.
	 */
	private POProjectAdapter moProject = null;

	static
	{
		// Static initializers run in textual order, so this assignment comes after the null
		// initializer above and m_Icon holds the loaded icon when a constructor passes it to
		// super.
		m_Icon = POResourceLoader.loadIcon("terminierung_durchführen.png");
	}

	/**
	 * Konstruktor für JPODjtActionTermProject
	 */
	public JPODjtActionTermProject(JPODjtFrame frame)
	{
		super(new de.eltevio.planout.common.dataObject.POIdentifier("Projektplanung.Aktionen", "Terminieren"), frame,
				m_Icon, _strName);

		// The mnemonic is the first character of the localized string, so that message must not be
		// empty.
		putValue(AbstractAction.MNEMONIC_KEY, new Integer(JPOMessages.getString("a_terminierung_durchfuehren")
				.charAt(0)));
		// Ctrl+T, and the false flag makes the stroke fire on key press rather than on release.
		putValue(AbstractAction.ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_T,
				java.awt.event.InputEvent.CTRL_MASK, false));
	}

	/**
	 * Terminierung anstoßen.
	 */
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		super.actionPerformed(event);

		JPOInterface inter = JPOInterface.getInstance();
		JPODjtDataDiagram diag = null;

		// A non-null diagram for the event selects the diagram branch, which schedules that
		// diagram's data object; otherwise the type of the current sheet decides what is
		// scheduled.
		if (null != (diag = isContextAction(event)))
		{
			//////////////////////////////////////////////////////////////////////
			// Hole das selektierte Objekt aus dem Diagramm
			JPODjtSheet loSheet = (JPODjtSheet) diag.getSheet();
			JPOInterfaceObject proc = diag.getDataObject();

			// Only project adapters are scheduled; for any other data object nothing is queued,
			// but the mutex below is still set.
			if (proc instanceof POProjectAdapter)
			{
				IPODispScheduleProject disp = factoryDispSchedule(((POProjectAdapter) proc));

				// Listener, um auf Erfolg und Fehlschlag zu reagieren
				((OCDispatchActionBase) disp).addFailListener(this);
				((OCDispatchActionBase) disp).addSuccessListener(this);

				// Collects the projects shown in the Gantt diagram so the run can take them into
				// account; if collecting fails, the error is logged and scheduling goes on without
				// them.
				POVisitorGetProjects loVisiProjects = new POVisitorGetProjects();
				try
				{
					loSheet.executeVisitorOnGanttDiagram(loVisiProjects);
					disp.setAdditionalProjects(loVisiProjects.getProjectObjects());
				}
				catch (Exception ex)
				{
					LOG.error(ex, ex);
				}

				// The DjtDiagram overload copies this bar's start and end into the project and
				// fails only for a null diagram. Only this branch backs up the previous range
				// first, and it queues with false where the sheet branches pass true.
				if (initProjectTimeRange(((POProjectAdapter) proc), diag))
				{
					((POProjectAdapter) proc).backupTimeRange();
					inter.addTodoAction(disp, false);
				}
			}

			/*
			 * Locks setzen
			 */
			inter.setMutex();
		}
		else
		{

			// On a project sheet the project's range becomes the span of all diagrams on the
			// sheet, computed by the sheet overload of initProjectTimeRange.
			if (getSheet() instanceof JPODjtProjectSheet)
			{
				JPODjtProjectSheet l_sheet = (JPODjtProjectSheet) getSheet();
				IPODispScheduleProject disp = factoryDispSchedule(l_sheet.getProjectObject());

				// Listener, um auf Erfolg und Fehlschlag zu reagieren
				((OCDispatchActionBase) disp).addFailListener(this);
				((OCDispatchActionBase) disp).addSuccessListener(this);

				POVisitorGetProjects loVisiProjects = new POVisitorGetProjects();
				try
				{
					l_sheet.executeVisitorOnGanttDiagram(loVisiProjects);
					disp.setAdditionalProjects(loVisiProjects.getProjectObjects());
				}
				catch (Exception ex)
				{
					LOG.error(ex, ex);
				}

				if (initProjectTimeRange(l_sheet.getProjectObject(), l_sheet))
				{
					inter.addTodoAction(disp, true);
				}
			}
			else if (getSheet() instanceof POUniSheet)
			{
				POUniSheet l_unisheet = (POUniSheet) getSheet();
				POProjectAdapter loProjectAdapter = null;
				// One-element array handed to getProjectAdapter; if its slot is still null
				// afterwards, initProjectTimeRange returns false and the no-scheduling message is
				// shown instead of queuing.
				DjtDiagram[] loDiagram = new DjtDiagram[1];

				((JPODjtGanttChart) l_unisheet.getGanttChart()).getFrame();

				loProjectAdapter = getProjectAdapter(l_unisheet, loDiagram);
				IPODispScheduleProject disp = null;

				disp = factoryDispSchedule(loProjectAdapter);

				// Listener, um auf Erfolg und Fehlschlag zu reagieren
				((OCDispatchActionBase) disp).addFailListener(this);
				((OCDispatchActionBase) disp).addSuccessListener(this);

				POVisitorGetProjects loVisiProjects = new POVisitorGetProjects();
				try
				{
					l_unisheet.executeVisitorOnGanttDiagram(loVisiProjects);
					disp.setAdditionalProjects(loVisiProjects.getProjectObjects());
				}
				catch (Exception ex)
				{
					LOG.error(ex, ex);
				}
				l_unisheet.getSelectedDiagrams();

				if (disp != null && initProjectTimeRange(loProjectAdapter, loDiagram[0]))
				{
					inter.addTodoAction(disp, true);
				}
				else
				{
					JOCErrorHandler.showMessageDialog(
							l_unisheet,
							JPOMessages.getString("str_Keine_Terminierung"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}

		}
	}

	/**
	 * Hook for obtaining the dispatch object; every branch of actionPerformed goes through it, so
	 * a subclass can supply a different dispatch.
	 */
	protected IPODispScheduleProject factoryDispSchedule(POProjectAdapter poProject)
	{
		return JPOInterface.getAppExt().factoryDispScheduleProject(poProject);
	}

	/**
	 * Intitalisiert den Zeitbereich des Projekts für die durchzuführende
	 * Terminierung.
	 * 
	 * @return boolean - false: es wurde kein Diagramm übergeben
	 */
	private boolean initProjectTimeRange(POProjectAdapter poProject, DjtDiagram diag)
	{
		// With no diagram nothing is stored, so moSheet and moProject keep the values of the
		// previous run.
		if (null == diag)
			return false;

		moSheet = (JPODjtGanttSheet) diag.getSheet();
		moProject = poProject;
		DjtDiagramEntry l_entry = diag.getEntry();

		// The entry's start and end are turned into epoch milliseconds, the form the project's
		// date setters take here.
		poProject.setStartDate(l_entry.getStartTime().getTime().getTime());
		poProject.setEndDate(l_entry.getEndTime().getTime().getTime());

		return true;
	}

	/**
	 * Intitalisiert den Zeitbereich des Projekts für die durchzuführende
	 * Terminierung.
	 * 
	 * @return boolean - false: die Sicht liefert keine Diagramme
	 */
	private boolean initProjectTimeRange(POProjectAdapter poProject, JPODjtGanttSheet a_sheet)
	{
		moSheet = a_sheet;
		moProject = poProject;

		DjtDiagram[] l_diags = a_sheet.getDiagramPanel().getDiagrams();

		// A null diagram array returns false, but the sheet and project above are already stored.
		if (l_diags == null)
			return false;

		// An empty array still returns true and leaves the project's dates unchanged.
		if (l_diags.length > 0)
		{
			// Starts from the first entry and widens to the earliest start and latest end; for
			// starts 10, 5, 8 and ends 20, 30, 25 the project gets start 5 and end 30.
			DjtDiagramEntry l_entry = l_diags[0].getEntry();

			Date ld_Time = l_entry.getStartTime().getTime();
			Date ld_End = l_entry.getEndTime().getTime();

			for (int i = 0; i < l_diags.length; i++)
			{
				l_entry = l_diags[i].getEntry();

				if (l_entry.getStartTime().getTime().getTime() < ld_Time.getTime())
					ld_Time = l_entry.getStartTime().getTime();

				if (l_entry.getEndTime().getTime().getTime() > ld_End.getTime())
					ld_End = l_entry.getEndTime().getTime();
			}

			poProject.setStartDate(ld_Time.getTime());
			poProject.setEndDate(ld_End.getTime());
		}

		return true;
	}

	/**
	 * Refreshes the affected tasks when the source is the scheduling dispatch, then handles the
	 * source by type: sheet actions run against moSheet, schedule errors report themselves, and
	 * anything else is logged and shown.
	 */
	public void fail(OCFailEvent obj)
	{
		try
		{
			// Casts the event source to the dispatch action only when it is one; the checks below
			// test the same source for exception types.
			if (obj.getSource() instanceof JPODispTermProject)
				moSheet.refreshObjects(((JPODispTermProject) obj.getSource()).getAffectedTasks());
		}
		catch (POException e)
		{
			LOG.error(e, e);
		}

		Object loException = obj.getSource();
		if (loException instanceof JPOExcSheetAction)
		{
			((JPOExcSheetAction) loException).setSheet(moSheet);
			// feuert die actions der Sicht richtig
			try
			{
				((JPOExcSheetAction) loException).executeAction();
			}
			catch (Exception e2)
			{
				LOG.error(null, e2);
			}
		}
		else if (loException instanceof POExcSchedule)
		{
			((POExcSchedule) loException).reportMessage(moSheet);
		}
		else
		{
			// The message joins the localized prefix, the event message and, when the source is an
			// exception, that exception's own message.
			String lstrTemp = JPOMessages.getString("mb_Fehler_bei_der_terminierung") + obj.getMessage();

			if (loException instanceof Exception)
			{
				lstrTemp += ((Exception) loException).getMessage();
				LOG.error(lstrTemp, (Exception) loException);
			}
			else
			{
				LOG.error(lstrTemp);
			}

			JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Expects the event source to be a JPODispTermProject, because it is cast without a check to
	 * read the affected tasks.
	 */
	public void success(EventObject obj)
	{
		try
		{
			moSheet.refreshObjects(((JPODispTermProject) obj.getSource()).getAffectedTasks());
			// Prüfe, ob nach der Terminierung jetzt gescrollt werden soll.
			if (JPOInterface.getPropertyInstance().checkValue(
					"pro_ProjectShowOnScheduling",
					POApplicationProperties.PROPVAL_YES))
			{
				DjtTimeLine loTimeLine = moSheet.getTimeLine();
				Calendar loCal = Calendar.getInstance();
				loCal.setTime(new java.util.Date(moProject.getStartDateS()));
				long llEarliestTU = loTimeLine.getTimeUnit(loCal);
				long llA = loTimeLine.getFirstTimeUnit();
				long llB = loTimeLine.getLastTimeUnit();
				// Puts the project start one fifth into the visible range: with first unit 100,
				// last 600 and start 350, the span 500 divided by 5 gives 100, so the time line
				// moves to 250.
				loTimeLine.setCurrentTime(llEarliestTU - (llB - llA) / 5);
			}
		}
		catch (POException ex)
		{
			// A POException from the refresh or the scrolling is logged and shown with the same
			// prefix that fail uses.
			String lstrTemp = JPOMessages.getString("mb_Fehler_bei_der_terminierung") + ex.getMessage();
			LOG.error(lstrTemp, ex);
			JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Sets the targets for fail and success directly, for callers that do not go through
	 * initProjectTimeRange.
	 */
	public void setSheetAndProject(JPODjtGanttSheet poSheet, POProjectAdapter poProject)
	{
		moSheet = poSheet;
		moProject = poProject;
	}

}
