/*
 * Data access contract behind the history service: list deleted projects, restore one, and write a
 * project to history under an action code.
 */
package de.eltevio.server.historymanager;

import de.eltevio.server.historymanager.dataobject.POHistoryTask;

import java.util.List;

public interface IPOHistorymanagerDAO {

    public List<POHistoryTask> getAllDeletedProjects();

    public void restoreProject(long plProjectID) throws Exception;

    public void writeProjectToHistory(long pstProjectID, String pstrAction)
	    throws Exception;
}
