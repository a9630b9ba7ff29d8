package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.dataObject.IPOTIProcess;

import java.text.NumberFormat;

/**
 * Visitor to recalculate the TI for all TI-processes and -resources.
 */

public class POVisitorCalcTI extends JPOVisitorGanttDiagram {
	/** frame of the diagram */
	private JPODjtFrame moFrame;

	/** current sheet */
	private JPODjtSheet moSheet;

	/** percent number-format */
	private NumberFormat moPercentFormat;
	/**
	 * These flags and bounds are not read by the shown methods.
	 */
	protected boolean mbShowColors = false;
	protected long mlStart = Long.MAX_VALUE;
	protected long mlEnd = Long.MIN_VALUE;

	/**
	 * Constructor.
	 * @param Frame : frame of the diagram.
	 * @param poSheet : current diagram sheet.
	 */
	public POVisitorCalcTI(JPODjtFrame Frame, JPODjtSheet poSheet) {
		super();
		this.moFrame = Frame;
		this.moSheet = poSheet;
		this.moPercentFormat = NumberFormat.getPercentInstance();
	}

	/** Calculates the TI-appearance for a process or Resource.
	 */
	public void executeAction(Object poParam) {
		// Only diagrams whose data object is a TI process are redrawn.
		if ((poParam != null) && (poParam instanceof JPODjtDataDiagram) && (((JPODjtDataDiagram) poParam).getDataObject() instanceof IPOTIProcess)) {
			JPODjtDataDiagram loDiag = (JPODjtDataDiagram) poParam;
			((IPOTIProcess) loDiag.getDataObject()).showTIRepresentation(loDiag.getEntry());
		}
	}
}
