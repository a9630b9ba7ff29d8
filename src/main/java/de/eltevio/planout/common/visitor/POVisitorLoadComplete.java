/*
 * Makes sure each visited JPOGanttProcess has its elements read, calling readElements only when
 * isLoaded reports false.
 */
package de.eltevio.planout.common.visitor;

import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

public class POVisitorLoadComplete extends JOCVisitor {

	public POVisitorLoadComplete() {
		super();
	}

	@Override
	public void executeAction(Object obj) throws Exception {
		// Objects that are not processes are ignored.
		if (obj instanceof JPOGanttProcess) {
		    // Elemente nachladen, wenn der Prozess noch nicht geladen ist
			if (!((JPOGanttProcess) obj).isLoaded()) {
                ((JPOGanttProcess) obj).readElements();
            }
		}
	}

}
