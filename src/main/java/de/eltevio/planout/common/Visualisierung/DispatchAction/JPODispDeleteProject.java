/*
 * Permanently deletes one or more projects and removes their diagrams from a gantt sheet. The
 * constructor takes each diagram's project up front. executeAction checks every project for delete
 * rights and write access and stops at the first failure with nothing deleted, then asks once for
 * confirmation. For each diagram it gathers the processes and their precision-planning tasks,
 * deletes the project, and detaches the diagram; then it either closes a single-project view or
 * removes an emptied parent and refreshes the gathered objects. A failure on one project is
 * reported and the loop continues. Undo only re-adds the diagrams to the sheet.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.dataObject.POEnumViewClass;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Action class, deletes a project out of a JPODjtGanttSheet
 */
public class JPODispDeleteProject extends JPODispatchAction implements OCDispUndoable {
	/**
	 * logger for this class
	 */
	private static Category LOG = Category.getInstance(JPODispDeleteProject.class);
	JPODjtFrame moFrame = null;
	/**
	 * Deletion iterates these diagrams and reads each project again from its data object.
	 */
	Vector<JPODjtDataDiagram> moDiags = null;
	/**
	 * Used only for the permission checks before any deletion.
	 */
	Vector<JPOInterfaceProject> moProjects = null;
	
	/**
	 * Constructor
	 * 
	 * @param poFrame
	 */
	public JPODispDeleteProject(Vector<JPODjtDataDiagram> poDiag, JPODjtFrame poFrame) {
		moDiags = poDiag;
		moFrame = poFrame;
		moProjects = new Vector<JPOInterfaceProject>();
		// The cast expects every diagram's data object to be a JPOInterfaceProject.
		for (JPODjtDataDiagram loOneDiag : poDiag) {
			moProjects.add((JPOInterfaceProject)loOneDiag.getDataObject());
		}
	}
	
	/**
	 * Deleted the selected project form database and frame
	 */
	public void executeAction() {
		String strTemp;
		Vector loProcesses, loAllProcs;
		Iterator loIter;
		Object loObj;

		if(moProjects == null || moFrame == null)
			return;

		// All projects are checked before anything is deleted, so one protected or read-only
		// project cancels the whole batch.
		for (JPOInterfaceProject loOneProject : moProjects ) {
			//	check whether project may be deleted
			if ( !loOneProject.isDeleteable() ) 	{
				strTemp = (JPOMessages.getString("p_com_DDProj_ungenuegRechte1")+
				loOneProject.getName()+	JPOMessages.getString("p_com_DDP_ungenuegRechte2"));
				LOG.error(strTemp);
				JOCErrorHandler.showMessageDialog(moFrame, strTemp, JOptionPane.INFORMATION_MESSAGE);
				return;
			} // end
			//  check whether writeMask
	        if ( loOneProject.isReadOnly() ) {
	        	strTemp = JPOMessages.getString("mb_projekt_loeschen_verboten")+"\n"+
	        			  JPOMessages.getString("mb_projekt_read_only");
	       		LOG.error(strTemp);
	           	JOCErrorHandler.showMessageDialog(moFrame, strTemp, JOptionPane.INFORMATION_MESSAGE);
	        	return;
	        } // end ReadOnly

		}
			
		// One confirmation covers all selected projects.
		int li_loeschen = JOCErrorHandler.showConfirmDialog(moFrame, 
				JPOMessages.getString("l_delete_selected_projects"),
				JPOMessages.getString("b_delete"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);	
		if (li_loeschen != JOptionPane.YES_OPTION) return;
		
		for (JPODjtDataDiagram loDiag : moDiags) {
			JPOInterfaceProject loOneProj = (JPOInterfaceProject)loDiag.getDataObject();
		// Each project has its own try, so an exception skips only the remaining steps for that
		// project.
		try {
			//save processes for refresh
			loProcesses = (Vector)loOneProj.getvProcesses().clone();
			// also refresh the precision planning tasks of the processes
			loAllProcs = new Vector();
			loIter = loProcesses.iterator();
			while (loIter.hasNext()) {
				loObj = loIter.next(); 
				// Only JPOInterfaceProcess entries contribute tasks, e.g. processes with 3 and 0
				// tasks add 3 entries to the 2 processes, giving 5 to refresh.
				if (loObj instanceof JPOInterfaceProcess) {
					for (JPOInterfaceProcess loPPTask : ((JPOInterfaceProcess)loObj).getPricisionPlanningTasks()) {
						loAllProcs.add(loPPTask);
					}
				}
			}
			loProcesses.addAll(loAllProcs);
			// The sheet and the parent entry are read before removeDiagramFromSheet unlinks the
			// diagram from both.
			JPODjtGanttSheet loSheet = (JPODjtGanttSheet) loDiag.getSheet();
			loOneProj.deletePermanent();
			// delete from frame manually
			DjtTableEntry diagParent = loDiag.getParentEntry();
			removeDiagramFromSheet(loDiag);

			//refresh view
			//a single project view is closed instead of being refreshed
			if (loSheet != null && POEnumViewClass.SINGLE_PROJECT.equals(loSheet.getViewClass())) {
			    // A single-project view is closed instead, and the parent cleanup and refresh are
			    // skipped.
			    new PODispCloseView(moFrame).executeAction();
                continue;
            }
			DjtTableEntry[] childs = diagParent == null ? null : diagParent.getChildren();
			// A parent diagram left with no children is removed too, e.g. a group that held only
			// this project; this goes up one level only.
			if (diagParent instanceof DjtDiagram && (childs == null || childs.length == 0)) {
			    removeDiagramFromSheet((DjtDiagram)diagParent);
			}
			// visualize
			loSheet.refreshObjects(loProcesses, 6);	
		
		 } catch (Exception ex) {
			String lstrTemp = JPOMessages.getString("e_Fehler_beim_Projektloeschen");
			LOG.error(lstrTemp, ex);
			JOCErrorHandler.showMessageDialog(moFrame, lstrTemp, JOptionPane.OK_OPTION);
		}
		}
			
		// Set even when some projects failed inside the loop.
		setActionSucceeded(true);
	}
	
    /**
     * Detaches a diagram step by step: deselect, close in the table, destroy its entry, clear
     * entries and children, unlink from the parent, then remove from the sheet; null is ignored.
     */
    protected void removeDiagramFromSheet(DjtDiagram diag) {
        if(diag == null) return;
        DjtSheet sheet = diag.getSheet();
        diag.deselect();
        diag.getTable().close(diag);
        DjtDiagramEntry entry = diag.getEntry();
        if(entry != null) {
            entry.removeAll();
            entry.destroy();
        }
        diag.removeAllEntries();
        diag.removeAllChildren();
        DjtTableEntry diagParentEntry = diag.getParentEntry();
        if(diagParentEntry != null) {
            diagParentEntry.removeChild(diag);
            diagParentEntry.repaint();
                // The parent row is closed before the sheet removal and reopened after it.
                diagParentEntry.getTable().close(diag.getParentEntry());
        }
        sheet.removeDiagram(diag);
        // Reopening only applies when the diagram had a parent entry.
        if(diagParentEntry != null) {
            diagParentEntry.getTable().open(diag.getParentEntry());
        }
    }
    
	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#executeRedo()
	 */
	public void executeRedo() {		
	}
	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#executeUndo()
	 */
	public void executeUndo() {
		// Adds the stored diagram objects to the chart's current sheet at top level; the project
		// data itself is not touched here.
		DjtSheet loSheet = moFrame.getGanttChart().getSheet();
		for (DjtDiagram loDiag : moDiags) {
			loSheet.addDiagram(loDiag);
		}
	}
	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#getActionName()
	 */
	public String getActionName() {
		return JPOMessages.getString("JPODispDeleteProject.actionName");
	}
	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#getRedoBehavior()
	 */
	public OCDispatcherTypes.UNDOACT getRedoBehavior() {
		return OCDispatcherTypes.REDO_ADD;
	}
	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#getUndoBehavior()
	 */
	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		// UNDO_CLEAR is the undo behaviour reported to the dispatcher.
		return OCDispatcherTypes.UNDO_CLEAR;
	}
	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#initRedoData()
	 */
	public void initRedoData() {
	}
	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#initUndoData()
	 */
	public void initUndoData() {
	}
}
