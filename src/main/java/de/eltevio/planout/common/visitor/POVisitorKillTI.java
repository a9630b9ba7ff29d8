package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.dataObject.IPOTIProcess;

/**
 * Visitor, welcher sämtliche TI Repräsentationen eines Diagrammes ausblendet
 *
 */
public class POVisitorKillTI extends JPOVisitorGanttDiagram {

	private JPODjtFrame moFrame;
	private JPODjtSheet moSheet;

	/**
	 * Erzeuge instanz
	 *
	 */
	public POVisitorKillTI(final JPODjtFrame poFrame, final JPODjtSheet poSheet) {
		moFrame = poFrame;
		moSheet = poSheet;
	}

	/**
	 * Blende die TI Repräsentation des Diagrammeintrags aus
	 * @see de.eltevio.common.designPattern.JOCVisitor#executeAction(java.lang.Object)
	 */
	@Override
	public void executeAction(final Object poParam) {
		// Only data diagrams whose data object is a TI process are hidden. The frame and sheet
		// passed in are not used here.
		if ((poParam != null) && (poParam instanceof JPODjtDataDiagram)) {
			final JPODjtDataDiagram loDiag = (JPODjtDataDiagram)poParam;

			// Verfolge nur TI
			if (loDiag.getDataObject() instanceof IPOTIProcess) {
				// Repräsentation ausblenden
				((IPOTIProcess)loDiag.getDataObject()).hideTIRepresentation(loDiag.getEntry());
			}
		}
	}
}
