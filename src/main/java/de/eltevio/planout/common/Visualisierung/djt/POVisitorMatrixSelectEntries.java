/*
 * Visitor for the matrix view's diagram rows. It selects or deselects, depending on the flag given
 * at construction, every entry whose task has the given sum task among its parent processes.
 */
package de.eltevio.planout.common.Visualisierung.djt;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.visitor.JPOVisitorGanttDiagram;

/**
 * Matrixansicht: waehlt alle Diagrammeintraege aus (oder ab), deren Vorgang unter dem
 * Summenvorgang einer H2-Schaltflaeche liegt (auf jeder Ebene darunter).
 */
public class POVisitorMatrixSelectEntries extends JPOVisitorGanttDiagram {

	private final JPOGanttProcess moSumTask;

	private final boolean mbSelect;

	public POVisitorMatrixSelectEntries(JPOGanttProcess poSumTask, boolean pbSelect) {
		moSumTask = poSumTask;
		mbSelect = pbSelect;
	}

	@Override
	public void executeAction(Object poObject) throws Exception {
		// Other visited objects and a null sum task leave the selection unchanged.
		if (!(poObject instanceof JPODjtDataDiagram) || null == moSumTask) {
			return;
		}
		DjtDiagramEntry[] loEntries = ((JPODjtDataDiagram) poObject).getEntries();
		for (int i = 0; loEntries != null && i < loEntries.length; i++) {
			// Only data entries carry a task; other entries are skipped, as are data entries
			// without one.
			if (!(loEntries[i] instanceof IPODjtDataEntry)) {
				continue;
			}
			JPOGanttProcess loTask = ((IPODjtDataEntry) loEntries[i]).getDataObject();
			if (null != loTask && loTask.getParentProcess(true).contains(moSumTask)) {
				if (mbSelect) {
					loEntries[i].select();
				} else {
					loEntries[i].deselect();
				}
			}
		}
	}
}
