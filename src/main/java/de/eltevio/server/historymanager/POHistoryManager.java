/*
 * Spring service that forwards history requests to the history DAO, logging and rethrowing any DAO
 * exception. Restoring a project and the before-delete hook act only when the license data grants
 * the HISTORY tool. Without that license, both return silently.
 */
package de.eltevio.server.historymanager;

import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.server.historymanager.dataobject.POHistoryTask;
import de.eltevio.server.licensemanager.IPOLicenseManager;

import java.util.List;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POHistoryManager implements IPOHistoryManager {

    private static Category LOG = OCLogCategory
	    .getInstance(POHistoryManager.class);

    @Autowired
    private IPOHistorymanagerDAO moHistoryDAO = null;

    @Autowired
    private IPOLicenseManager moLicenseManaget = null;

    @Override
    public List<POHistoryTask> getAllDeletedProjects() throws Exception {
	try {

	    return moHistoryDAO.getAllDeletedProjects();

	} catch (Exception ex) {

	    LOG.error(ex, ex);
	    throw ex;

	}
    }

    /**
     * Looks up the tool license by the internal name of OCApplicationOptions.HISTORY and needs the
     * injected license manager.
     */
    private boolean checkLicense() {

	return moLicenseManaget.getLicenseData().getToolLicense(
		OCApplicationOptions.HISTORY.getInternalName());

    }

    @Override
    public void restoreProject(long plProjectID) throws Exception {
	if (checkLicense()) {
	    try {

		moHistoryDAO.restoreProject(plProjectID);

	    } catch (Exception ex) {

		LOG.error(ex, ex);
		throw ex;

	    }
	}
    }

    /**
     * Does nothing, so saving a project writes nothing to history.
     */
    @Override
    @Deprecated
    public void callAfterrojectSaveTrigger(long pstProjectID) throws Exception {

    }

    @Override
    @Deprecated
    public void callBeforeProjectDeleteTrigger(long plProjectID)
	    throws Exception {
	if (checkLicense()) {
	    // Records the project under action code "D", the same code that getAllDeletedProjects and
	    // restoreProject search for.
	    moHistoryDAO.writeProjectToHistory(plProjectID, "D");
	}
    }

}
