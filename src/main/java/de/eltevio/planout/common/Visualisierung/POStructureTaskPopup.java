/*
 * Table entry popup for structure tasks, whose init only delegates to the inherited one.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.planout.common.Visualisierung.Listeners.POTableEntryPopup;

public class POStructureTaskPopup extends POTableEntryPopup {

	@Override
	public void init(DjtDiagram poDiag) {
		super.init(poDiag);
	}
}
