package de.eltevio.planout.common.visitor;

import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

import java.util.Vector;

/**
 * Überprüfung, ob sich in einer Menge von Prozessen solche befinden,
 * die geändert wurden seit sie zuletzt gespeichert wurden
 *
 */
public class POVisitorCheckChanges extends JOCVisitor {

    protected Vector moChangedProcs = new Vector();
    
    public POVisitorCheckChanges() {
    	super();
    }

    @Override
    public void executeAction(Object obj) throws Exception {
        // Only processes flagged as changed since their last save are collected. Other objects are
        // ignored.
        if (obj instanceof JPOGanttProcess 
        		&& ((JPOGanttProcess)obj).getChanged()) {
            moChangedProcs.add(obj);
        }
    }
    
    public boolean hasObjectsChanged() {
        return moChangedProcs.size() > 0;
    }
    
    public Vector getChangedObjects() {
        return moChangedProcs;
    }
}
