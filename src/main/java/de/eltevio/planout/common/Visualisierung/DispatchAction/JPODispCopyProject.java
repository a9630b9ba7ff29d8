/*
 * Copies a project and opens the copy in the frame. The constructor picks the source: a
 * PO2Project, a project ID, or, when neither is given, a selection dialog that can list templates.
 * copyProject loads and copies the source, applies defaults, names the copy directly or through
 * the option dialog, and registers it with the interface. executeAction then shows it on a new
 * sheet and moves every sub-process to its own start date, with fixed ones temporarily unfixed.
 * Scheduling errors are collected and shown afterwards; any other exception is logged and shown.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.visitor.JPOVisitorChangeProcResponsible;
import de.eltevio.planout.po2.dataObject.PO2Project;

import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Lädt ein kopiertes Projekt in den Speicher.
 * @stereotype dispatchAction
 */
public class JPODispCopyProject extends JPODispLoadProject {

	private static Category LOG = OCLogCategory.getInstance(JPODispCopyProject.class);

	/**
	 * Projekt, das bearbeitet wird  
	 */
	public JPOInterfaceProject newProject = null;

	/**
	 * Name des neues Projekts, sofern es gleich namentlich gesetzt wird
	 */
	private String newProjectName;
	/**
	 * PO2 Projekt, das kopiert werden soll. Nur gesetzt, falls es nicht erst über die GUI ausgewählt wird.
	 */
	private PO2Project projectToCopoy;
	/**
	 * -1 or null means no ID was given, so executeAction falls back to the selection dialog.
	 */
	private Number mlProjectToCopy = -1;
	
	/**
	 * Flag für TemplateProjekte.
	 */
	protected boolean selectTemplates = false;

	/**
	 * This leaves m_pFrame unset, so executeAction reports internal error 0006 as a copy failure.
	 */
	public JPODispCopyProject() {
		// empty constructor
	}
	
	public JPODispCopyProject(JPODjtFrame frame) {
		super(frame);
	}

	/**
	 * PO Dispatcher Konstrucktor, der ein PO2Project zum Kopieren erhält
	 * @param frame
	 * @param poToCopy
	 */
	public JPODispCopyProject( JPODjtFrame frame, PO2Project poToCopy ) {
		super(frame);
		projectToCopoy = poToCopy;
	}

	public JPODispCopyProject(JPODjtFrame frame, Number projectID ) {
		super(frame);
		mlProjectToCopy = projectID;
	}
	
	public JPODispCopyProject(JPODjtFrame frame, boolean pbSelectTemplates ) {
		super(frame);
		selectTemplates = pbSelectTemplates;
	}
	
	/**
	 * A name set here replaces the option dialog in copyProject, so the copy is added without
	 * asking the user.
	 */
	public void setNewName(String name) {
		newProjectName = name;
	}
	
	public JPOInterfaceProject copyProject(long nProjectID) throws Exception {
		// Loads the ID as a project; a null or non-JPOInterfaceProject result raises expected
		// exception 535.
		JPOGanttProject proc = JPOInterface.getInstance().getProject(new PDProcessTypeID(nProjectID,PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
		if (!(proc instanceof JPOInterfaceProject))
			throw new POExpectedException(
				535L, JPOMessages.getString("e_Fehler_beim_Laden_des_projektes_aufgetreten"));
		
		return copyProject(proc);
	}

	protected JPOInterfaceProject copyProject(JPOGanttProject proc) throws Exception {
		JPOInterface loInterface = JPOInterface.getInstance();
		// not readable => nothing to copy
		if (!proc.isReadable()) return null;
		JPOInterfaceProject newProc = (JPOInterfaceProject)((JPOInterfaceProject)proc).copy();
		// Defaults are applied to the copy before it is named or shown in the dialog.
		initSetNewProjectDefaults(newProc);
		// if not new name set, display option dialog (normal behavior)
		if (null != newProjectName) {
			newProc.setName(newProjectName);
		} else {
			// Without a frame no dialog is shown and the copy keeps its copied name; when the
			// dialog returns false, null is returned and nothing is added.
			if (m_pFrame != null && !newProc.showOptionDialog(m_pFrame.getGanttChart().getSheet(),false,selectTemplates)) return null;
		}
		// Only a copy that got this far reaches the interface; a null return means the copy was
		// aborted.
		loInterface.addProject(newProc);

		return newProc;
	}
	
	protected void initSetNewProjectDefaults (JPOInterfaceProject poNewProc) throws Exception {
		int liActUser = JPOInterface.getInstance().getActUserID();
		// Only when the property is set to yes: the copy gets the current user as responsible, and
		// the visitor is run over its processes with the same user ID.
		if (JPOInterface.getPropertyInstance().checkValue("pro_ProjectOverwriteRespOnCopy", POApplicationProperties.PROPVAL_YES)) {  //$NON-NLS-1$
			poNewProc.setVerantwortl(liActUser);
			poNewProc.executeVisitorOnProcs( new JPOVisitorChangeProcResponsible(liActUser));
		}
	}
	
	protected JPODjtSheet showNewProject(JPOGanttProject poProject,JPODjtFrame poFrame) {
		// The project ID is narrowed to int for visualizeProject; the new sheet is marked changed,
		// and in multi-sheet mode its tab is selected.
		JPODjtSheet sheet = poFrame.visualizeProject((int)poProject.getID());
		if (sheet != null) sheet.setChanged(true);
		if (poFrame.getGanttChart().isUsingMultipleSheets()) poFrame.getGanttChart().getTabbedPane().setSelectedComponent(sheet);
		return sheet;
	}

	/**
	 * Führt den Kopiervorgang nach dem Projektauswahldialog durch
	 */
	public void executeAction() {
		// Guard: only run when the preconditions are met
		if (!m_executeAction)
			return;

		// This stays 0 when no Number comes back, and the <= 0 check below treats that as an
		// abort.
		long nProjectID = 0;

		try {
			// nur projectToCopy == null, wenn es nicht im Konstruktor geseetzt wurde.
			if (null == projectToCopoy) {
				if (null == m_pFrame) {
					String strTemp = JPOMessages.getString("e_Interner_Fehler_0006"); //$NON-NLS-1$
					LOG.fatal(strTemp);
					throw new Exception(strTemp);
				}
			
				// A given ID skips the dialog; otherwise selectProject gets 1 for templates and 0
				// for normal projects.
				Object loTemp = (mlProjectToCopy != null && mlProjectToCopy.longValue() != -1)
						? mlProjectToCopy : selectProject(false, selectTemplates ? 1 : 0);
				
				if (loTemp instanceof Number)
					nProjectID = ((Number)loTemp).longValue();
				
				if (nProjectID <= 0) // action was aborted by the user
					return;
				
				newProject = copyProject(nProjectID);
			} else {
				newProject = copyProject(projectToCopoy);
			}
			// Checked again because the PO2Project path skips the first check, and that
			// constructor may receive a null frame.
			if (null == m_pFrame) {
				String strTemp = JPOMessages.getString("e_Interner_Fehler_0006"); //$NON-NLS-1$
				LOG.fatal(strTemp);
				throw new Exception(strTemp);
				}
			
			// Null means an unreadable source or a declined option dialog, so nothing is shown.
			if (newProject == null ){
				return;
			}
			// Clears the property keyed by the hash code of the frame's current sheet before the
			// new sheet is created.
			newProject.setProperty("view_sort_nr@"+m_pFrame.getGanttChart().getSheet().hashCode(), null);
			// The cast assumes that visualizeProject returns a Gantt sheet here.
			JPODjtGanttSheet loSheet = (JPODjtGanttSheet) showNewProject(newProject,m_pFrame);

			// These parameters are shared by every move below, and errors collect in them instead
			// of ending the loop.
			POScheduleParameter poParams = new POScheduleParameter(false, true, false, true);

			Vector loVec = newProject.getSubProcessesRecursive(newProject.getID());
            for(int i=0;i < loVec.size(); i++){
				boolean wasFixed = false;
				POProcessAdapter loProcVec = (POProcessAdapter)loVec.elementAt(i);
            // A fixed process is unfixed for its move and fixed again afterwards, so it is moved
            // as well.
            if(loProcVec.isFixed()){
                wasFixed = true;
                loProcVec.setFixed(false);
            }
				// Moving to its own start date keeps the date but lets the move apply the schedule
				// parameters.
				loProcVec.move(loProcVec.getStartDate(),poParams);
				if(wasFixed){
                    loProcVec.setFixed(true);
                }
        }
			
			// All moved processes are refreshed in one call after the loop.
			loSheet.refreshObjects(loVec);

			// Scheduling errors are shown together in one dialog; the copy stays in place.
			if( poParams.errorOccurred() ){
				JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), JPOMessages.getString("e_Beim_Einlasten_der") + "\n" + POException.getErrorMessageList(poParams.getErrorList()),
												   JOptionPane.ERROR_MESSAGE);
			}
		} catch (Exception ex) {
			// Every failure ends here, including the missing-frame case; if the failure comes
			// after copyProject, the copy has already been added.
			String strTemp = JPOMessages.getString("e_Projekt_Kopiervorgang_0007") + ex.getMessage(); //$NON-NLS-1$
			LOG.error(strTemp, ex);
			JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), strTemp, JOptionPane.ERROR_MESSAGE);
		}
	}
}
