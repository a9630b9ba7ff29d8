/*
 * Saves a project to the database under a server-side lock and reports lock conflicts. An existing
 * project is locked for this client, written with commit, then unlocked in a finally block. A lock
 * held by another user or a stale project becomes a message, shown in a dialog or logged. Other
 * exceptions propagate to the caller.
 */
package de.eltevio.planout.common.util;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.server.lockmanager.IPOLockmanager;
import de.eltevio.server.lockmanager.POLockAlreadySetException;
import de.eltevio.server.lockmanager.POSStaleObjectExcetption;

import java.util.Date;

import org.apache.log4j.Category;

public class POClientLockDelegate
{
  private static Category LOG = OCLogCategory.getInstance(POClientLockDelegate.class);

  public static void checkLockAndSave(JPOInterfaceProject project, boolean showError) throws Exception
  {
    IPOLockmanager lockManager = JPOInterface.getInstance().getBeanAccess().getLockManager();
    long clientID = JPOInterface.getInstance().getClientID();
    String message = null;
    try
    {
      if (project.isNew() == false)
      {
        // New projects are written without setting a lock; existing ones pass their UPDATEDON
        // value along with the lock.
        lockManager.setLock(clientID, (short) 10, project.getID(), (Date) project.getPropertyObject("UPDATEDON"));
      }
      try
      {
        project.writeDataToDB_WCommit();
      }
      finally
      {
        // The unlock also runs when the write throws; lock and stale exceptions only set a message.
        lockManager.unlock(clientID, (short) 10, project.getID());
      }
    }
    catch (POLockAlreadySetException lockEx)
    {
      message = String.format(JPOMessages.getString("lockproject.error"), lockEx.getUser());
    }
    catch (POSStaleObjectExcetption staleEx)
    {
      message = String.format(JPOMessages.getString("stale_project_message"), project.getShortName());
    }
    // With showError false, or without a message, the message, which may be null, is only logged
    // at info level.
    if (showError && message != null)
    {
      JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), message);
    }
    else
    {
      LOG.info( message );
    }
  }
}
