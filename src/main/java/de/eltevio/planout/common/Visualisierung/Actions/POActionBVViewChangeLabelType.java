package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;

import java.awt.event.ActionEvent;

/**
 * Action zum Umschalten der Art, wie die Beschriftungen im Sheet gezeichnet werden.
 */
public class POActionBVViewChangeLabelType extends JPODjtAction {

	/**
	 * Label type passed to the sheet, for example "IN" or "BH".
	 */
	private String mstrType;

	/**
	 * Erzeugt eine neue View change Action
	 * 
	 * @param poFrame
	 *            Das Frame in dem die Aktion ausgeführt wird.
	 * @param pstrName
	 *            Name der Aktion (wird im Menü angezeigt).
	 * @param pstrType
	 *            Typ der Beschriftung, z.B. "IN" oder "BH".
	 */
	public POActionBVViewChangeLabelType(JPODjtFrame poFrame, String pstrName, String pstrType) {
		super(poFrame, null, pstrName);
		mstrType = pstrType;
	}

	@Override
	public void actionPerformed(ActionEvent poEvent) {
		// The action is only usable on burden-element sheets; any other sheet raises a
		// ClassCastException.
		POBurdonElementSheet loSheet = (POBurdonElementSheet)getSheet();
		loSheet.setLabelPaintType(mstrType);
	}
}
