/*
 * Colour-mode action that passes BURD_VIEW_TASK and its localised name to POActionViewColor, which
 * does all the work; it sets no icon.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

/**
 * Action die die Visualisierungsart auf Vorgänge setzt
 */
public class POActionBVViewColorTask extends POActionViewColor {

	private static final long serialVersionUID = 1460689803449966024L;


	/**
	 * Initialisiere Aktion
	 */
	public POActionBVViewColorTask(JPODjtFrame poFrame) {
		super(poFrame, null, JPOMessages.getString(POEnumViewColor.BURD_VIEW_TASK.getNameProperty()), POEnumViewColor.BURD_VIEW_TASK);
	}

}
