/*
 * Saves a resource through the resource delegate as a dispatch action. Under a freeware license a
 * new resource is refused once 20 or more resources exist: the limit message is logged and shown,
 * a web page opens in the desktop browser, and success is fired without saving. Otherwise
 * checkNames first makes the short name unique with a numbered suffix, and the resource is
 * written. The returned object then replaces the field, the database status for its ID is updated,
 * and success is fired.
 */
package de.eltevio.planout.ressourceManager.dispatcher;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.poClient.POAppClientBase;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Action to save a resource into db.<br />
 * Event will be fired after saving the resource in db!
 */
public class PORMSaveResourceAction extends OCDispatchActionBase {

    private static Category LOG = OCLogCategory.getInstance(PORMSaveResourceAction.class);
    /**
     * moInter is static and reassigned by every constructor, so all instances share the interface
     * fetched most recently.
     */
    private static JPODataInterface moInter;

    public JPOInterfaceResource moResource;      /** Resource to save */

    /**
     * The constructor fetches the database interface, so creating the action can already throw.
     */
    public PORMSaveResourceAction(JPOInterfaceResource poResource) throws Exception{
        moInter = JPOGetDBInterface.getDBInstance();
        moResource = poResource;
    }

    @Override
    public void executeAction() {
        try {
            // Only new resources are counted against the freeware limit; saving an existing
            // resource is never refused.
            if(JPOInterface.getInstance().isFreewareLicense() && moResource.isNew()){

            if( JPOInterface.getInstance().readAllResources().size() >=  20){
                LOG.debug(JPOMessages.getString("str_freeware_lizenz_max_anzahl_resources").replaceAll("%res%", String.valueOf(20)));

                // The message goes to a JOptionPane in the server interface and to the error
                // handler's dialog in the app client; any other interface type only logs it.
                if( JPOInterface.getInstance() instanceof POSInterface)
                    JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), JPOMessages.getString("str_freeware_lizenz_max_anzahl_resources").replaceAll("%res%", String.valueOf(20)));
                else if( JPOInterface.getInstance() instanceof POAppClientBase){
                    JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),JPOMessages.getString("str_freeware_lizenz_max_anzahl_resources").replaceAll("%res%", String.valueOf(20)));
                }

                Desktop.getDesktop().browse(new URI("http://www.vendor.example/"));
                 // Success is fired even though nothing was saved, so listeners cannot tell a
                 // refused save from a stored one.
                 fireSuccess();
                return;
            }}
            //Check for unique names or modify names
            checkNames(moResource);

            // The written resource returned by the delegate replaces moResource, so the ID used
            // next and the public field that listeners may read both come from it.
            moResource = JPOInterface.getInstance().getBeanAccess().getResourceDelegate().writeResource(moResource, JPOInterface.getInstance().getActUser().getPTSLoginName());
            //Update resource ID changes
            moInter.updateStatus(moResource , "T_RES", "RES_ID", (int)moResource.getID());
            fireSuccess();
        } catch (Exception ex) {
            LOG.error(ex, ex);
            // The failure event carries the cause of the exception, or the exception itself
            // when its cause is missing or not an Exception.
            fireFailure(new OCFailEvent(this, ex.getCause() instanceof Exception ? (Exception)ex.getCause() : ex, -1));
        }
    }

    /**
     * Check if names are unique
     * @param poRes Resource to check the names
     */
    public static void checkNames( JPOInterfaceResource poRes){
        // nameOK records whether one full pass over all resources found no other resource using
        // the current short name.
        boolean nameOK = true;

        String lsOrigShortName = poRes.getShortName();

        POResourceTreeModel loModel = POResourceTreeModel.getInstance();
        JPOInterfaceResource[] lAllResources = loModel.getAllResources();
        // cnt keeps growing across passes, so each new clash tries the next number.
        int cnt = 1;
        do{
            for(JPOInterfaceResource loRes : lAllResources){
                String lsShortName1 = poRes.getShortName();
                String lsShortName2 = loRes.getShortName();
                // A match with the same ID is the resource itself and does not count; the short
                // names must be non-null, or equals throws.
                if(lsShortName1.equals(lsShortName2) && poRes.getID() != loRes.getID()){
                    nameOK = false;
                    // The suffix is always added to the original name, so suffixes never stack:
                    // "Crane" clashing becomes "Crane (1)", and if that is also taken the next
                    // pass gives "Crane (2)".
                    String lstrCount = " (" + cnt++ + ")";

                    // The result is kept within 20 characters by cutting the original name; for
                    // example, a 19-character name plus " (1)" (4 characters) gives 23, so end is
                    // 20 - 4 = 16.
                    int end = (lsOrigShortName.length() + lstrCount.length()) <= 20 ? lsOrigShortName.length() : 20 - lstrCount.length();
                    poRes.setShortName(lsOrigShortName.substring(0, end) + lstrCount);
                    // After a rename the pass stops, and the next pass restarts from the first
                    // resource because the new name must be checked against all of them.
                    break;
                }
            }
            // The loop ends only after a pass that found no clash.
            if(nameOK){
                break;
            }
            nameOK = true;
        }while(true);
    }
}
