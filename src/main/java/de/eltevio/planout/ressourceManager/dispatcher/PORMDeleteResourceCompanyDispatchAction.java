/*
 * Deletes a resource company through the resource delegate as a dispatch action. Success is fired
 * only when the delete returns normally; any exception is logged and reported as a failure event
 * with code -1.
 */
package de.eltevio.planout.ressourceManager.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POResourceCompany;

import org.apache.log4j.Category;

public class PORMDeleteResourceCompanyDispatchAction extends OCDispatchActionBase {

    private static Category LOG = OCLogCategory.getInstance(PORMDeleteResourceCompanyDispatchAction.class);

    private POResourceCompany moCompany = null;

    public PORMDeleteResourceCompanyDispatchAction(POResourceCompany poRes){
        moCompany = poRes;
    }

    @Override
    public void executeAction() {
        try {
            JPOInterface.getInstance().getBeanAccess().getResourceDelegate().deleteResourceCompany(moCompany);
        } catch (Exception e) {
           LOG.error(e,e);
           // The failure event carries the cause of the exception, or the exception itself
           // when it has no Exception cause.
           Throwable cause = e.getCause();
           fireFailure(new OCFailEvent(this, cause instanceof Exception ? (Exception) cause : e, -1));
           // Returning here keeps a failed delete from also firing success.
           return;
        }
        fireSuccess();
    }

}
