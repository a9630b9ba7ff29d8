/*
 * Runs the update script for one project, handing it the adapter given to the constructor. Success
 * follows a normal return. Any exception is logged and reported as a failure event with a
 * localized project-data message and code 4015. No wait cursor is set for this action.
 */
package de.eltevio.planout.po2.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.PlanningStartWBUpdate;

import org.apache.log4j.Category;

/**
 * Updatet ein bestimmtes Projekt im WB.
 */
public class PO2DispUpdateWB extends OCDispatchActionBase{

    /**
     * Package-visible and assigned only in the constructor; each execution builds a new script
     * from it.
     */
    POProjectAdapter moProjekt;
    private static Category LOG = OCLogCategory.getInstance(PO2DispUpdateWB.class);
    
    
    /**Standard Konstruktor.
     */
    public PO2DispUpdateWB (POProjectAdapter poProject){
        super();
        moProjekt = poProject;
    }

    /** Dispatcher.
     */
    @Override
    public void executeAction(){
        try{
            PlanningStartWBUpdate loScript = new PlanningStartWBUpdate(moProjekt);
            loScript.execute();
            fireSuccess();
        }
        catch (Exception e){
            LOG.error(e, e);
            fireFailure(new OCFailEvent(this, JPOMessages.getString("p_po2_DUWB_errorProjektDaten"), 4015)); //$NON-NLS-1$
        }
    }
    
}
