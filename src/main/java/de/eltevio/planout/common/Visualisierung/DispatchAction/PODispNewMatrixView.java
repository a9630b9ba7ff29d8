/*
 * Opens a new frame holding a matrix sheet that a PODirectorMatrixView fills from one project.
 * When no project was passed in, the user selects one and it is loaded first. A cancelled
 * selection or a project that cannot be loaded ends the action before any frame is opened. Success
 * is fired once the sheet is filled.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.PODirectorMatrixView;

import java.awt.Window;

/**
 * <h1>
 * class PODispNewMatrixView 
 * </h1>
 * 
 * Klasse zum Erstellen einer Matrixansicht aller in einem Projekt enthaltenen Prozesse
 * 
 * 
 */
public class PODispNewMatrixView extends PODispNewView {
  
	private JPOGanttProject moProject = null;

	public PODispNewMatrixView(Window poSource) {
		super(poSource);
	}
	
	public PODispNewMatrixView(JPOGanttProject poProject, Window poSource) {
		super(poSource);
		moProject = poProject;
	  }
	
	public void executeAction() {
		if(null == moProject){
		    // An id of 0, which is also kept when the selection is not a Number, means nothing was
		    // chosen.
		    long llProjectID = 0;
		    // das projekt auswaehlen
		    Object loTemp = JPODispLoadProject.selectProject(false,0);
		    if (loTemp instanceof Number)
		      llProjectID = ((Number)loTemp).longValue();
		    if (llProjectID == 0)
		      return;
		    // und laden
		    moProject=
		      JPOInterface.getInstance().getProject(new PDProcessTypeID(llProjectID,PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
		    if (null == moProject) 
		    	return;
		}
	    // The director is built before the inherited executeAction, which creates and shows the
	    // moNewFrame used below.
	    PODirectorMatrixView poDirector = new PODirectorMatrixView(moProject);
	    super.executeAction();
		moNewFrame.setRepaintable(false);		
		POMatrixSheet loSheet = moNewFrame.createNewMatrixSheet("");
	    poDirector.fillMatrixSheet(loSheet);
		moNewFrame.setRepaintable(true);
		fireSuccess();
	}
	
   public JPODjtFrame getNewFrame() {
	  return moNewFrame;
   } 
}
