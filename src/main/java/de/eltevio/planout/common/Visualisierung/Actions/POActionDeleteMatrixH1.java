/*
 * Deletes the task behind a matrix toggle button and then reloads the matrix sheet, both through
 * the shared to-do list. The delete is queued with false as second argument and the reload after
 * it with true. isEnabled also requires the button to carry a data object.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCDispatchInterface;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReloadMatrixView;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.djt.PODjtToggleButton;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dispatcher.PODispDeleteTask;
import de.eltevio.planout.common.gui.action.POAbstractAction;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class POActionDeleteMatrixH1 extends POAbstractAction {
	
	/**
	 * Null icon handed to the superclass.
	 */
	private static ImageIcon mIcon = null;
	private static String mstrName = JPOMessages.getString("str_com_ADM_delvariante");
	
	protected PODjtToggleButton moButton;
	protected POMatrixSheet moSheet;
	
	public POActionDeleteMatrixH1(PODjtToggleButton poButton, POMatrixSheet poSheet) {
		super(mstrName, mIcon);
		setToolTipText(JPOMessages.getString("str_com_ADM_tooltipdelvariante"));
		moButton = poButton;
		moSheet = poSheet;
	}

	public void actionPerformed(ActionEvent poEvent) {
		super.actionPerformed(poEvent);

		// Only a process-backed button leads to a delete; any other data object queues neither
		// dispatch.
		if (moButton.getDataObject() instanceof POProcessAdapter) {
			OCDispatchInterface loDisp = new PODispDeleteTask((POProcessAdapter)moButton.getDataObject());
			JPOInterface.getInstance().addTodoAction(loDisp, false);
			loDisp = new PODispReloadMatrixView(moSheet);
			JPOInterface.getInstance().addTodoAction(loDisp, true);
		}
	}
	
	/**
	 * False when the superclass disables the action or the button has no data object; e.g. an
	 * enabled action on an empty button gives false.
	 */
	public boolean isEnabled() {
		if (!super.isEnabled()) 
			return false;
		if (moButton.getDataObject() == null)
			return false;
		return true;
	}
}
