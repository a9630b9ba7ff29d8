package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;

/**
 * Verringert den Referenzzähler aller besuchten Projekte
 *
 */
public class POVisitorDecrementProjectRef extends JPOVisitorGanttDiagram  {

	/**
	 * Project diagrams and bare projects each lose one reference per visit. Visiting both for the
	 * same project counts twice.
	 */
	@Override
	public void executeAction(Object obj) throws Exception {
			// Objekt ist ein Projektdiagramm oder ein Projekt
            if (obj instanceof JPODjtDataDiagram) {
                JPODjtDataDiagram diag = (JPODjtDataDiagram) obj;
                if (diag.getDataObject() instanceof JPOGanttProject) {
                    // nun wird gezählt
                    ((JPOGanttProject) diag.getDataObject()).removeReference();
                }
            } else if(obj instanceof JPOGanttProject) {
                // nun wird gezählt
                ((JPOGanttProject) obj).removeReference();
            }
	}
}
