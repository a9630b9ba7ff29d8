/*
 * Runs PlanningFixProcess for one Gantt process, passing it the process and the boolean flag given
 * to the constructor unchanged. Success is fired after the script returns. Any exception is logged
 * and reported as a failure event with a localized message and code 4015. Unlike the import and
 * export actions, this action turns on no wait cursor.
 */
package de.eltevio.planout.po2.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.PlanningFixProcess;

import org.apache.log4j.Category;

/**
 * Prozess fixieren bzw. die Fixierung aufheben.
 */
public class PO2DispFixProcess extends OCDispatchActionBase {
    private JPOGanttProcess moProc = null; 
    private boolean mbFix = false;
    private static Category LOG = OCLogCategory.getInstance(PO2DispFixProcess.class);

    /**Konstruktor.
     * 
     * @param poProc
     * @param pbFix
     */
    public PO2DispFixProcess(JPOGanttProcess poProc, boolean pbFix){
        super();
        moProc = poProc;
        mbFix = pbFix;
    }

    /**
     * Führt das Fixier-Skript für den Prozess aus.
     */
    public void executeAction() {
        try {
            // A new script object is built on every execution, so repeated runs always use the
            // process and flag fixed at construction.
            PlanningFixProcess loScript = new PlanningFixProcess(moProc, mbFix);
            loScript.execute();
            fireSuccess();
        }
        catch (Exception e) {
            LOG.error(e, e);
            fireFailure(new OCFailEvent(this, JPOMessages.getString("p_po2_DFP_errorexecAktion"), 4015)); //$NON-NLS-1$
        }
    }

}
