/*
 * Releases a lock on a project for this client. When fired, it takes the project from an attached
 * burden entry or, failing that, from the diagram selected on the current sheet. It then asks the
 * lock manager, obtained through the bean access, to unlock that project under the client's ID.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.server.lockmanager.IPOLockmanager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Diese Klasse dient dem Client zum entsperren Projekt.
 */
public class POActionUnlockProject extends POProjectAction
{
  /**
   * Set only by the burden-entry constructor and null otherwise, which makes actionPerformed fall
   * back to the sheet selection.
   */
  private POBurdonElementEntry burdonElementEntry;
  
  /**
   * Konstruktor
   * @param poFrame
   */
  public POActionUnlockProject(JPODjtFrame poFrame)
  {
    super(poFrame, null, JPOMessages.getString("unlockproject"));

    // Strg+Alt+U
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_U, 10, false));
  }
  
  /**
   * Builds the action without a frame, so the project must come from the entry; no accelerator is
   * registered here.
   */
  public POActionUnlockProject(POBurdonElementEntry burdonElementEntry) 
  {
    super(null, null, JPOMessages.getString("unlockproject"));

    this.burdonElementEntry = burdonElementEntry;
  }

  public void actionPerformed(ActionEvent evt)
  {
    JPOGanttProject project = (burdonElementEntry!=null ? burdonElementEntry.getDataObject().getProjectRef() : null); 
    // The entry's project takes precedence; the selected diagram decides only when there is no
    // entry or it has no project.
    project = (project!=null ? project : getProjektObject(getSelectetDiagram((JPODjtSheet) getSheet())));
    
    // If neither source yields a project, the action does nothing.
    if (null != project)
    {
      JPOInterface jpo = JPOInterface.getInstance();
      
      IPOLockmanager lockManager = jpo.getBeanAccess().getLockManager();
      lockManager.unlock(jpo.getClientID(), (short) 10, project.getID());
    }
  }
}
