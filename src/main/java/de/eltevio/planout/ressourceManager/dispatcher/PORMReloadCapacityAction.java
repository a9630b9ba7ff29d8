/*
 * Reloads the capacities of a resource and of every parent resource, then tells the capacity table
 * models to refresh once. Any exception is logged and reported as a failure event that carries the
 * exception.
 */
package de.eltevio.planout.ressourceManager.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.ressourceManager.gui.models.PORMCapacityTableModel;

import java.util.List;

import org.apache.log4j.Category;

/**
 * Capacity of a resource will be reloaded for this resource and all its parents
 */
public class PORMReloadCapacityAction extends OCDispatchActionBase {

    private static Category LOG = OCLogCategory.getInstance(PORMReloadCapacityAction.class);

    private JPOInterfaceResource moResource = null;

    public PORMReloadCapacityAction(JPOInterfaceResource poRes){
        moResource = poRes;
    }

    @Override
    public void executeAction() {
        try {
            List<JPOInterfaceResource> loParents = moResource.getAllParentResources();
            //Aktualisiere die Parents und die Ressource selbst
            loParents.add(moResource);
            for (JPOInterfaceResource loTemp : loParents){
                loTemp.reloadCapacities();
            }
            PORMCapacityTableModel.fireGlobalTableDataChanged();
            // Success is fired inside the try, so an exception thrown while firing it is also
            // reported as a failure.
            fireSuccess();
        } catch (Exception ex) {
            LOG.error(ex, ex);
            fireFailure(new OCFailEvent(this, ex, -1));
        }
    }
}
