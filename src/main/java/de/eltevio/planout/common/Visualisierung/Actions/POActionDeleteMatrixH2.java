/*
 * Deletes the task behind a matrix toggle button and then reloads the matrix sheet, queuing the
 * delete with false and the reload with true as second argument. Its name is a fixed string, and
 * it does not override isEnabled, so the button's data object does not affect enablement.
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

public class POActionDeleteMatrixH2 extends POAbstractAction {
	
	private static ImageIcon mIcon = null;
	/**
	 * Fixed label, not read from the message bundle, although the tooltip is.
	 */
	private static String mstrName = "Version löschen";
	
	protected PODjtToggleButton moButton;
	protected POMatrixSheet moSheet;
	
	public POActionDeleteMatrixH2(PODjtToggleButton poButton, POMatrixSheet poSheet) {
		super(mstrName, mIcon);
		setToolTipText(JPOMessages.getString("str_com_ADM_delProjektVer"));
		moButton = poButton;
		moSheet = poSheet;
	}

	public void actionPerformed(ActionEvent poEvent) {
		super.actionPerformed(poEvent);
		// Any data object that is not a POProcessAdapter, null included, queues nothing.
		if (moButton.getDataObject() instanceof POProcessAdapter) {
			OCDispatchInterface loDisp = new PODispDeleteTask((POProcessAdapter)moButton.getDataObject());
			JPOInterface.getInstance().addTodoAction(loDisp, false);
			loDisp = new PODispReloadMatrixView(moSheet);
			JPOInterface.getInstance().addTodoAction(loDisp, true);
		}
	}
}
