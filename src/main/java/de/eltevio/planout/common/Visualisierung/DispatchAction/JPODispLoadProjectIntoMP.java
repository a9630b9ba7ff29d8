/*
 * Loads one or more projects into a multi-project Gantt sheet as an undoable action. executeAction
 * takes the project IDs from the constructor, or from the selection dialog when none were given.
 * It records them in moProjectIDs for undo and redo, passes them to doInsert, and then runs the
 * endangerment calculation. doInsert fetches each project and appends it after the current
 * top-level entries. On a sheet that was empty it sets the timeline bounds from the project, and
 * it may show multi-project links. executeUndo removes the diagrams of the recorded projects, and
 * executeRedo inserts the same IDs again.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtTimeLine;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowMultiprojectLinks;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtProcessDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.visitor.POVisitorFindEntryForTask;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

public class JPODispLoadProjectIntoMP extends JPODispLoadProject implements OCDispUndoable {
	private static Category LOG = Category.getInstance(JPODispLoadProjectIntoMP.class);
	/**
	 * Accumulates the IDs of every executeAction call; undo removes exactly these projects and
	 * redo reinserts them.
	 */
	private Vector moProjectIDs = new Vector();
	/**
	 * When non-null these IDs replace the selection dialog in executeAction.
	 */
	private Vector moProjectIDsByConstru = null;
	/**
	 * Only takes effect when the sheet had no entries before loading: then it decides whether the
	 * timeline is stretched past the latest time.
	 */
	private boolean mbZoomInAfterLoad = true;

	public JPODispLoadProjectIntoMP(JPODjtSheet poSheet) {
		super(JPOInterface.getInstance().getActiveFrame());
		// Any sheet other than a Gantt sheet disables the action, so executeAction returns at
		// once.
		if (poSheet instanceof JPODjtGanttSheet) {
			m_sheet = (JPODjtGanttSheet) poSheet;
		} else {
			m_executeAction = false;
		}
	}

	public JPODispLoadProjectIntoMP(JPODjtSheet poSheet, Vector<Long> poProjectIDs) {
		super(JPOInterface.getInstance().getActiveFrame());
		if (poSheet instanceof JPODjtGanttSheet) {
			m_sheet = (JPODjtGanttSheet) poSheet;
		} else {
			m_executeAction = false;
		}
		moProjectIDsByConstru = poProjectIDs;
	}

	public JPODispLoadProjectIntoMP(JPODjtSheet poSheet, Vector<Long> poProjectIDs, boolean pbZoomIn) {
		this(poSheet, poProjectIDs);
		this.mbZoomInAfterLoad = pbZoomIn;
	}

	public void executeAction() {
		
		if (!m_executeAction) {
			return;
		}
		if (!(m_sheet instanceof POUniSheet)) {
			return;
		}
		// Constructor IDs take precedence; if the dialog yields null nothing is inserted, but the
		// endangerment calculation below still runs.
		Vector vec = null != moProjectIDsByConstru ? moProjectIDsByConstru : selectMultiProjects();
		if (null != vec) {
			moProjectIDs.addAll(vec);
			doInsert(vec);
		}
		
		// gefährdete Ressourcenverfügbarkeiten berechnen
		JPODispatchAction loDisp = new JPODispCalcEndangerment(m_pFrame, m_sheet);
		loDisp.executeAction();
	}

	private void doInsert(Vector vec) {
		try {
			
			boolean lbEmptySheet = false;

			DjtTimeLine loTimeLine = m_sheet.getTimeLine();
			JPOGanttProject proj = null;
			// One progress step per project ID; progressElementEnd at the top of each iteration
			// advances it.
			m_sheet.progressInitBar(vec.size());
			m_sheet.progressElementStart();
			List<POProjectAdapter> loProjects = new Vector<POProjectAdapter>();
			try {
				for (int i = 0; vec != null && i < vec.size(); i++) {
					m_sheet.progressElementEnd();
					// IDs are read through Number, so any numeric wrapper works here; executeUndo,
					// by contrast, casts them to Long.
					proj = m_pFrame.getInterface().getProject(new PDProcessTypeID(((Number) vec.get(i)).longValue(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));

					loProjects.add((POProjectAdapter) proj);
					// Reihenfolge festlegen
					proj.setSortNumber(((POUniSheet)m_sheet).getMaxSortNrTopLevel() + 1);

					// Only interface projects are placed on the sheet, but every fetched project
					// is still collected for the resource-sheet refresh.
					if (proj instanceof JPOInterfaceProject) {

						// A null entry list counts as an empty sheet: the timeline takes this
						// project's start and end, and the zoom step after the loop is enabled.
						if (m_sheet.getTable().getEntries() == null) {
							loTimeLine.setEarliestTime(((JPOInterfaceProject) proj).getStartTimeS());
							loTimeLine.setLatestTime(((JPOInterfaceProject) proj).getEndTimeS());
							lbEmptySheet = true;
						}

						((POUniSheet)m_sheet).addProject((JPOInterfaceProject) proj, false, true, false);
						((POUniSheet)m_sheet).setChanged(true);
					}

					((JPODjtTable) m_sheet.getTable()).reoder();
					// Den Multiprojektverknüpfungen nachgehen
					if (proj.hasMultiProjectConflict() && JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_SHOW_MULTIPROJECT_CONFLICTS, POApplicationProperties.PROPVAL_YES)) {
						new POActionShowMultiprojectLinks(m_sheet.getFrame(), (POProjectAdapter) proj).actionPerformed(null);
					}

				}
				// Runs once after the loop, so the dependent resource sheet is refreshed with all
				// loaded projects together.
				m_sheet.refreshDependentResourceSheet(loProjects);
				if (lbEmptySheet) {
					if (mbZoomInAfterLoad) {
						// Adds a quarter of the span from the earliest to the last unit after the
						// latest unit; e.g. earliest 0, last 200, latest 160 gives a range from 0
						// to 160 + 50 = 210.
						if (loTimeLine.getLastTime().before(loTimeLine.getLatestTime())) {
							// ist das endedatum vor der letzten zeiteinheit des
							// timelines, zoome das timeline
							LOG.error(JPOMessages.getString("e_Zeitbereich_wird_auf"));
							loTimeLine.setTimeRange(loTimeLine.getEarliestTimeUnit(), loTimeLine.getLatestTimeUnit() + (loTimeLine.getLastTimeUnit() - loTimeLine.getEarliestTimeUnit()) / 4);
						}
					}
				}
				if (vec.size() > 0) {
					fireSuccess();
				}
				
				if (vec.size() > 0) {
					// The first ID's project is fetched again so its diagram can be shown after
					// loading.
					proj = m_pFrame.getInterface().getProject(new PDProcessTypeID(((Number) vec.get(0)).longValue(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
					m_sheet.showDiagram(m_sheet.findEntryByObject(proj).getDiagram());
				}

			} catch (Exception ex) {
				// Any exception ends the loop; projects added before it stay on the sheet and the
				// user sees the message.
				String strTemp = JPOMessages.getString("e_Fehler_beim_Laden_des0009") + ex.getMessage(); //$NON-NLS-1$
				LOG.error(strTemp, ex);
				JOCErrorHandler.showMessageDialog(m_sheet, strTemp, JOCErrorHandler.ERROR_MESSAGE);
				proj = null;
			}
		} finally {
			// The static paint flag is reset whether loading succeeded, failed or threw.
			JPODjtProcessDiagram.FAST_PAINT = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#initUndoData()
	 */
	public void initUndoData() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#executeUndo()
	 */
	public void executeUndo() {

		JPOInterface loInterface = JPOInterface.getInstance();
		try {

			Iterator loIter = moProjectIDs.iterator();
			while (loIter.hasNext()) {
				// Unlike doInsert, this cast requires the recorded IDs to be Long.
				JPOGanttProject loProject = loInterface.getProject(new PDProcessTypeID(((Long) loIter.next()).longValue(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));

				POVisitorFindEntryForTask loVisi = new POVisitorFindEntryForTask(loProject);
				m_sheet.executeVisitorOnGanttDiagram(loVisi);
				DjtDiagramEntry loEntry = (DjtDiagramEntry) loVisi.getFoundObject();
				// Projects with no diagram entry on the sheet are skipped and keep their
				// reference.
				if (null != loEntry) {
					m_sheet.removeDiagram(loEntry.getDiagram());
					loProject.removeReference();
				}
			}

			// Redraws once after all removals; an exception earlier only logs and skips the
			// redraw.
			m_sheet.redrawContent();
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#getUndoBehavior()
	 */
	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		return OCDispatcherTypes.UNDO_ADD;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.common.dispatcher.OCDispObject#getActionName()
	 */
	public String getActionName() {
		return "Projekt einfügen";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#initRedoData()
	 */
	public void initRedoData() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#getRedoBehavior()
	 */
	public OCDispatcherTypes.UNDOACT getRedoBehavior() {
		return OCDispatcherTypes.REDO_ADD;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#executeRedo()
	 */
	public void executeRedo() {
		// Redo reinserts the recorded IDs directly, without the dialog or the endangerment
		// calculation, and does not add them to moProjectIDs again.
		doInsert(moProjectIDs);
	}
}
