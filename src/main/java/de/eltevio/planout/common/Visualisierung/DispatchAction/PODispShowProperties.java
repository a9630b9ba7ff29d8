/*
 * Opens the property dialog of a diagram data object and afterwards refreshes the sheet that shows
 * it. The object comes from a diagram, a diagram entry or a direct object/sheet pair. For undo and
 * redo, initUndoData snapshots the owning project, or every project when multiproject links are
 * followed, into moUndoBackup. initRedoData takes a second snapshot into moRedoBackup. executeUndo
 * and executeRedo restore the matching snapshot into moUndoTarget and refresh the Gantt sheet, so
 * moUndoTarget must be set before either runs.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JIPOVisualObject;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.visitor.POVisitorGetProjects;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Spezielle DispatchActions
 * Zeigt die Eigenschaften eines Objektes an
 */
public class PODispShowProperties extends JPODispatchAction implements OCDispUndoable {
	
	private static Category LOG = OCLogCategory.getInstance(PODispShowProperties.class);
    /**
     * Sheet holding the target object. It is the parent passed to the option dialog and the view
     * refreshed afterwards; undo and redo cast it to JPODjtGanttSheet.
     */
    private JPODjtSheet sheet;
    
	/**
	 * Das Datenobjekt dessen 
	 * property dialog angezeigt
	 * werden soll
	 */
	private JPOInterfaceObject moTargetObject;
    
    /**
     * Das Projektobjekt, wird beim initUndoData gesetzt. 
     * Im Fall einer Multiprojekt-Aktion die Liste der Projekte. 
     */
    private Object moUndoTarget;
    
    /**
     * Das hält das Backup beim Undo der setProperties()-Aktion.
     * Wird beim initUndoData gesetzt - über PODispUndo.backupProject
     */
    private Object moUndoBackup;
    
    /**
     * Snapshot taken by initRedoData and written back by executeRedo.
     */
    private POProjectDataBackup moRedoBackup;
	
	/**
	* Erzeugt eine neue
	* PODispShowProperties Instanz
	* für das angegebene Objekt
	*/
    public PODispShowProperties(JPODjtDataDiagram poDiag) {
        // Any failure while reading the diagram is only logged, so moTargetObject or sheet can
        // stay null and executeAction then does nothing but fireSuccess.
        try {
            moTargetObject = poDiag.getDataObject();
            sheet = (JPODjtSheet)poDiag.getSheet();
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
        
    }

	/**
	* Erzeugt eine neue
	* PODispShowProperties Instanz
	* für das angegebene Objekt
	*/
	public PODispShowProperties(IPODjtDataEntry poEntry) {
        try {
            moTargetObject = poEntry.getDataObject();
            // The entry must also be a DjtDiagramEntry; otherwise the cast throws, is logged, and
            // sheet stays null.
            sheet = (JPODjtSheet)((DjtDiagramEntry)poEntry).getDiagramPanel().getSheet();
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
        
	}


	/**
	* Erzeugt eine neue
	* PODispShowProperties Instanz
	* für das angegebene Objekt
	*/
	public PODispShowProperties(JPOInterfaceObject poToShow, JPODjtSheet poSheet)
	{
		moTargetObject = poToShow;    
        sheet = poSheet;
	}
    
    
	
	/**
	* Zeigt den Eigenschaftendialog des Objektes an
	* 
	*/
	@Override
	public void executeAction() {
        
		// Only visual objects that offer an option dialog get one; any other object skips straight
		// to fireSuccess.
		if ((moTargetObject instanceof JIPOVisualObject) && (((JIPOVisualObject) moTargetObject).hasOptionDialog())) {
            
            // Without read rights a combined message is logged and shown, and the method returns
            // before fireSuccess.
            if(!moTargetObject.isReadable()){
                String lstrTemp = JPOMessages.getString("p_com_DSP_ungenuegRechte1") + 
                JPOMessages.getString("p_com_DSP_ungenuegRechte2");
                LOG.error(lstrTemp);
                JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
                return;
            }
            
			((JIPOVisualObject) moTargetObject).showOptionDialog(sheet, false, false);
            
            try {
                
                // Once showOptionDialog returns, the sheet is updated so any edited values appear;
                // which update runs depends on the concrete sheet type.
                if (sheet instanceof POUniSheet) {
                    POUniSheet uniSheet = (POUniSheet) sheet;
                    uniSheet.refreshObjects(null, 19);    
                }
                // Re-runs the table's filter chain so rows whose values changed are filtered
                // again.
                if (sheet instanceof POBurdonElementSheet) {
                    POBurdonElementSheet burdonElementSheet = (POBurdonElementSheet) sheet;
                    ((JPODjtTable) burdonElementSheet.getTable()).getFilterChain().filterValueChanged();
                }
                
            } catch (POException e) {
                LOG.error(e, e);
            }
            
		}
        // Reached both after the dialog and when the object has no dialog, but not on missing read
        // rights.
        fireSuccess();
        
        
	}


    @Override
    public void initUndoData() {
        // Processes and relations map to their project reference and projects to themselves; for
        // any other type moUndoTarget keeps its current value.
        if(moTargetObject instanceof JPOInterfaceProcess) {
            moUndoTarget = ((JPOInterfaceProcess)moTargetObject).getProjectRef();
        } else if(moTargetObject instanceof JPOInterfaceProject) {
            moUndoTarget = (JPOInterfaceProject) moTargetObject;
        } else if(moTargetObject instanceof JPOInterfaceRelation) {
            moUndoTarget = ((JPOInterfaceRelation)moTargetObject).getProjectRef();
        }
        
        /////////////////////////////////////////
        // Multiprojekt-Prüfung
        /////////////////////////////////////////
        
        boolean mbMultiProject = JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_INITAPP_FOLLOW_MULTIPROJECTLINKS, POApplicationProperties.PROPVAL_YES);
        // Walks the Gantt diagram to collect its projects and the multiproject links between them.
        POVisitorGetProjects loVisiProjects = new POVisitorGetProjects();
        
        // If the sheet is not a Gantt sheet the exception is logged and the visitor stays
        // unfilled, so the single-project branch below is taken.
        try {
            ((JPODjtGanttSheet)sheet).executeVisitorOnGanttDiagram(loVisiProjects);
        } catch (Exception ex1) {
            LOG.error(ex1, ex1);
        }

        
        // The list branch is chosen only when following multiproject links is set to yes and at
        // least one link was found; then moUndoTarget becomes the project list instead of a single
        // project.
        if(mbMultiProject && loVisiProjects.getMultiProjectLinks().size() > 0) {
            POProjectDataBackup loBackup = null;
            moUndoTarget = loVisiProjects.getProjectObjects();
            Iterator loProjectIter = ((List)moUndoTarget).iterator();
            while(loProjectIter.hasNext()) {    
                // Each call gets the backup returned by the previous one, so all projects go into
                // one backup object, starting from null.
                loBackup = PODispUndo.backupProject((JPOGanttProject)loProjectIter.next(), loBackup);
            }
            moUndoBackup = loBackup;
        } else {
            // Single-project case: moUndoTarget must be a JPOInterfaceProject here, or the cast
            // fails.
            moUndoBackup = PODispUndo.backupProject((JPOInterfaceProject)moUndoTarget);
        }
    }

    @Override
    public void executeUndo() {
        try {
            
            // Restores only when a POProjectDataBackup was made; the sheet refresh below runs
            // either way.
            if(moUndoBackup instanceof POProjectDataBackup) {
                if(moUndoTarget instanceof List) {
                    Iterator loProjectIter = ((List)moUndoTarget).iterator();
                    while(loProjectIter.hasNext()) {    
                        // Every project in the list is restored from the same shared backup built
                        // in initUndoData.
                        PODispUndo.restoreProject((JPOGanttProject)loProjectIter.next(), (POProjectDataBackup)moUndoBackup);
                    }
                } else {
                    PODispUndo.restoreProject((JPOGanttProject)moUndoTarget, (POProjectDataBackup)moUndoBackup);
                }
            }
            ((JPODjtGanttSheet)sheet).refreshObjects(null, 7);
            
        } catch (POException ex) {
            LOG.error(ex, ex);
        }
    }

    @Override
    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        // Registers the action as an added undo entry.
        return OCDispatcherTypes.UNDO_ADD;
    }

    @Override
    public String getActionName() {
        // Localized name under which the action appears in the undo/redo list.
        return JPOMessages.getString("l_Eigenschaften");
    }

    @Override
    public void initRedoData() {
        // A fresh backup is filled with the current state of each target project, capturing the
        // state that redo must bring back after an undo.
        POProjectDataBackup loBackup = new POProjectDataBackup();
        if(null != moUndoTarget && moUndoTarget instanceof List) {
            List loProjList = (List) moUndoTarget;
            Iterator loIter = loProjList.iterator();
            while(loIter.hasNext()) {
                JPOGanttProject loProj = (JPOGanttProject)loIter.next();
                PODispUndo.backupProject(loProj, loBackup);
            }
        } else {
            // Single-project case: moUndoTarget is cast to JPOGanttProject.
            PODispUndo.backupProject((JPOGanttProject)moUndoTarget, loBackup);
        }
        moRedoBackup = loBackup;
    }

    @Override
    public OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return OCDispatcherTypes.REDO_ADD;
    }

    @Override
    public void executeRedo() {
        try {
            // Mirrors executeUndo, but restores from moRedoBackup without checking its type.
            if(null != moUndoTarget && moUndoTarget instanceof List) {
                List loTarget = (List) moUndoTarget;
                Iterator loIter = loTarget.iterator();
                while(loIter.hasNext()) {
                    JPOGanttProject loProj = (JPOGanttProject)loIter.next();
                    PODispUndo.restoreProject(loProj, moRedoBackup);
                }
            } else {
                PODispUndo.restoreProject((JPOGanttProject)moUndoTarget, moRedoBackup);
            }
            ((JPODjtGanttSheet)sheet).refreshObjects(null, 7);
            
        } catch (POException ex) {
            // Restore or refresh errors are only logged, so a failed redo leaves the projects
            // partly restored without notice.
            LOG.error(ex, ex);
        }   
    }

    @Override
    public boolean undoSucceeded() {
        return mbUndoSucceeded;
    }
    
}
