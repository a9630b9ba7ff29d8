/*
 * Deletes the selected planning element in one of two modes, chosen by the constructor used. Built
 * around one resource-assignment entry, it checks the active role and then removes that resource
 * from the task's Python wrapper and the diagram directly. Otherwise it collects projects and
 * tasks from a context diagram or from the Gantt sheet's selection. It then queues delete-process
 * and delete-project dispatch actions on the shared JPOInterface to-do list.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispDelProc;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispDeleteProject;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POBurdonElementDiagram;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.dataObjects.PyTask;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class POActionDeleteElement extends JPODjtAction {
	
	/**
	 * Menu label read from the message bundle once, when the class loads, and shared by every
	 * instance.
	 */
	private static String mstrName = JPOMessages.getString("mb_Loeschen");
	/**
	 * Resource-assignment entry set only by the entry constructor; when non-null, actionPerformed
	 * removes just this entry and returns.
	 */
	private POBurdonElementEntry moEntry;
	/**
	 * Role assigned in the selection branch of actionPerformed for the project-delete check; the
	 * check near the top of that method uses a local of the same name instead.
	 */
	private IPORole loRole;
		
	/**
	 * Sheet-level variant: identified by poID for role constraints, bound to a frame, with
	 * Shift+Delete as accelerator and the first character of the a_delete message as mnemonic.
	 */
	public POActionDeleteElement(POIdentifier poID, JPODjtFrame poFrame) {
		super(poID, poFrame, null, mstrName);
		putValue(MNEMONIC_KEY, (int) JPOMessages.getString("a_delete").charAt(0));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
				ActionEvent.SHIFT_MASK, false));
		
		setToolTipText(JPOMessages.getString("str_Markiertes_Element"));
	}
		
	/**
	 * Entry variant: passes no identifier, frame or icon, so actionPerformed works only on poElm.
	 */
	public POActionDeleteElement(POBurdonElementEntry poElm) {
		super(null, null, null, mstrName);
		setToolTipText(JPOMessages.getString("str_Markiertes_Element"));
		moEntry = poElm;
	}

	public void actionPerformed(ActionEvent poEvent) {
		super.actionPerformed(poEvent);
		
      // The assignment permission is checked only for the entry variant; a disabled constraint
      // shows an information message over the entry's sheet and returns before anything is
      // removed.
      IPORole loRole = JPOInterface.getInstance().getActRole();
      if (loRole != null && moEntry != null) {
          POGUIComponentProperties loPro = loRole.getRoleConstraintsOrEmptyOne(
                  "Projektplanung.Aktionen.Ressourcenzuordnung");
          if (!loPro.isEnabled()) {
              JOCErrorHandler.showMessageDialog(moEntry.getGanttChart().getSheet(),
                      JPOMessages.getString("mb_delete_resource_assignment"),
                      JOptionPane.INFORMATION_MESSAGE);
              return;
          }
      }
		
		if (moEntry != null) {
			// The entry's data object is the task and its diagram carries the resource, so
			// together they name the assignment to delete.
			POBurdonElementSheet sheet = (POBurdonElementSheet)moEntry.getGanttChart().getSheet();
			JPOInterfaceProcess process = (JPOInterfaceProcess)moEntry.getDataObject();
			JPOInterfaceResource resource = ((POBurdonElementDiagram)moEntry.getDiagram()).getResource(); 

			((PyTask)process.getPyWrapper()).deleteProcessResource(resource.getID());
			// The process is flagged as changed once the resource is gone from its Python task
			// wrapper, and the entry is then taken off its diagram.
			process.setChanged(true);
			moEntry.getDiagram().removeEntry(moEntry);
			
			// The sheet's director is forced to reorder diagrams after the removal; the return
			// skips the selection-based deletion below.
			sheet.getDirector().forceDiagReorder();
			
			return;
		}
		
		// Keyed by data object with the diagram as value, so an object selected through two
		// diagrams is queued once.
		Map loSelectedProjects = new HashMap();
		Map loSelectedTasks = new HashMap();
		
		JPODispatchAction loDisp = null;
		DjtSheet loSheet = getSheet();
		JPOInterface loInterface = JPOInterface.getInstance();
		// When the event comes from a diagram's context, only that diagram is handled; otherwise
		// the sheet's current selection is used.
		JPODjtDataDiagram loDiag = isContextAction(poEvent);
		if (null != loDiag) {
			Object loTemp = loDiag.getDataObject();
			if (loTemp instanceof POProjectAdapter) {
				// From a context, a project is deleted only when its parent entry is the table
				// root, that is, a top-level row.
				if(loDiag.getParentEntry() == loSheet.getTable().getRoot()) {
					Vector<JPODjtDataDiagram> loVec = new Vector<>();
					loVec.add(loDiag);
					loDisp = new JPODispDeleteProject(loVec, ((JPODjtSheet)loSheet).getFrame());
				}
			} else if (loTemp instanceof POProcessAdapter) {
				Vector loVec = new Vector();
				loVec.add(loDiag);
				loDisp = new JPODispDelProc(loVec);
			}
			loInterface.addTodoAction(loDisp, true);
		} else if (null != loSheet) {
			// Only a Gantt sheet supplies a selection; for any other sheet both maps stay empty
			// and nothing is queued.
			if (loSheet instanceof JPODjtGanttSheet) {
				DjtDiagram[] loDiags = ((JPODjtGanttSheet)loSheet).getSelectedDiagrams();
				for (int i = 0; (null != loDiags) && (i < loDiags.length); i++) {
					if (loDiags[i] instanceof JPODjtDataDiagram) {
						if (((JPODjtDataDiagram)loDiags[i]).getDataObject() instanceof POProcessAdapter) {
							loSelectedTasks.put(((JPODjtDataDiagram)loDiags[i]).getDataObject(), loDiags[i]);
						} else if (((JPODjtDataDiagram)loDiags[i]).getDataObject() instanceof POProjectAdapter) {
							loSelectedProjects.put(((JPODjtDataDiagram)loDiags[i]).getDataObject(), loDiags[i]);
						}
					}
				}
				// Drops tasks whose project is also selected, so they are not deleted apart from
				// it; e.g. selecting project P and its task T keeps only P. Iterator.remove allows
				// changing the map during the walk.
				Iterator loIter = loSelectedTasks.keySet().iterator();
				while (loIter.hasNext()) {
					POProcessAdapter loTask = (POProcessAdapter)loIter.next();
					if (loSelectedProjects.containsKey(loTask.getProjectRef())) {
						loIter.remove();
					}
				}
			}
			// All remaining tasks go into a single JPODispDelProc, queued only when at least one
			// is left.
			Vector loVec = new Vector();
			Iterator loIter = loSelectedTasks.keySet().iterator();
			while (loIter.hasNext()) {
				loVec.add(loSelectedTasks.get(loIter.next()));
			}
			if (loVec.size() > 0) {
				loInterface.addTodoAction(new JPODispDelProc(loVec), true);
			}
			  loIter = loSelectedProjects.keySet().iterator();
			Vector<JPODjtDataDiagram> loVecToDel = new Vector<JPODjtDataDiagram>();
			while (loIter.hasNext()) {
				loVecToDel.add((JPODjtDataDiagram)loSelectedProjects.get(loIter.next()));
			}
         // Project deletion is allowed when no role is active; with a role, the constraint's
         // enabled flag decides. Tasks were already queued above whatever this flag is.
         boolean lbDelProj = true;
         loRole = JPOInterface.getInstance().getActRole();
         if (null != loRole) {
             POGUIComponentProperties loPro = loRole.getRoleConstraintsOrEmptyOne(
                     "Projektplanung.Aktionen.Projekt l\u00ef\u00bf\u00bdschen");
             lbDelProj = loPro.isEnabled();
         }

        if (lbDelProj && loVecToDel.size() > 0) {
				loInterface.addTodoAction(new JPODispDeleteProject(loVecToDel, 
						((JPODjtSheet)loSheet).getFrame()), true);
			}
		}
	}
		
	
	  /**
	   * With no identifier, the project-delete and task-delete constraints of the active role
	   * decide: enabled if either is enabled, visible if either is visible, a missing constraint
	   * counting as true. E.g. project disabled and task enabled gives enabled. With no active
	   * role nothing is set; with an identifier the superclass decides.
	   */
	  protected void initAction() {
	      if (null == moIdentifier) {
	          IPORole loRole = JPOInterface.getInstance().getActRole();
	          if (null != loRole) {
	              POGUIComponentProperties loPropProject = (POGUIComponentProperties) loRole.getRoleConstraint(
	                      new POIdentifier("Projektplanung.Aktionen", 
	                      "Projekt l\u00ef\u00bf\u00bdschen").getFullIdentifier());
	              POGUIComponentProperties loPropTask = (POGUIComponentProperties) loRole.getRoleConstraint(
	                      new POIdentifier("Projektplanung.Aktionen", 
	                      "Vorgang l\u00ef\u00bf\u00bdschen").getFullIdentifier());
	              boolean lbEnabled = loPropProject != null ? loPropProject.isEnabled(): true;
	              lbEnabled |= loPropTask != null ? loPropTask.isEnabled(): true;
	              boolean lbVisible = loPropProject != null ? loPropProject.isVisible(): true;
	              lbVisible |= loPropTask != null ? loPropTask.isVisible(): true;
	              setEnabled(lbEnabled);
	              moIsEnabledByRole = lbEnabled;
	              moIsVisibleByRole = lbVisible;
	          }
	      } else {
	          super.initAction();
	      }
	  }

}
