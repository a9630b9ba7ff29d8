/*
 * Asks a permanent script to build a selection dialog from the given data and frame. getDialog
 * binds userData and userFrame, runs calculateDialog(), reads the script's dialog variable and
 * then unbinds both inputs.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.Dialog.IPODialogSelectView;
import de.eltevio.planout.python.POUserExitPermanent;

import java.util.Vector;

import javax.swing.JFrame;

public class PlanningFactoryMPDialog extends POUserExitPermanent {

	private JFrame frame;

	private Vector moData;

	public PlanningFactoryMPDialog(JFrame poFrame, Vector poData) {
		super(true);
		frame = poFrame;
		moData = poData;
	}

	public IPODialogSelectView getDialog() {
		if (checkLicence() && moInterpreter != null) {
			moInterpreter.set("userData", moData);
			moInterpreter.set("userFrame", frame);
			moInterpreter.exec("calculateDialog()");
			IPODialogSelectView loDia = moInterpreter.get("dialog", IPODialogSelectView.class);
			moInterpreter.set("userData", null);
			moInterpreter.set("userFrame", null);
			return loDia;
		}
		// Without a licence or an interpreter no dialog is built, so callers must handle null.
		return null;
	}
}
