/*
 * Puts a copy of a process, or a project itself, into the POInternalClipboard singleton and
 * reports success or failure to dispatch listeners. A process with no direct sub-processes becomes
 * a single-process entry. A process with sub-processes becomes a sub-project entry: a copy of the
 * sum process plus a copy of a temporary project built by createSubProject from its descendants
 * and their internal relations. resetSubProject must then run to give those live descendants back
 * their project and parent links. A project is stored without copying.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOSimpleProject;
import de.eltevio.planout.common.Visualisierung.POClipboardProject;
import de.eltevio.planout.common.Visualisierung.POClipboardSingleProcess;
import de.eltevio.planout.common.Visualisierung.POClipboardSubProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POClipboardObject;
import de.eltevio.planout.common.util.POInternalClipboard;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Die Klasse Kopiert Vorgänge und Projekte in die Zwischenablage.
 */
public class PODispCopyClipboard extends JPODispatchAction {
	private static Category LOG = Category.getInstance(PODispCopyClipboard.class);
	/**
	 * Object to copy, either a process or a project; when it is null, executeAction returns
	 * without touching the clipboard.
	 */
	protected JPOInterfaceObject moCopyObject;

	/**
	 * Konstruktor erzeugt die DispatchActionCCb und initialisiert es.
	 * 
	 * @param poCopyObject
	 */
	public PODispCopyClipboard(JPOInterfaceObject poCopyObject) {
		moCopyObject = poCopyObject;
	}

	/**
	 * Kopiert den Vorgang oder das Projekt in die interne Zwischenablage.
	 */
	public void executeAction() {
		if (null == moCopyObject) {
			return;
		}

		POClipboardObject loClipObject = null;

		//lesberechtigung prüfen
		if (!moCopyObject.isReadable()) {
			// Without read permission the two message parts are joined, logged and shown in a
			// dialog, and nothing reaches the clipboard.
			String lstrTemp = JPOMessages.getString("p_com_DCC_ungenuegRechte1")+
								JPOMessages.getString("p_com_DCC_ungenuegRechte2");
			LOG.error(lstrTemp);
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
			return;
		}

		try {
			// Leaf case: getSubProcesses counts only direct children of this ID, so a process with
			// zero children is copied alone.
			if (moCopyObject instanceof JPOInterfaceProcess && ((JPOInterfaceProcess) moCopyObject).getProjectRef().getSubProcesses(moCopyObject.getID()).size() < 1) {
				JPOInterfaceProcess oldProc = (JPOInterfaceProcess) moCopyObject;
				JPOInterfaceProcess newProc = oldProc.copy();

				POClipboardSingleProcess loC = new POClipboardSingleProcess();
				loC.setProcess(newProc);
				loClipObject = loC;
			} else if (moCopyObject instanceof JPOInterfaceProcess && ((JPOInterfaceProcess) moCopyObject).getProjectRef().getSubProcesses(moCopyObject.getID()).size() >= 1) {
				// Sum-process case: the process has at least one direct child, so its whole
				// subtree and its internal relations go into the entry.
				POProjectAdapter loCurrentProject = (POProjectAdapter) ((JPOInterfaceProcess) moCopyObject).getProjectRef();
				POClipboardSubProject loC = new POClipboardSubProject();
				loC.setSumProcess(((JPOInterfaceProcess) moCopyObject).copy());

				// Erzeuge eine "temporaere" Teilprojektstruktur
				POProjectAdapter loSubProject = createSubProject(loCurrentProject, (JPOInterfaceProcess) moCopyObject);
				// The temporary project is copied while its direct children still have no parent.
				// The live processes are repaired only afterwards, so resetSubProject must follow
				// this copy and not precede it.
				loC.setSubProject(loSubProject.copy(false));

				// renuliere die Referenzen
				resetSubProject(loSubProject, loCurrentProject, (POProcessAdapter) moCopyObject);

				LOG.debug(Printf.format(
	                JPOMessages.getString("str_com_DCC_copyTeilprojekt"),
	                new String[]{Integer.toString(loC.getSubProject().getProcessSize()), Integer.toString(loC.getSubProject().getRelationSize())}));

				loClipObject = loC;
			} else if (moCopyObject instanceof POProjectAdapter) {
				// A project is stored as the same object, not as a copy, so later edits to it also
				// show in the clipboard entry.
				POProjectAdapter loProject = (POProjectAdapter) moCopyObject;
				POClipboardProject loC = new POClipboardProject();
				loC.setProject(loProject);

				loClipObject = loC;
			}

			// If moCopyObject matched no branch, loClipObject is still null and null is stored;
			// success is reported either way.
			POInternalClipboard.getInstance().setContents(loClipObject);
			fireSuccess();
		} catch (Exception ex) {
			String lstrTemp = JPOMessages.getString("str_Fehler_beim_Kopieren");
			LOG.error(lstrTemp, ex);
			// Errors from copying or restructuring do not open a dialog; they are logged and
			// passed to listeners as a fail event with code 62.
			fireFailure(new OCFailEvent(this, lstrTemp, 62));
		}
	}

	/**
	 * Diese Methode erzeugt ein neues Projekt. Es enthält alle Relation, die von und zu Prozessen des Teilprojektknotens laufen (inklusive letzterem).
	 * 
	 * @param poProject
	 * @param poSumProcess
	 * @return Projekt
	 * @throws Exception
	 */
	public static JPOSimpleProject createSubProject(POProjectAdapter poProject, POProcessAdapter poSumProcess) throws Exception {
		Vector loVecProcs = null;
		Iterator loIter = null;
		JPOSimpleProject loNewProject = null;

		// Both arguments are required; a null argument throws an Exception with the localized
		// parameter message.
		if ((poProject == null) || (poSumProcess == null)) {
			throw new Exception(JPOMessages.getString("e_TeilprojekttermParam"));
		}

		// The sum process must belong to exactly this project object, which is compared by
		// reference and not by equals.
		if (poSumProcess.getProjectRef() != poProject) {
			throw new Exception(JPOMessages.getString("e_TeilprojekttermParam"));
		}

		long lnSumProcID = poSumProcess.getID();

		loNewProject = new JPOSimpleProject("schedule project");
		loNewProject.setID(-1L);

		// Collects every descendant of the sum process at any depth, not only its direct children.
		loVecProcs = poProject.getSubProcessesRecursive(lnSumProcID);
		loIter = loVecProcs.iterator();

		while (loIter.hasNext()) {
			POProcessAdapter loOneProcess = (POProcessAdapter) loIter.next();
			// Direct children lose their parent link so that they become top-level in the new
			// project; deeper descendants keep their parents. These processes are the live
			// objects, so the change stays until resetSubProject restores it.
			if (loOneProcess.getParentProcessID() == lnSumProcID) {
				loOneProcess.setParentProcess(null);
			}
			loNewProject.addProcess(loOneProcess);
		}

		loIter = poProject.getRelations().iterator();

		while (loIter.hasNext()) {
			JPOGanttRelation loOneRelation = (JPOGanttRelation) loIter.next();
			// A relation is kept only if both ends are descendants. For example, a link from a
			// descendant to a process outside the subtree is dropped.
			if (loVecProcs.contains(loOneRelation.getPredObject()) && loVecProcs.contains(loOneRelation.getSuccObject())) {
				loNewProject.addRelation(loOneRelation);
			}
		}

		return loNewProject;
	}

	/**
	 * Renuliert die Referenzen von poSubProject auf poCompleteProject. Es wird daraufhin vorausgesetzt, dass poSubProject ein "Subset von poCompleteProject" ist
	 * 
	 * @param poSubProject
	 * @param poCompleteProject
	 * @param poSumProcess
	 * @throws Exception
	 */
	public static void resetSubProject(POProjectAdapter poSubProject, POProjectAdapter poCompleteProject, POProcessAdapter poSumProcess) throws Exception {
		Vector loVecProcs = null;
		Iterator loIter = null;
		JPOSimpleProject loNewProject = null;

		// All three arguments are required, and the sum process must belong to poCompleteProject,
		// with the same check as createSubProject.
		if ((poCompleteProject == null) || (poSumProcess == null) || (poSubProject == null)) {
			throw new Exception(JPOMessages.getString("e_TeilprojekttermParam"));
		}

		if (poSumProcess.getProjectRef() != poCompleteProject) {
			throw new Exception(JPOMessages.getString("e_TeilprojekttermParam"));
		}

		long lnSumProcID = poSumProcess.getID();

		loVecProcs = poCompleteProject.getSubProcessesRecursive(lnSumProcID);

		if (null != loVecProcs) {
			loIter = loVecProcs.iterator();
			while (loIter.hasNext()) {
				POProcessAdapter loOneProcess = (POProcessAdapter) loIter.next();

				// Die Beziehung zum Projektconainer wird hergestellt
				loOneProcess.setProjectRef(poCompleteProject);

				// Die Beziehung zum SumProcess wird hergestellt
				if (loOneProcess.getParentProcess() == null) {
					// Only parentless processes are re-linked. These are the direct children that
					// createSubProject detached, so deeper descendants keep their own parents.
					loOneProcess.setParentProcess(poSumProcess);
				}
			}
		}

		if (null != poSubProject.getRelations()) {
			loIter = poSubProject.getRelations().iterator();

			while (loIter.hasNext()) {
				JPOGanttRelation loOneRelation = (JPOGanttRelation) loIter.next();
				// Relations taken into the temporary project are pointed back at the complete
				// project.
				loOneRelation.setProjectRef(poCompleteProject);
			}
		}
	}

}
