/*
 * Dispatch action that discards in-memory edits and reloads one of three targets: a single project
 * diagram, a resource sheet or a matrix sheet. The sheet constructor sets moSheet, the diagram
 * constructor sets mDiagram, and executeAction branches on which of them is set. The diagram path
 * asks the user before discarding changes, reloads the project through the frame's interface,
 * rebuilds its diagram and re-syncs a dependent resource sheet. Undo is not supported: the action
 * reports UNDO_CLEAR and its undo and redo hooks are empty.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorReloadResources;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Reloads a process for a sheet. all data changed will be lost.
 */
public class PODispReload extends JPODispatchAction implements OCDispUndoable {
	
	private static Category LOG = Category.getInstance (PODispReload.class);
	
	/**
	 * Set only by the sheet constructor; when it stays null the action reloads mDiagram instead.
	 */
	JPODjtSheet moSheet = null;
	JPODjtDataDiagram mDiagram;
	
	public PODispReload(JPODjtSheet poSheet) {
		this.m_pFrame = ((JPODjtGanttChart)poSheet.getGanttChart()).getFrame();
		moSheet = poSheet;
	}

	public PODispReload(JPODjtDataDiagram pDiagram){
		this.m_pFrame = ((JPODjtGanttChart)pDiagram.getGanttChart()).getFrame();
		mDiagram = pDiagram;

	}

	@Override
	public void executeAction() {
		// A sheet that is neither a resource sheet nor a matrix sheet matches no branch, so
		// nothing happens and the action is not marked as succeeded.
		if(null == moSheet)
			this.reloadDiagram();
		else if (moSheet instanceof JPODjtResourceSheet)
			this.reloadResourceSheet((JPODjtResourceSheet)moSheet);
		else if (moSheet instanceof POMatrixSheet)
			this.reloadMatrixSheet((POMatrixSheet)moSheet);
	}

	/**
	 * Prüft, ob ein Reload des gerade ausgewählten Projekts erlaubt ist.
	 * Probleme sind z.B. bei neuen Projekten und bei geänderten Projekten zu erwarten.
	 * @param poProject Projekt, welches reloaded werden soll.
	 * @return True, wenn der Reload ausgeführt werden soll, false, wenn er abgebrochen wird.
	 */
	private boolean checkReloadPossible(JPOGanttProject poProject){
		// A new project has no stored state to reload from, so the user only gets a warning and
		// the reload stops.
		if (poProject.isNew()){
			JOCErrorHandler.showMessageDialog(this.m_pFrame, JPOMessages.getString("e_ReloadNewProject"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (poProject.hasChanged()){
			int liAuswahl = JOCErrorHandler.showConfirmDialog(mDiagram, JPOMessages.getString("e_ProjektAenderungenVerwerfen"), JPOMessages.getString("e_AenderungenVerwerfen"), JOptionPane.YES_NO_OPTION , JOptionPane.QUESTION_MESSAGE);
			// Any answer other than Yes, including closing the dialog, keeps the unsaved changes
			// and cancels the reload.
			if (liAuswahl != JOptionPane.YES_OPTION)
				return false;
		}
		return true;
	}
	
	/**
	 * fuehrt das reloaden der Diagram durch.
	 */
	protected void reloadDiagram(){
		if(null == mDiagram)
			return;

		//check if a save is neccessary
		JPODjtSheet loSheet = (JPODjtSheet)this.mDiagram.getSheet();
		JPOInterfaceProject oldProject = (JPOInterfaceProject)this.mDiagram.getDataObject();
		try {
			// No short info means the database has no record of this project, so the reload is
			// replaced by a choice: No closes the diagram, any other answer queues a save action,
			// and either way the method ends here.
			JPOProjectShortInfo projectShortInfo = JPOGetDBInterface.getDBInstance().getProjectShortInfo(oldProject.getID());
			if(null == projectShortInfo){
				// project not yet stored in the database
				String message = JPOMessages.getString("e_project_not_saved");
				String title = JPOMessages.getString("POSaveProjectQuestionDialog.Projekt_speichern");
				int result = JOptionPane.showConfirmDialog(this.mDiagram.getSheet(), message, title, JOptionPane.YES_NO_OPTION);
				if(result == JOptionPane.NO_OPTION){
					this.mDiagram.getDiagramPanel().getSheet().removeDiagram(this.mDiagram);
				}else{
					JPODispSaveProject disp = new JPODispSaveProject(mDiagram, false);
					JPOInterface.getInstance().addTodoAction(disp, true);
				}
				return;
			}
		} catch (Exception e1) {
			// A failed lookup is only logged, and the reload goes on to the checks below.
			LOG.error(e1,e1);
		}
		
		//check if a reload is possible now
		if (!this.checkReloadPossible(oldProject))
			return;
		
		// Writes the diagram's current visual state into the project object before its data is
		// discarded.
		oldProject.writeVisuState2DataObject(null, mDiagram);
		JPOInterfaceProcess loProcess;
		
		Vector resBeforeReload = new Vector();
		
		//reload rest if necessary
		JPOInterfaceProject proc;
		try {
			//save all resources for project (with chip allocations)
			Vector v = oldProject.getSubProcessesRecursive(oldProject.getID());
			resBeforeReload.addAll(oldProject.getAffectedRes().values());
			loProcess = null;
			Object o = null;
			for( Iterator i=v.iterator(); i.hasNext(); ){
				o = i.next();
				if (o instanceof JPOInterfaceProcess) {
					loProcess = (JPOInterfaceProcess)o;
					loProcess.deactivateProcessResources();
				}
			}
			oldProject.discardChanges();
			// Any exception from discarding or reloading leaves proc null, which the check below
			// turns into an error dialog.
			proc = (JPOInterfaceProject)this.m_pFrame.getInterface().reloadProject(oldProject);
		}
		catch (Exception ex) {
			LOG.error(null, ex);
			proc = null;
		}

		if (null == proc){
			String lstrTemp = JPOMessages.getString("e_Fehler_beim_Laden_des_projektes_aufgetreten");
			LOG.error(lstrTemp, new Exception());
			JOCErrorHandler.showMessageDialog(loSheet, lstrTemp, JOptionPane.ERROR_MESSAGE);
			return;
		}//end if: reload unsuccessful
			
		//display new process
		this.m_pFrame.setRepaintable(false);
		DjtTableEntry lTempParent = mDiagram.getParentEntry();
		loSheet.removeDiagram(mDiagram);

		try { 		
			JPODjtDataDiagram loDiag = null;
			// A uni sheet adds the reloaded project at top level unless the old diagram was nested
			// under another data diagram; here the resource sheet is refreshed from the resources
			// collected before the reload, and only then is the project added.
			if (loSheet instanceof POUniSheet && !(lTempParent instanceof JPODjtDataDiagram)){
				JPODjtResourceSheet loResSheet =  loSheet.hasDependentResourceSheet();
				if (null != loResSheet){
					POVisitorReloadResources loVisi = new POVisitorReloadResources(resBeforeReload, -10);
					loResSheet.executeVisitorOnGanttDiagram(loVisi);
				}
				loDiag = ((POUniSheet)loSheet).addProject(proc, false, true, true);
				proc.removeReference();
				proc.initVisuState(null, loDiag);	
			}
			else {
				// Otherwise the project visualizes itself, under the old parent diagram when there
				// was one, and the resource sheet is refreshed from the new project.
				if (lTempParent instanceof JPODjtDataDiagram)
					loDiag = proc.visualize(loSheet, (JPODjtDataDiagram) lTempParent);
				else
					loDiag = proc.visualize(loSheet, null);
				proc.removeReference();
				proc.initVisuState(null, loDiag);
				//re-allocate resources
				JPODjtResourceSheet loResSheet =  loSheet.hasDependentResourceSheet();
				if (null != loResSheet){
					POVisitorReloadResources loVisi = new POVisitorReloadResources(proc);
					loResSheet.executeVisitorOnGanttDiagram(loVisi);
				}
				// create ViewColors
				PODispCreateViewColor loDisp = new PODispCreateViewColor(this.m_pFrame, loDiag);
				JPOInterface.getInstance().addTodoAction(loDisp, true);	
			}

			this.setActionSucceeded(true);
		} catch(Exception ex){
			LOG.error(null, ex);
			this.m_pFrame.setRepaintable(true);
		}
		// ensure table views will always show the correct entry structure	
		((JPODjtTable)loSheet.getTable()).setPosNrOrdering();

		// Repainting is re-enabled even after a failure, and the endangerment calculation then
		// runs synchronously on the sheet of the frame's Gantt chart.
		this.m_pFrame.setRepaintable(true);
		JPODispatchAction loDisp = new JPODispCalcEndangerment(m_pFrame, (JPODjtSheet) this.m_pFrame.getGanttChart().getSheet());
		loDisp.executeAction();
	}

	protected void reloadResourceSheet(JPODjtResourceSheet poResSheet){
		HashMap loResMap = new HashMap();
		try{ 
			// Collects every resource shown in the sheet into a map and reloads them all through
			// one visitor, with the progress bar sized to the resource count.
			poResSheet.getAllResources(null, loResMap, true);
			Vector loResVec = new Vector(loResMap.values());
			POVisitorReloadResources loVisi = new POVisitorReloadResources(loResVec, -10);
			poResSheet.progressInitBar(loResVec.size());
			poResSheet.executeVisitorOnGanttDiagram(loVisi);
			this.setActionSucceeded(true);
		} catch (Exception ex){
			String lstrTemp = JPOMessages.getString("e_ReloadResAnsicht");
			LOG.error(lstrTemp, ex);
			JOCErrorHandler.showMessageDialog(poResSheet, lstrTemp, JOptionPane.ERROR_MESSAGE);
		} finally {
			// The progress bar is cleared whether or not the reload failed.
			poResSheet.progressClear();
		}
	}
	
	protected void reloadMatrixSheet(POMatrixSheet poSheet){
		// Uses the same guard and discard-then-reload sequence as the diagram path, but the
		// reloaded project is only checked for null; the matrix director then rebuilds the whole
		// sheet.
		JPOInterfaceProject loOldProject = (JPOInterfaceProject)poSheet.getMatrixDirector().getProject();
		if (!this.checkReloadPossible(loOldProject))
			return;
		
		JPOInterfaceProject loNewProject;
		try {
			loOldProject.discardChanges();
			loNewProject = (JPOInterfaceProject) JPOInterface.getInstance().reloadProject(loOldProject);
		}catch (Exception ex){
			LOG.error(null, ex);
			loNewProject = null;
		}
		if (null == loNewProject){
			String lstrTemp = JPOMessages.getString("e_Fehler_beim_Laden_des_projektes_aufgetreten");
			LOG.error(lstrTemp, new Exception());
			JOCErrorHandler.showMessageDialog(poSheet, lstrTemp, JOptionPane.ERROR_MESSAGE);
			return;
		}
		poSheet.getMatrixDirector().reloadSheet();
		this.setActionSucceeded(true);
	}
	
	public void initUndoData(){
		
	}
	
	public void executeUndo(){
		
	}
	
	public OCDispatcherTypes.UNDOACT getUndoBehavior(){
		// A reload cannot be reverted, so the action reports UNDO_CLEAR and executeUndo and
		// executeRedo do nothing.
		return OCDispatcherTypes.UNDO_CLEAR;
	}
	
	public String getActionName(){
		return "";
	}
	
	public void initRedoData(){
		
	}
	
	public OCDispatcherTypes.UNDOACT getRedoBehavior(){
		return null;
	}

	public void executeRedo(){
		
	}

	public boolean undoSucceeded(){
		return this.mbUndoSucceeded;
	}
}
