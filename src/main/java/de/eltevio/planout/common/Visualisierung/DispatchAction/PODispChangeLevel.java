package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Verschiebt einen Vorgang so, dass er bei Aktionsausführung
 * einen Level (Hierarchieebene) tiefer/höher ist als vorher
 */
public abstract class PODispChangeLevel extends JPODispatchAction implements OCDispUndoable {
  private static Category LOG = OCLogCategory.getInstance(PODispChangeLevel.class);

  protected JPODjtGanttSheet   moSheet;
  protected Vector             moDiagrams;
  protected POProjectDataBackup       moProjectBackup;
  protected JPOGanttProject           moProject;
  protected POProjectDataBackup       moProjectRedoBackup;
  
  protected Vector moToUpdate = new Vector();
	
  /**
   * Keins dieser Objekte darf null sein
   */
  public PODispChangeLevel (JPODjtGanttSheet poSheet, Vector poDiagrams) {
    moSheet            = poSheet;
    moDiagrams = poDiagrams;

    // A first data diagram must wrap a JPOGanttProcess, and its project is taken as the one every
    // undo and redo backup covers; any other first diagram is left to checkParameters. An empty or
    // null vector fails here, before checkParameters can reject it.
    if (moDiagrams.get(0) instanceof JPODjtDataDiagram) {
      JPOGanttProcess loProc = (JPOGanttProcess)((JPODjtDataDiagram)moDiagrams.get(0)).getDataObject();
      moProject = loProc.getProjectRef();
    }
  }


  /**
   *  Prüft, ob Diagramme übergeben wurden und das erste ein Datendiagramm ist
   */
  protected boolean checkParameters () {
    if (null == moDiagrams || moDiagrams.size() == 0) {
      return false;
    }
    // After the guard above this test is always true, so the final return false is reached only
    // through the guard.
    if (null != moDiagrams && moDiagrams.size() >= 1) {
      // Only a data diagram carries a process, so anything else is refused with a dialog and a
      // fatal log entry.
      if (moDiagrams.get(0) instanceof JPODjtDataDiagram == false) {
        String lstrTemp = JPOMessages.getString("mb_vorgang_hierarchieaenderung_verboten") + "\n" + JPOMessages.getString("str_Die_Aktion_kann_mit");
        LOG.fatal(lstrTemp);
        JOCErrorHandler.showMessageDialog(moSheet, lstrTemp, JOCErrorHandler.INFORMATION_MESSAGE);
        return false;
      }
      return true;
    }

    return false;
  }


  /**
   * Prüft ob POProcessAdapter verschiebbar ist
   * @return String eine Fehlermeldung, falls nicht modifizierbar, sonst null
   */
  protected String checkOneTask (POProcessAdapter poTask) {
    // The cast runs before the instanceof test, so a project of another type throws
    // ClassCastException rather than returning the message below; the test itself only catches a
    // null project.
    POProjectAdapter loProject = (POProjectAdapter)poTask.getProjectRef();

    if (loProject instanceof POProjectAdapter == false) {
      return JPOMessages.getString("mb_vorgang_hierarchieaenderung_verboten") + "\n" + JPOMessages.getString("str_Element_ist_nicht");
    }
    else if (loProject.isReadOnly()) {
      return JPOMessages.getString("mb_vorgang_hierarchieaenderung_verboten") + "\n" + JPOMessages.getString("mb_projekt_read_only");
    }
    else if (loProject.isWriteable() == false) {
      return JPOMessages.getString("p_com_DCL_ungenuegRechte1") + JPOMessages.getString("p_com_DCL_ungenuegRechte2");
    }

    // Null means the task may be moved; callers treat any non-null string as the message to show.
    return null;
  }
  
  

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#initUndoData()
	 */
	public void initUndoData() {
    // The whole project is backed up, not just the moved tasks, because a level change can reshape
    // the hierarchy of any process in it.
    moProjectBackup = PODispUndo.backupProject(moProject);
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#getUndoBehavior()
	 */
	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		return OCDispatcherTypes.UNDO_ADD;
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#executeUndo()
	 */
	public void executeUndo() {
    try {
      // A failed restore is only logged; the diagrams are still refreshed so the view shows
      // whatever state the project is left in.
      PODispUndo.restoreProject(moProject, moProjectBackup);
    }
    catch (POException e) {
      LOG.error(e, e);
    }
    refreshProject();
	}

  
   /**
    * Only the diagrams collected in moToUpdate are refreshed, so subclasses must fill it during
    * the action or undo and redo will not repaint anything; the sheet must be a POUniSheet or the
    * cast throws.
    */
   private void refreshProject() {
    Iterator iter = this.moToUpdate.iterator();
    while(iter.hasNext()) {
      JPODjtDataDiagram loDiag = (JPODjtDataDiagram) iter.next();
      ((POUniSheet)this.moSheet).refreshSubDiags(loDiag) ;
    }
    
  }

  /**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#getRedoBehavior()
	 */
	public OCDispatcherTypes.UNDOACT getRedoBehavior() {
		return OCDispatcherTypes.REDO_ADD;
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#initRedoData()
	 */
	public void initRedoData() {
    // With no diagrams the redo backup stays null and executeRedo passes null to restoreProject.
    if (moDiagrams.size() > 0) {
      moProjectRedoBackup = PODispUndo.backupProject(moProject);
    }
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#executeRedo()
	 */
	public void executeRedo() {
    
    try {
      PODispUndo.restoreProject(moProject, moProjectRedoBackup);
     
    }
    catch (POException e) {
      LOG.error(e, e);
    }
    refreshProject();	
  }

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#undoSucceeded()
	 */
	public boolean undoSucceeded() {
		return mbUndoSucceeded;
	}


}
