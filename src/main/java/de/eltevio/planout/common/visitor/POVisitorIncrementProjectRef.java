/*
 * Raises the reference count of each visited JPOGanttProject.
 */
package de.eltevio.planout.common.visitor;

import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;

/**
 * Erhöht den Referenzzähler aller besuchten Projekte
 *
 */
public class POVisitorIncrementProjectRef extends JOCVisitor  {

	@Override
	public void executeAction(Object obj) throws Exception {
		// Only project objects are counted, not diagrams that hold projects.
		if (obj instanceof JPOGanttProject) {
			((JPOGanttProject) obj).addReference();
		}
	}
}
