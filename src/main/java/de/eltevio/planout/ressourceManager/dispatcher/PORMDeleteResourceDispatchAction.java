package de.eltevio.planout.ressourceManager.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;

import org.apache.log4j.Category;

/**
 * Action to delete a resource in db.<br />
 * Event will be fired on success! fired FailEvent contains the error message
 */
public class PORMDeleteResourceDispatchAction extends OCDispatchActionBase {

    private static Category LOG = OCLogCategory.getInstance(PORMDeleteResourceDispatchAction.class);

    /**
     * Resource to be deleted
     */
    private final JPOInterfaceResource moResource;

    /**
     * Constructor
     * @param poRes Resource to be deleted
     */
    public PORMDeleteResourceDispatchAction(JPOInterfaceResource poRes){
        moResource = poRes;
    }

    @Override
    public void executeAction() {
        try {
            // The resource is deleted by its ID, so moResource must not be null.
            JPOInterface.getInstance().getBeanAccess().getResourceDelegate().deleteResource(moResource.getID());
        } catch (Exception ex) {
            LOG.error(ex, ex);
            // Unlike the company delete, the failure event carries the message text, matching the
            // class comment.
            fireFailure(new OCFailEvent(this, ex.getMessage(), -1));
            return;
        }
        fireSuccess();
    }
}
