package de.eltevio.planout.common.Visualisierung.djt;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

/**
 * Diagrammeintrag (Balken, Meilenstein), der einen Vorgang darstellt.
 */
public interface IPODjtDataEntry {

	void setDataObject(JPOGanttProcess poTask);

	/**
	 * @return der dargestellte Vorgang, null wenn keiner gesetzt ist
	 */
	JPOGanttProcess getDataObject();

	/** Markierung fuer ausgehende Multiprojekt-Verknuepfung (rechts am Balken). */
	void setMPLinkEast(boolean pbIsLinkSource);

	/** Markierung fuer eingehende Multiprojekt-Verknuepfung (links am Balken). */
	void setMPLinkWest(boolean pbIsLinkTarget);

	/**
	 * Reads back the flags from setMPLinkEast and setMPLinkWest. Each side has its own setter, so
	 * both may be true at once.
	 */
	boolean isMPLinkEast();

	boolean isMPLinkWest();
}
