package de.eltevio.planout.ressourceManager.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionRefreshWorkcalendarManager;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Gets all resources and resource companys from the server.<br />
 * Will cause to fire an OCFailEvent in case of any problem.
 */
public class PORefreshDispatchAction extends OCDispatchActionBase {

    private Logger LOG = Logger.getLogger(PORefreshDispatchAction.class);

    private List<JPOInterfaceResource> moRootList;
    private List<POResourceCompany> moResourceCompanies;

    @Override
    public void executeAction() {
        // Calendars are refreshed before resources are read, so the resources loaded next can
        // refer to new calendars.
        try {
            //First call refresh for calendar manager to have new calendars if they have different ones
            new POActionRefreshWorkcalendarManager(PORessourceManagerFrame.getInstance(), PORessourceManagerFrame.getInstance().getWorkCalendarInstance()).actionPerformed(null);

            //Second read all Resources
            moRootList = JPOInterface.getInstance().readAllResources();
            // Capacities are loaded after the resource list is read.
            PO2Resource.loadAllCapacity();
            //Last get all resource companys
            moResourceCompanies = JPOInterface.getInstance().getBeanAccess().getResourceDelegate().getAllResourceCompanys();
        } catch (Exception ex) {
            LOG.error(ex, ex);
            // Any failure stops the remaining steps, so the getters may return data from an
            // earlier run or null.
            fireFailure(new OCFailEvent(this, ex.getMessage(), -1));
            return;
        }
        fireSuccess();
    }

    /**
     * Null until executeAction has read the resources successfully.
     */
    public List<JPOInterfaceResource> getRoots(){
        return moRootList;
    }

    public List<POResourceCompany> getResourceCompanys() {
        return moResourceCompanies;
    }
}
