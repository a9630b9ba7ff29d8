/*
 * Moves a selected task together with its dependent successors forward or backward to the date
 * PODirectorScheduling.getIndependentDate computes, with undo and redo. executeAction first
 * validates the selection through getCheckedSelection. It then collects every project in the sheet
 * and backs each one up. Next it runs the move through the Gantt sheet, and finally reports errors
 * and hints. executeUndo and executeRedo restore those projects from stored backups paired by
 * index with moOrigProjects and refresh the sheet. executeUndo then also undoes every chained
 * action. The sheet must be a JPODjtGanttSheet, because moving and refreshing cast it.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.PODirectorScheduling;
import de.eltevio.planout.common.visitor.POVisitorGetProjects;

import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PODispMoveDependentTasks extends JPODispatchAction implements
		OCDispUndoable {

	private static Category LOG = OCLogCategory.getInstance(PODispMoveDependentTasks.class);

	/**
	 * Sheet holding the task; it is cast to JPODjtGanttSheet when moving and when refreshing after
	 * undo or redo.
	 */
	private JPODjtSheet moSheet;

	/**
	 * true moves to the right (later dates), false to the left.
	 */
	private boolean mbMoveDirectionFwd = true;

	/**
	 * Stays null when the action is built from a sheet; getCheckedSelection then fills it from the
	 * first selected diagram.
	 */
	private JPODjtDataDiagram moDiagram;

	/**
	 * Errors collected by the schedule parameters of the last move; stays null until a move has
	 * run.
	 */
	private Vector moErrorList;

	private boolean mbShowErrorList = true;

	/**
	 * Projects found in the sheet; the backup at index i in moBackupProjects belongs to the
	 * project at index i here.
	 */
	private Vector moOrigProjects = new Vector();

	private Vector moBackupProjects = new Vector();

	private String mstrUndoName = "";

	/**
	 * Decides whether getUndoBehavior and getRedoBehavior report ADD or NONE to the dispatcher.
	 */
	private boolean mbAddToUndoStack = true;

	/**
	 * Further move actions whose executeUndo runs after this action has restored its own projects,
	 * in the order they were added.
	 */
	private Vector moUndoChain = new Vector();

	/**
	 * Backups taken by initRedoData, paired by index with moOrigProjects and restored by
	 * executeRedo.
	 */
	private Vector moRedoBackupProjects = new Vector();

	/**
	 * C'Tor
	 * 
	 * @param poSheet
	 *            Sheet des selektieten Vorgangs
	 * @param pbMoveDirectionFwd
	 *            Links- oder Rechtsverschieben (true = rechts)
	 */
	public PODispMoveDependentTasks(JPODjtSheet poSheet,
			boolean pbMoveDirectionFwd, String pstrUndoName) {
		moSheet = poSheet;
		mbMoveDirectionFwd = pbMoveDirectionFwd;
		// Without a diagram, the selection is read from the sheet when the action executes.
		moDiagram = null;
		mstrUndoName = pstrUndoName;
	}

	/**
	 * C'Tor
	 * 
	 * @param poSheet
	 *            Sheet des selektieten Vorgangs
	 * @param pbMoveDirectionFwd
	 *            Links- oder Rechtsverschieben (true = rechts)
	 */
	public PODispMoveDependentTasks(JPODjtSheet poSheet,
			boolean pbMoveDirectionFwd, boolean pbShowErrors,
			String pstrUndoName) {
		this(poSheet, pbMoveDirectionFwd, pstrUndoName);
		mbShowErrorList = pbShowErrors;
	}

	/**
	 * C'Tor
	 * 
	 * @param poDiagram
	 *            selektierter Vorgang
	 * @param pbMoveDirectionFwd
	 *            Links- oder Rechtsverschieben (true = rechts)
	 */
	public PODispMoveDependentTasks(JPODjtDataDiagram poDiagram,
			boolean pbMoveDirectionFwd, String pstrUndoName) {
		moDiagram = poDiagram;
		// The sheet is taken from the given diagram, so both constructors end with a non-null
		// moSheet if the diagram has one.
		moSheet = (JPODjtSheet) poDiagram.getSheet();
		mbMoveDirectionFwd = pbMoveDirectionFwd;
		mstrUndoName = pstrUndoName;
	}

	/**
	 * C'Tor
	 * 
	 * @param poDiagram
	 *            selektierter Vorgang
	 * @param pbMoveDirectionFwd
	 *            Links- oder Rechtsverschieben (true = rechts)
	 */
	public PODispMoveDependentTasks(JPODjtDataDiagram poDiagram,
			boolean pbMoveDirectionFwd, boolean pbShowErrors,
			String pstrUndoName) {
		this(poDiagram, pbMoveDirectionFwd, pstrUndoName);
		mbShowErrorList = pbShowErrors;
	}

		public void executeAction() {
			// Null means either validation fired a failure or the diagram's data object is not a
			// process; in the second case nothing is fired.
			JPOGanttProcess loProcess = getCheckedSelection();
			if (null == loProcess) {
				return;
			}
			// If object is a task: 
			if (loProcess instanceof POProcessAdapter) {
				// Only POProcessAdapter tasks are moved; a project selection ends here without a
				// success or a failure event.
				POProcessAdapter loTask = (POProcessAdapter) loProcess;
				try {
					// Create values to move an independent task to:
					
					long llTargetDate = PODirectorScheduling.getIndependentDate(
							loTask, mbMoveDirectionFwd);
					POScheduleParameter loParams = new POScheduleParameter(true,
							mbMoveDirectionFwd, true, false);
	
					// The visitor gathers every project shown in the sheet, so all of them are
					// backed up and passed to scheduling as linked projects.
					POVisitorGetProjects loVisiProjects = new POVisitorGetProjects();
					moSheet.executeVisitorOnGanttDiagram(loVisiProjects);
					moOrigProjects = new Vector(loVisiProjects.getProjectObjects());
	
					// Erzeuge Backup fuer jedes Projekt im Sheet: 
					for(int i=0; i<moOrigProjects.size(); i++){
						// Backups are taken before moveProcess runs, so undo returns each project
						// to its state before the move.
						moBackupProjects.add(PODispUndo.backupProject(
								(JPOGanttProject) moOrigProjects.get(i)));    					
					}		
	
					loParams.addLinkedProjects(loVisiProjects.getProjectObjects());
				    // Multi-project links are followed only when the application property holds
				    // the yes value.
				    loParams.mbFollowMultiProjectLinks = JPOInterface.getPropertyInstance()
				                        .checkValue(POApplicationProperties.PROP_INITAPP_FOLLOW_MULTIPROJECTLINKS, POApplicationProperties.PROPVAL_YES);
				    
					((JPODjtGanttSheet) moSheet).moveProcess(loTask, llTargetDate,
							loParams, JPOTermOptions.TERM_NONE, false);
					moErrorList = loParams.getErrorList();
					// Error and hint dialogs appear only when mbShowErrorList is set; the error
					// list stays readable through getErrorList either way.
					if (mbShowErrorList && moErrorList.size() > 0) {
						JOCErrorHandler.showMessageDialog(JPOInterface
								.getInstance().getActiveFrame(),
								JPOMessages.getString("e_Fehler_beim")
										+ POException.getErrorMessageList(moErrorList),
								JOptionPane.ERROR_MESSAGE);
					}
	
					String pstrHints = loParams.getHints();
					if (mbShowErrorList && pstrHints.length() > 0) {
						JOCErrorHandler.showMessageDialog(JPOInterface
								.getInstance().getActiveFrame(),
								"ACHTUNG\n" + pstrHints,
								JOptionPane.INFORMATION_MESSAGE);
					}
					
					// Success is fired even when the error list is not empty; only an exception
					// fires failure code 110.
					fireSuccess();
					
				} catch (Exception ex) {
					String lstrTemp = JPOMessages.getString("p_com_DMDT_errorNachfolgerVerschieben");
					LOG.error(lstrTemp,ex);
					fireFailure(new OCFailEvent(this, lstrTemp, 110));
				}
			}
		}

    private JPOGanttProcess getCheckedSelection(){

      JPOGanttProcess loProc = null;
      // The selection is read only when no diagram was given to the constructor; later calls reuse
      // the stored moDiagram.
      if (null == moDiagram) {

        // first check selected object
        DjtDiagram[] loDiagrams = moSheet.getSelectedDiagrams();
        if (null == loDiagrams || loDiagrams.length == 0) {
          String lstrTemp = JPOMessages.getString("e_Es_wurde_kein_Vorgang_ausgewaehlt");
          LOG.error(lstrTemp);
          fireFailure(new OCFailEvent(this, lstrTemp, 128));
          return null;
        }

        // Only the first selected diagram is checked and used; further selections are ignored.
        if (!(loDiagrams[0] instanceof JPODjtDataDiagram)) {
          String lstrTemp = JPOMessages.getString("p_com_DMDT_termObjekte");
          LOG.error(lstrTemp);
          fireFailure(new OCFailEvent(this, lstrTemp, 129));
          return null;
        }
        moDiagram = (JPODjtDataDiagram) loDiagrams[0];
      }

      if (moDiagram.getDataObject() instanceof JPOGanttProcess) {
        loProc = (JPOGanttProcess) moDiagram.getDataObject();
        // A process that is not itself a project must belong to a project, otherwise failure 130
        // is fired.
        if (!(loProc instanceof JPOGanttProject) && loProc.getProjectRef() == null) {
          String lstrTemp = JPOMessages.getString("p_com_DMDT_termVorgang");
          fireFailure(new OCFailEvent(this, lstrTemp, 130));
          LOG.error(lstrTemp);
          return null;
        }
        //check if the project is read only
        if(((loProc instanceof JPOGanttProject) && loProc.isReadOnly()) || ((loProc.getProjectRef() != null) && loProc.getProjectRef().isReadOnly() )) {
          // A read-only selected project, or a read-only owning project, stops the move with
          // failure 109.
          String lstrTemp = JPOMessages.getString("p_com_DMDT_errorNachfolgeranordnen") + "\n" + JPOMessages.getString("mb_projekt_read_only");
          LOG.error(lstrTemp);
          fireFailure(new OCFailEvent(this, lstrTemp, 109));
          return null;

        }
      }
      return loProc;
    }
	/**
	 * Liefert die Fehlerliste des letzten Verschiebens
	 */
	public Vector getErrorList() {
		return moErrorList;
	}

	public void initUndoData() {
		// nothing to init currently
	}

	public void executeUndo() {
		try {
			// Each project is restored from the backup at the same index taken in executeAction.
			for (int i = 0; i < moOrigProjects.size(); i++) {
				PODispUndo.restoreProject((JPOGanttProject) moOrigProjects
						.get(i), (POProjectDataBackup) moBackupProjects.get(i));
			}
			// The sheet is refreshed once, after all projects are restored.
			refresObjects();
		} catch (Exception ex) {
			JOCErrorHandler.showMessageDialog(moSheet,

			JPOMessages.getString("p_com_DMDT_aktionWiederherst1") + this.getActionName() + JPOMessages.getString("p_com_DMDT_aktionWiederherst2") +

			JPOMessages.getString("p_com_DMDT_aktionWiederherst3")

			, JOptionPane.ERROR_MESSAGE);
		}
		// The chain loop sits outside the try, so chained actions are undone even when this
		// action's own restore failed.
		for (int i = 0; i < moUndoChain.size(); i++) {
			((PODispMoveDependentTasks) moUndoChain.get(i)).executeUndo();
		}
	}

	private void refresObjects() throws Exception {
		Vector loVec = new Vector();
		// The refresh list holds the projects first, then the processes of each project in turn.
		loVec.addAll(moOrigProjects);

		for (int i = 0; i < moOrigProjects.size(); i++) {
			loVec.addAll(((JPOInterfaceProject) moOrigProjects.get(i))
					.getvProcesses());
		}

		((JPODjtGanttSheet) moSheet).refreshObjects(loVec, 1);

	}

	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		if (mbAddToUndoStack) {
			return OCDispatcherTypes.UNDO_ADD;
		} else
			return OCDispatcherTypes.UNDO_NONE;
	}

	public String getActionName() {
		return mstrUndoName;
	}

	public void setToUndoStack(boolean pbToStack) {
		mbAddToUndoStack = pbToStack;
	}

	public void addToUndoChain(PODispMoveDependentTasks poDisp) {
		moUndoChain.add(poDisp);
	}

	public void initRedoData() {
		// Takes snapshots of the projects' state at the time of the call; each call appends
		// further backups to moRedoBackupProjects.
		for (int i = 0; i < moOrigProjects.size(); i++) {
			moRedoBackupProjects.add(PODispUndo
					.backupProject((JPOGanttProject) moOrigProjects.get(i)));
		}
	}

	public OCDispatcherTypes.UNDOACT getRedoBehavior() {
		if (mbAddToUndoStack) {
			return OCDispatcherTypes.REDO_ADD;
		} else
			return OCDispatcherTypes.REDO_NONE;
	}

	public void executeRedo() {
		try {
			// Unlike executeUndo, this restores only this action's projects and does not walk
			// moUndoChain.
			for (int i = 0; i < moOrigProjects.size(); i++) {
				PODispUndo.restoreProject((JPOGanttProject) moOrigProjects
						.get(i), (POProjectDataBackup) moRedoBackupProjects
						.get(i));
			}
			refresObjects();
		} catch (Exception ex) {
			LOG.error(ex, ex);
			JOCErrorHandler.showMessageDialog(moSheet,

			JPOMessages.getString("p_com_DMDT_aktionWiederherst1") + this.getActionName() + JPOMessages.getString("p_com_DMDT_aktionWiederherst2") +

			JPOMessages.getString("p_com_DMDT_aktionWiederherst3")

			, JOptionPane.ERROR_MESSAGE);
		}
	}

	/*
	 * Status nach dem UNDO
	 * 
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#undoSucceeded()
	 */
	public boolean undoSucceeded() {
		return mbUndoSucceeded;
	}
}
