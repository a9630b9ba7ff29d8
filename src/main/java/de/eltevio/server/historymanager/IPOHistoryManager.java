/*
 * Service contract for listing deleted projects and restoring them from history; the two
 * deprecated methods are hooks around saving and deleting a project.
 */
package de.eltevio.server.historymanager;

import de.eltevio.server.historymanager.dataobject.POHistoryTask;

import java.util.List;

public interface IPOHistoryManager {

    public List<POHistoryTask> getAllDeletedProjects() throws Exception;

    public void restoreProject(long plProjectID) throws Exception;

    @Deprecated
    public void callBeforeProjectDeleteTrigger(long pstProjectID)
	    throws Exception;

    @Deprecated
    public void callAfterrojectSaveTrigger(long pstProjectID) throws Exception;
}
