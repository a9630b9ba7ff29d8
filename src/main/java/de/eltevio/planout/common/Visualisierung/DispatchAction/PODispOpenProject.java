/*
 * Opens one project in the frame's POUniSheet, after closing its sheets and setting the view class
 * to single project. The project id comes from a constructor or, when that id is 0, from the
 * selection dialog. A user exit runs ahead of loading, and then the path depends on the sheet and
 * role. A matrix sheet gets a new matrix sheet, and a role without project-view rights gets the
 * matrix view or a message. Otherwise the project is shown directly, or the inherited loading
 * action runs when a saved view exists.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POEnumViewClass;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.PODirectorMatrixView;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.PlanningBeforeProjectLoad;

import org.apache.log4j.Category;

/**
 * <h1>PODispOpenProject</h1>
 * 
 */
public class PODispOpenProject extends JPODispLoadMP {

  private static Category LOG =
    OCLogCategory.getInstance(PODispOpenProject.class);

  private JPODjtFrame frame;
  private POViewShortInfo view;
  /**
   * Passed to selectProject as its second argument when no project id is set.
   */
  private int selectionType = 0;
  /**
   * 0 means the user is asked to select a project.
   */
  private long projectId = 0;

  public PODispOpenProject(JPODjtFrame frame, int selectionType) {
    super(frame);
    this.frame = frame;
    this.selectionType = selectionType;
  }
  
  public PODispOpenProject(long projectId){
  	super(JPOInterface.getInstance().getActiveFrame());
  	frame = JPOInterface.getInstance().getActiveFrame();
  	this.projectId = projectId;
  }
  
  public PODispOpenProject(JPODjtFrame poFrame, long piProjectID) {
  	super(poFrame);
  	frame = poFrame;
  	projectId = piProjectID;
  }

  /**
   * <h1>public void executeAction()</h1>
   */
  public void executeAction() {
    if (!(frame.getGanttChart().getSheet() instanceof POUniSheet))
      return;
    JPODataInterface loDB = null;
    try {
      // The database interface is fetched before any sheet is closed, so a failure here leaves the
      // frame unchanged.
      loDB = JPOGetDBInterface.getDBInstance();
    } catch (Exception ex) {
      LOG.error(ex, ex);
      return;
    }
    POUniSheet loSheet =
      (POUniSheet)frame.getGanttChart().getSheet();
    if (!frame.closeSheetsWithUI())
      return;
    loSheet.changeViewClass(POEnumViewClass.SINGLE_PROJECT);

    long llProjektID;
    if(projectId != 0){
    	llProjektID = projectId;
    } else {
    	Object loSelection = JPODispLoadProject.selectProject(false, selectionType);
    	// A non-Number selection ends the action, with the sheets already closed and the view
    	// class already changed.
    	if (!(loSelection instanceof Number)) return;
    	llProjektID = ((Number)loSelection).longValue(); 
    }
    try {
      // A script error from the user exit is only logged; the project is still opened.
      new PlanningBeforeProjectLoad(llProjektID).execute();
    } catch (POScriptException ex) {
      LOG.error(ex, ex);
    }
    
    
    // On a matrix sheet the saved view and role checks are skipped; a new matrix sheet named after
    // the project is created and filled.
    if (loSheet instanceof POMatrixSheet)
    {
    	JPOGanttProject loProject = loadProject(llProjektID);
    	PODirectorMatrixView poDirector = new PODirectorMatrixView(loProject);
    	POMatrixSheet loNewSheet = frame.createNewMatrixSheet(loProject.getName());
    	poDirector.fillMatrixSheet(loNewSheet);
    	return;
    }

    try {
      // A read failure is treated like a missing view, which leads to the direct visualization
      // below.
      view = loDB.readProjectView(llProjektID);
    } catch (Exception ex1) {
      LOG.error(ex1, ex1);
      view = null;
    }

    IPORole loRole = JPOInterface.getInstance().getActRole();
    if (null!= loRole) {
      
      POGUIComponentProperties loPropProject =
        (POGUIComponentProperties)loRole.getRoleConstraint("Projektplanung.Ansichten.Projektansicht");
      // Without project-view rights the action always returns here. It opens the matrix view only
      // when the role has no matrix constraint and the matrix option is licensed, and shows a
      // message otherwise.
      if (null != loPropProject &&
            !loPropProject.isEnabled()) 
      {
        POGUIComponentProperties loPropMatrix = 
                (POGUIComponentProperties)loRole.getRoleConstraint("Projektplanung.Ansichten.Matrixdarstellung");
        if (null == loPropMatrix && JPOInterface.getInstance().getLicenseManager().isLicensed(OCApplicationOptions.MATRIXVIEW)) {
        	JPOGanttProject loProject = loadProject(llProjektID);
			PODispShowMatrix loDispMatrix= new PODispShowMatrix(loSheet, (POProjectAdapter)loProject, true);
			loDispMatrix.executeAction();
        }
        else {
        	JOCErrorHandler.showMessageDialog(m_pFrame, "Die Berechtigung zum Öffnen der Projektansicht ist nicht vorhanden.", 2);
        }
        return;
      }

      
    }
    // Without a saved view the project is loaded and shown here instead of through the inherited
    // action.
    if (view == null) {
      loadProject(llProjektID);
      frame.visualizeProject((int)llProjektID);
      // in diesem Fall die Sortierung nach Positionsnummer einschalten
      
     ((JPODjtTable)frame.getGanttChart().getSheet().getTable()).setPosNrOrdering();
     
    } else {
      super.executeAction();
    }
  }
  
  private JPOGanttProject loadProject(long llProjektID) {
	  return JPOInterface.getInstance().getProject(new PDProcessTypeID(llProjektID,
	                                                                  PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
  }

  protected POViewShortInfo getView() {
    return view;
  }
}
