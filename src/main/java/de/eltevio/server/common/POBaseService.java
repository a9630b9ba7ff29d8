/*
 * Base class for Spring services that works out which client is calling, validates it as an active
 * client through the license manager, and stamps create/update fields on data objects with that
 * client's user name. DUMMY_CLIENT_ID marks calls made without a Flex context, and
 * checkActiveClient turns it into a synthetic SYSTEM client instead of failing. Most
 * setUpdateAndCreateFields variants resolve the client first, then create the fields holder when
 * it is null, and only then call updateCreationFields.
 */
package de.eltevio.server.common;

import de.eltevio.common.POActiveClientNotFoundException;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.IPOHasCommonDataProbs;
import de.eltevio.planout.common.dataObject.IPOHasUpdateAndCreateFields;
import de.eltevio.planout.common.dataObject.POCommonDataProbs;
import de.eltevio.planout.common.dataObject.POUpdateAndCreateFields;
import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.planout.poServer.dataObject.POActiveClient;
import de.eltevio.server.licensemanager.IPOLicenseManager;

import flex.messaging.FlexContext;
import flex.messaging.client.FlexClient;

import java.util.Collection;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class POBaseService {

    private static Category LOG = OCLogCategory.getInstance(POBaseService.class);

    // Client ID fuer Aufrufe ohne Flex Context.
    public static final long DUMMY_CLIENT_ID = -1000190L;

    /**
     * Serves both the Flex-ID-to-client-ID lookup and the active-client lookup, so every method
     * here needs it injected.
     */
    @Autowired
    protected IPOLicenseManager moLicenseManger = null;

    /**
     * Es wird die Client-ID des aktuell aktiven Clients beschafft.
     * 
     * @return Client-ID
     * @deprecated Es sollte die Client-ID als Parameter available sein, falls diese noch von Nöten ist.
     */
    @Deprecated
    public long getClientID() {
        // With no Flex client on the current thread, the sentinel ID is returned instead of a
        // license-manager lookup.
        FlexClient loFlexClient = FlexContext.getFlexClient();
        if (null != loFlexClient) {
            return moLicenseManger.searchForFlexClientsID(loFlexClient.getId());
        } else {
            return DUMMY_CLIENT_ID;
        }
    }

    protected POActiveClient checkActiveClient(long plClientID) throws POActiveClientNotFoundException {
        POActiveClient loClient = moLicenseManger.getActiveClient(plClientID);

        // The lookup above still runs for the sentinel ID, but its result is replaced here, so the
        // sentinel always resolves to the synthetic SYSTEM client.
        if (plClientID == DUMMY_CLIENT_ID) {
            loClient = new POActiveClient("localhost", "SYSTEM", String.valueOf(DUMMY_CLIENT_ID), "", "", "");
        }

        // Any other ID that the license manager does not know ends the call with an exception,
        // before any object is modified.
        if (null == loClient) {
            throw new POActiveClientNotFoundException(plClientID);
        }

        return loClient;
    }

    public Object getProxy() {
        // Looks up the bean in the running application context by this class's simple name, e.g.
        // "POCBManager", and returns the container-managed instance rather than this.
        return ((PO2ServerApplication) PO2ServerApplication.getInstance())
                .getApplicationContext().getBean(getClass().getSimpleName());
    }

    /**
     * Methods to provide the immutable create and update fields
     * 
     * @param plClientID The ClientID
     * @param poObject The object to update field at
     */
    protected void setUpdateAndCreateFields(long plClientID, IPOHasUpdateAndCreateFields poObject) throws POActiveClientNotFoundException {
        POActiveClient loClient = checkActiveClient(plClientID);

        POUpdateAndCreateFields loFields = poObject.getUpdateAndCreateFields();

        // Objects may arrive without a fields holder, so one is created and attached before the
        // creation fields are updated.
        if (loFields == null) {
            loFields = new POUpdateAndCreateFields();
            poObject.setUpdateAndCreateFields(loFields);
        }

        loFields.updateCreationFields(loClient.getUserName());

    }

    protected void setUpdateAndCreateFields(long plClientID, IPOHasCommonDataProbs poObject) throws POActiveClientNotFoundException {

        // The sentinel branch skips checkActiveClient entirely, so no active-client lookup happens
        // for system calls.
        if (plClientID == POBaseService.DUMMY_CLIENT_ID) {
            POCommonDataProbs loFields = poObject.getCommonDataProps();

            if (loFields == null) {
                loFields = new POCommonDataProbs();
                poObject.setCommonDataProps(loFields);
            }

            // An updatedBy value that is already set is passed through unchanged; only when it is
            // null does the fallback "SYSTEM" apply.
            loFields.updateCreationFields((null != poObject.getCommonDataProps()
                    .getUpdatedBy()) ? poObject.getCommonDataProps().getUpdatedBy() : "SYSTEM");

        } else {
            POActiveClient loClient = this.checkActiveClient(plClientID);
            POCommonDataProbs loFields = poObject.getCommonDataProps();
            if (loFields == null) {
                loFields = new POCommonDataProbs();
                poObject.setCommonDataProps(loFields);
            }
            // Same precedence as the sentinel branch, except that the fallback is the active
            // client's user name.
            loFields.updateCreationFields((null != poObject.getCommonDataProps()
                    .getUpdatedBy()) ? poObject.getCommonDataProps().getUpdatedBy()
                            : loClient.getUserName());
        }

    }

    public void setUpdateAndCreateFields(long plClientID, Collection<IPOHasCommonDataProbs> poObjects) throws POActiveClientNotFoundException {
        // The client is checked once before the loop, so an unknown ID throws even for an empty
        // collection and leaves every object untouched.
        POActiveClient loClient = checkActiveClient(plClientID);

        for (IPOHasCommonDataProbs loObj : poObjects) {
            POCommonDataProbs loFields = loObj.getCommonDataProps();

            if (loFields == null) {
                loFields = new POCommonDataProbs();
                loObj.setCommonDataProps(loFields);
            }
            loFields.updateCreationFields(loClient.getUserName());

        }
    }

    protected void setUpdateAndCreateFields2(long plClientID, Collection<? extends IPOHasUpdateAndCreateFields> poObjects)
            throws POActiveClientNotFoundException {

        // A null collection is a no-op and skips even the client check.
        if (null != poObjects) {
            POActiveClient loClient = checkActiveClient(plClientID);

            for (IPOHasUpdateAndCreateFields loOneObj : poObjects) {
                POUpdateAndCreateFields loFields = loOneObj.getUpdateAndCreateFields();

                if (loFields == null) {
                    loFields = new POUpdateAndCreateFields();
                    loOneObj.setUpdateAndCreateFields(loFields);
                }

                loFields.updateCreationFields(loClient.getUserName());
            }
        }
    }

    protected void setUpdateAndCreateFieldsForProbs(long plClientID, Collection<? extends IPOHasCommonDataProbs> poObjects)
            throws POActiveClientNotFoundException {
        // As in the other collection variants, one client lookup serves every object in the loop.
        POActiveClient loClient = checkActiveClient(plClientID);

        for (IPOHasCommonDataProbs loOneObj : poObjects) {
            POCommonDataProbs loFields = loOneObj.getCommonDataProps();

            if (loFields == null) {
                loFields = new POCommonDataProbs();
                loOneObj.setCommonDataProps(loFields);
            }
            loFields.updateCreationFields(loClient.getUserName());

        }
    }
}
