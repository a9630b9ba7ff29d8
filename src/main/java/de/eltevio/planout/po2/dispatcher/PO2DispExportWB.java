/*
 * Runs the planning export script as a dispatcher action under an automatic wait cursor. A normal
 * return fires success. Any exception from creating or running the script is logged and turned
 * into a failure event with a localized message and code 4016.
 */
package de.eltevio.planout.po2.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.PlanningExportScript;

import org.apache.log4j.Category;

/**
 * Startet das WB-Export Skript.
 */
public class PO2DispExportWB extends OCDispatchActionBase{

    private static Category LOG = OCLogCategory.getInstance(PO2DispImportWB.class);

    /**Standard Konstruktor.
     */
    public PO2DispExportWB(){
        super();
        setAutoWaitCursor(true);
    }

    
    /** Dispatcher.
     */
    @Override
    public void executeAction(){
        try{
            PlanningExportScript loScript = new PlanningExportScript();
            loScript.execute();
            // fireSuccess is inside the try, so an exception thrown while firing success is also
            // reported as a failure.
            fireSuccess();
        }
        catch (Exception e){
            LOG.error(e, e);
            fireFailure(new OCFailEvent(this, JPOMessages.getString("p_po2_DEWB_errorexecSkript"), 4016)); //$NON-NLS-1$
        }
    }
}
