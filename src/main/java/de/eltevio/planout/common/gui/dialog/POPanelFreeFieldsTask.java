/*
 * Free fields of a task, with labels taken from task-specific message keys.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

/**
 * Zusatzfelder eines Vorgangs (bzw. einer Aufgabe) mit den Beschriftungen fuer Vorgaenge.
 */
public class POPanelFreeFieldsTask extends POPanelFreeFields {

	public POPanelFreeFieldsTask(String[][] pstrCatColumns) {
		// Uses the fixed identifier "Projektplanung.Vorgang" / "Zusatzfelder" for callers that
		// have none.
		this(new POIdentifier("Projektplanung.Vorgang", "Zusatzfelder"), pstrCatColumns);
	}

	public POPanelFreeFieldsTask(POIdentifier poIdentifier, String[][] pstrCatColumns) {
		super(poIdentifier, pstrCatColumns);
	}

	@Override
	protected String getFieldLabel(int piNr) {
		// For example, piNr 1 gives l_free1_Task.
		return JPOMessages.getString("l_free" + piNr + "_Task");
	}

	@Override
	protected String getCatLabel(int piNr) {
		// For example, piNr 1 gives l_freecat1_Task.
		return JPOMessages.getString("l_freecat" + piNr + "_Task");
	}
}
