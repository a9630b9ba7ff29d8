/*
 * Adds a resource company through the resource delegate under the current user's name and fires
 * success; on any exception it logs the error and fires a failure with the exception's message and
 * code -1.
 */
package de.eltevio.planout.ressourceManager.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POResourceCompany;

import org.apache.log4j.Category;

public class PORMSaveResourceCompany extends OCDispatchActionBase{

    private static Category LOG = OCLogCategory.getInstance(PORMSaveResourceCompany.class);

    private POResourceCompany moResourceComp = null;

    public PORMSaveResourceCompany(POResourceCompany poComp){
        moResourceComp = poComp;
    }

    @Override
    public void executeAction() {
        try {
            JPOInterface.getInstance().getBeanAccess().getResourceDelegate().addResourceCompany(moResourceComp, JPOInterface.getInstance().getActUserName());
            // Success is fired inside the try, so an exception raised while firing it leads to a
            // failure event as well.
            fireSuccess();
        } catch (Exception e) {
            LOG.error(e, e);
            // Here the exception, not this action, is passed as the event's first argument,
            // whereas the other actions in this package pass this.
            fireFailure(new OCFailEvent(e, e.getMessage(), -1));
        }
    }

}
