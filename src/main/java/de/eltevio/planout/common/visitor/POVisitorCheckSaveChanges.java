package de.eltevio.planout.common.visitor;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;

import org.apache.log4j.Category;

/**
 * Prüfung, ob alle Änderungen der Projekte gespeichert wurden. Wenn
 * nicht gibt es die Möglichkeit zu bestimmen, was nun passieren soll.
 *
 */
public class POVisitorCheckSaveChanges extends JPOVisitorGanttDiagram {

    //mark if the visitor has canceled job
    boolean mbVisitorCanceled = false;
    
    /**
     * Passed to checkSaveChanges so that projects can be checked without asking the user.
     */
    boolean mbSuppressUserInteraction = false;
    
    private static Category LOG = OCLogCategory.getInstance(POVisitorCheckSaveChanges.class);
    
    public POVisitorCheckSaveChanges() {
    }
    
    public POVisitorCheckSaveChanges(boolean pbSuppressUserInteraction) {
        mbSuppressUserInteraction = pbSuppressUserInteraction;
    }

	/**
	 * A single refusal from checkSaveChanges sets the cancel flag for good, so the remaining
	 * projects are not asked.
	 */
	@Override
	public void executeAction(Object obj) throws Exception {
		// nach einem Abbruch werden keine weiteren Projekte mehr geprüft
    	if (mbVisitorCanceled) {
    		return;
    	}
        if (obj instanceof JPODjtDataDiagram) {
            JPODjtDataDiagram diag = (JPODjtDataDiagram) obj;
            if (diag.getDataObject() instanceof JPOGanttProject) {
                // nun wird abgefragt, ob der Projektzustand gespeichert werden soll.
                mbVisitorCanceled |= !((JPOGanttProject) diag.getDataObject()).checkSaveChanges(mbSuppressUserInteraction,true);
            }
        } else if(obj instanceof JPOGanttProject) {
            // nun wird abgefragt, ob der Projektzustand gespeichert werden soll.
            mbVisitorCanceled |= !((JPOGanttProject) obj).checkSaveChanges(mbSuppressUserInteraction,true);
        }
    }
    
    /**
     * True only if no project checked so far reported a cancel.
     */
    public boolean hasVisitorSucceeded() {
        return !mbVisitorCanceled;
    }
}
