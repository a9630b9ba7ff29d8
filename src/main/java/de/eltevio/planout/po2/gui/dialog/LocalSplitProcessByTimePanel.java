/*
 * Builds four radio buttons in one column, one per split grid. All four share a single
 * ButtonGroup, so at most one is on. getSelectedType maps the chosen button back to its
 * ByDateSplit value.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog-Panel der Auswahl des Zeitrasters (Tag, Vor-/Nachmittag, Woche, Monat), nach dem ein
 * Prozess gesplittet wird. Vorbelegt ist der Tag.
 */
class LocalSplitProcessByTimePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * LinkedHashMap keeps insertion order, so getSelectedType checks the buttons in the order they
	 * are shown, and the map doubles as the value-to-button lookup.
	 */
	private final Map<PO2DialogSplitProcess.ByDateSplit, JRadioButton> moButtons = new LinkedHashMap<PO2DialogSplitProcess.ByDateSplit, JRadioButton>();

	public LocalSplitProcessByTimePanel() {
		super(new GridLayout(0, 1));
		ButtonGroup loGroup = new ButtonGroup();
		addButton(loGroup, PO2DialogSplitProcess.ByDateSplit.DAY, JPOMessages.getString("l_Tag"));
		addButton(loGroup, PO2DialogSplitProcess.ByDateSplit.PRE_AFT, JPOMessages.getString("AM_and_PM"));
		addButton(loGroup, PO2DialogSplitProcess.ByDateSplit.WEEK, JPOMessages.getString("l_Woche"));
		addButton(loGroup, PO2DialogSplitProcess.ByDateSplit.MONTH, JPOMessages.getString("l_Monat"));
		// This must run after the DAY button has been added; before that, the map lookup would
		// return null.
		moButtons.get(PO2DialogSplitProcess.ByDateSplit.DAY).setSelected(true);
	}

	private void addButton(ButtonGroup poGroup, PO2DialogSplitProcess.ByDateSplit poType, String pstrText) {
		JRadioButton loButton = new JRadioButton(pstrText);
		poGroup.add(loButton);
		moButtons.put(poType, loButton);
		add(loButton);
	}

	public PO2DialogSplitProcess.ByDateSplit getSelectedType() {
		for (Map.Entry<PO2DialogSplitProcess.ByDateSplit, JRadioButton> loEntry : moButtons.entrySet()) {
			if (loEntry.getValue().isSelected()) {
				return loEntry.getKey();
			}
		}
		// Fallback when no button is selected, which the DAY preselection in the constructor
		// normally prevents.
		return PO2DialogSplitProcess.ByDateSplit.DAY;
	}
}
