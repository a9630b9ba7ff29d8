/*
 * Runs the planning import script as a dispatcher action under an automatic wait cursor. A normal
 * return fires success. Any exception from creating or running the script is logged and turned
 * into a failure event with its own localized message and code 4015.
 */
package de.eltevio.planout.po2.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.PlanningImportScript;

import org.apache.log4j.Category;

/**
 * Startet das WB-Import Skript
 */
public class PO2DispImportWB extends OCDispatchActionBase{

    private static Category LOG = OCLogCategory.getInstance(PO2DispImportWB.class);

    /**Standard Konstruktor.
     */
    public PO2DispImportWB(){
        super();
        setAutoWaitCursor(true);
    }

    
    /** Dispatcher.
     */
    @Override
    public void executeAction(){
        try{
            PlanningImportScript loScript = new PlanningImportScript();
            loScript.execute();
            // Success is fired only after execute returns without throwing.
            fireSuccess();
        }
        catch (Exception e){
            LOG.error(e, e);
            fireFailure(new OCFailEvent(this, JPOMessages.getString("p_po2_DIWB_errorexecSkript"), 4015)); //$NON-NLS-1$
        }
    }
}
