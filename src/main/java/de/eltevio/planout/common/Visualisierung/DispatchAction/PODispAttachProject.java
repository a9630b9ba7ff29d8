/*
 * Attaches copies of one or more stored projects as new processes inside a target project. The
 * target and the parent process come either from a selected diagram or from a process passed in
 * directly. The projects to copy come either from a selection dialog or from a single template ID.
 * Each copy is turned into a process, registered, given a sort number and, when a selection
 * exists, drawn on the sheet together with its relations. Undo deletes the drawn processes from
 * the sheet, and redo runs the action again with the copies made the first time.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.scheduling.DjtTaskEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JIPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POComparatorGanttProcessByName;
import de.eltevio.planout.common.visitor.POVisitorFindEntryForTask;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.python.userexit.ProjectAfterAttacheProject;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Action für Projektanhängen
 */

public class PODispAttachProject
    extends JPODispatchAction
    implements OCDispUndoable
{
	/**
	 * The constructor reads these: TYPE_INCLUDE nests the new processes under the given process,
	 * TYPE_APPEND places them after the last sibling, and TYPE_INSERT or any other value places
	 * them at the given process's position.
	 */
	public static final int TYPE_INSERT = 1;
	public static final int TYPE_APPEND = 2;
	public static final int TYPE_INCLUDE = 3;

	private static Category LOG = OCLogCategory.getInstance(PODispAttachProject.class);
	/**
	 * Selected diagram given to the first constructor; it is null when the action is built from a
	 * process and template ID.
	 */
	protected JPODjtDataDiagram moSelection;

	protected boolean mbInsertAtEnd;

	protected JPOGanttProcess moProcessToInsert;

	/**
	 * -1 means no template was given, so executeAction asks the user to pick the projects.
	 */
	protected long mlTemplateID = -1;

	protected boolean mbInclude = false;

	/**
	 * Processes that were drawn on the sheet; only these are removed by executeUndo and passed to
	 * the user exit.
	 */
	private Vector moNewProcs = new Vector();

	/**
	 * Copied projects, kept after the first run so that redo reuses the same copies instead of
	 * asking and copying again.
	 */
	private Vector moNewProjs = null;

	/**
	 * Every created process is added here and the list is never cleared, so repeated executions
	 * add to it.
	 */
	private Vector<JPOInterfaceProcess> moNewInsertedRootProcs = new Vector<JPOInterfaceProcess>();

	public PODispAttachProject(JPODjtDataDiagram poSelection, boolean pbInsertAtEnd)
	{
		moSelection = poSelection;
		m_pFrame = ((JPODjtGanttChart) poSelection.getGanttChart()).getFrame();
		mbInsertAtEnd = pbInsertAtEnd;
	}

	public PODispAttachProject(JPOGanttProcess poToInsert, long plProjectToCopy, int piType)
	{
		// With TYPE_INCLUDE, mbInsertAtEnd keeps its default false.
		if (piType == TYPE_INCLUDE) mbInclude = true;
		else mbInsertAtEnd = (piType == TYPE_APPEND);
		mlTemplateID = plProjectToCopy;
		moProcessToInsert = poToInsert;

	}

	public void executeAction()
	{
		// With a selection on any sheet other than a POUniSheet, the action does nothing and does
		// not fire success.
		if (moSelection != null && !(moSelection.getSheet() instanceof POUniSheet))
		{
			return;
		}

		JIPOGanttProcess loNewProcParent;

		int lnNewProcSortNr = 0;

		POProjectAdapter loInsertProject;

		DjtDiagram loParentDiag = null;

		if (moSelection != null && moSelection.getDataObject() instanceof POProjectAdapter || (moProcessToInsert != null && moProcessToInsert instanceof POProjectAdapter))
		{
			// A process passed in directly takes precedence over the selected diagram's data
			// object.
			loInsertProject = (POProjectAdapter) (null != moProcessToInsert ? moProcessToInsert : moSelection.getDataObject());
			if (!loInsertProject.isWriteable())
			{
				String lstrTemp = JPOMessages.getString("p_com_DAP_ungenuegRechte1") + JPOMessages.getString("p_com_DAP_ungenuegRechte2");
				LOG.error(lstrTemp);
				JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
				return;
			}
			loNewProcParent = loInsertProject;
			loParentDiag = moSelection;
			// Example: if the project's subprocesses have sort numbers up to 4, appending gives 5;
			// otherwise the new process takes the first position.
			if (mbInsertAtEnd) lnNewProcSortNr = loInsertProject.getMaxSortNrFromSubProcs() + 1;
			else lnNewProcSortNr = 1;
		}
		else if ((null == moSelection || !(moSelection.getDataObject() instanceof POProcessAdapter)) && (null == moProcessToInsert || !(moProcessToInsert instanceof POProcessAdapter)))
		{
			LOG.error(JPOMessages.getString("p_com_DAP_fehlerhafteDaten"));
			return;
		}
		else
		{
			JPOInterfaceProcess loSelProc = (JPOInterfaceProcess) (null != moProcessToInsert ? moProcessToInsert : moSelection.getDataObject());

			if (!loSelProc.isWriteable())
			{
				String lstrTemp = JPOMessages.getString("p_com_DAP_ungenuegRechte1") + JPOMessages.getString("p_com_DAP_ungenuegRechte2");
				LOG.error(lstrTemp);
				JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
				return;
			}
			loInsertProject = (POProjectAdapter) loSelProc.getProjectRef();
			// Including makes the selected process the parent; otherwise the new process becomes a
			// sibling under the selected process's parent.
			loNewProcParent = mbInclude ? loSelProc : loSelProc.getParentProcess();
			// Without a selection there is no diagram to draw into, and the drawing block below is
			// skipped.
			loParentDiag = null != moSelection ? (DjtDiagram) moSelection.getParentEntry() : null;

			if (mbInsertAtEnd) lnNewProcSortNr = ((JPOGanttProcess) loNewProcParent).getMaxSortNrFromSubProcs() + 1;
			else lnNewProcSortNr = loSelProc.getSortNumber();
		}

		POUniSheet loSheet = null;
		if (moSelection != null) loSheet = (POUniSheet) moSelection.getSheet();
		JPOInterfaceProcess loNewProcess;

		try
		{

			if (null == moNewProjs)
			{

				Vector loSelectetProjects = null;
				if (mlTemplateID == -1)
				{
					loSelectetProjects = (Vector) JPODispLoadProject.selectProject(true, 1);
					// A null result from the dialog ends the action without fireSuccess.
					if (null == loSelectetProjects) return;
				}
				else
				{
					loSelectetProjects = new Vector();
					// The ID is boxed as a Long, which is the element type copyProjects casts to.
					loSelectetProjects.add(mlTemplateID);
				}
				moNewProjs = copyProjects(loSelectetProjects);
			}

			// Sorting runs on every execution, including redo, so the copies are attached in the
			// same order each time.
			Collections.sort(moNewProjs, new POComparatorGanttProcessByName(false, false)); // alphabetisch sortieren

			/* wenn mehre Projekte angehängt wurden, allen ein neues Projekt setzen */
			moNewProcs = new Vector();
			for (Iterator loIter = moNewProjs.iterator(); loIter.hasNext();)
			{

				JPOInterfaceProject loProject = (JPOInterfaceProject) loIter.next();

				// A null entry ends the action at once, skipping the user exit and fireSuccess.
				if (loProject == null)
					return;

				loNewProcess = loProject.convertToProcess(loInsertProject);
				loNewProcess.setParentProcess(loNewProcParent);
				loInsertProject.addProcess(loNewProcess); // Process der Partnerliste hinzufügen

				JPOInterface.getInstance().addProcess(loNewProcess);
				// Every copy in one run starts with the same sort number.
				loNewProcess.setSortNumber(lnNewProcSortNr);
				loNewProcess.calculateSortNrsAfter(); // Sortiernummern danach anpassen
				moNewInsertedRootProcs.add(loNewProcess);

				if (null != moSelection)
				{
					JPODjtDataDiagram loNewParentDiag = (JPODjtDataDiagram) loParentDiag;
					// The parent's table is closed before drawing and reopened afterwards.
					loNewParentDiag.getTable().close(loNewParentDiag);
					loNewProcess.visualize(loSheet, loNewParentDiag);

					moNewProcs.add(loNewProcess);

					// When the parent diagram shows a project, the child diagram and task entry
					// are not linked here by hand.
					if (!(loNewParentDiag.getDataObject() instanceof JPOGanttProject))
					{
						loNewParentDiag.addChild(loNewProcess.getDiagram());
						((DjtTaskEntry) loNewParentDiag.getEntry()).addEntry(loNewProcess.getEntry());
					}

					// The relation check stays off while the copied project's relations are drawn
					// and is switched back on afterwards.
					loSheet.setNewRelationCheck(false);
					for (Iterator loRelIter = loProject.getRelations().iterator(); loRelIter.hasNext();)
					{
						((JPOGanttRelation) loRelIter.next()).visualize(loSheet);
					}
					loSheet.setNewRelationCheck(true);

					loInsertProject.postVisualize();

					// The dispatch action runs directly on the target project after it has been
					// post-visualized.
					new PODispDispatchProject(loSheet, loInsertProject, true).executeAction();

					loParentDiag.getTable().open(loParentDiag);

					loSheet.refreshContent();
					if (loParentDiag instanceof JPODjtDataDiagram) ((JPODjtDataDiagram) loParentDiag).refreshContent();
					((JPODjtTable) loSheet.getTable()).reoder();
				}
			}

			// User-Exit nach dem Anhängen der Projekte
			try
			{
				// The user exit receives only the drawn processes, so it gets an empty list when
				// there is no selection.
				new ProjectAfterAttacheProject((PO2Project) loInsertProject, moNewProcs).execute();
			}
			catch (Exception ex)
			{
				// Errors from the user exit are only logged, so fireSuccess still runs.
				LOG.error(ex, ex);
			}

			fireSuccess();
			return;

		}
		catch (Exception ex)
		{
			// Any failure while loading, copying or inserting is reported to the user, and
			// fireSuccess is not called.
			String lstrTemp = JPOMessages.getString("p_com_DAP_errorProjektEinfuegen");
			LOG.error(lstrTemp, ex);
			JOCErrorHandler.showMessageDialog(m_pFrame, lstrTemp, JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Loads each project by its Long ID as a project-type process and returns copies in input
	 * order. An empty input gives an empty result. An ID that does not load as a
	 * JPOInterfaceProject aborts the whole copy with a POExpectedException.
	 */
	protected Vector copyProjects(Vector poProjects) throws Exception
	{
		Vector loProjectCopy = new Vector();

		for (Iterator loIter = poProjects.iterator(); loIter.hasNext();)
		{
			Long loProjID = (Long) loIter.next();

			JPOInterface loInterface = JPOInterface.getInstance();

			JPOGanttProject proc = loInterface.getProject(new PDProcessTypeID(loProjID.longValue(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));

			if (!(proc instanceof JPOInterfaceProject))
				throw new POExpectedException(535L, JPOMessages.getString("e_Fehler_beim_Laden_des_projektes_aufgetreten")); //$NON-NLS-1$
			final JPOInterfaceProject newProc = (JPOInterfaceProject) ((JPOInterfaceProject) proc).copy();

			loProjectCopy.add(newProc);
		}

		return loProjectCopy;
	}

	public Vector<JPOInterfaceProcess> getNewInsertedRootProcs()
	{
		// Returns the field itself, so callers see processes that later executions add.
		return moNewInsertedRootProcs;
	}

	public void initUndoData()
	{
	}

	public void executeUndo()
	{
		// Without a frame, undo does nothing.
		if (m_pFrame == null) return;
		JPODjtSheet loSheet = (JPODjtSheet) m_pFrame.getGanttChart().getSheet();
		if (loSheet instanceof POUniSheet)
		{
			for (Iterator loIter = moNewProcs.iterator(); loIter.hasNext();)
			{
				try
				{
					// The visitor looks up the diagram entry for each drawn process, and the
					// process is deleted through that entry's diagram.
					POVisitorFindEntryForTask loVisi = new POVisitorFindEntryForTask((JPOInterfaceObject) loIter.next());
					loSheet.executeVisitorOnGanttDiagram(loVisi);

					DjtDiagramEntry loEntry = (DjtDiagramEntry) loVisi.getFoundObject();
					JPODjtDataDiagram loDiag = (JPODjtDataDiagram) loEntry.getDiagram();
					((POUniSheet) loSheet).deleteProcess(loDiag);
				} catch (Exception ex)
				{
					// A failure for one process is logged, and undo continues with the rest.
					LOG.error(ex,ex);
				}
			}
		}
	}

	public OCDispatcherTypes.UNDOACT getUndoBehavior()
	{
		return OCDispatcherTypes.UNDO_ADD;
	}

	public String getActionName()
	{
		// The name depends only on mbInsertAtEnd, so the include mode gets the same name as
		// inserting.
		return mbInsertAtEnd ? "Vorgang anf\u00fcgen" : "Vorgang einf\u00fcgen";
	}

	public void initRedoData()
	{

	}

	public OCDispatcherTypes.UNDOACT getRedoBehavior()
	{
		return OCDispatcherTypes.REDO_ADD;
	}

	public void executeRedo()
	{
		// Redo repeats executeAction, which reuses the cached copies in moNewProjs.
		executeAction();
	}

	public boolean undoSucceeded()
	{
		return mbUndoSucceeded;
	}
}
