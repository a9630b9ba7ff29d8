package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.ressourceManager.workcalendar.PODialogEditWorkcalendarDays;

/**
 * Userexit für die Initialisierung des Dialogs zum Bearbeiten von Arbeitskalendertagen.
 */
public class ResmanInitEditWorkcalendarDaysDialog extends POUserExit {

	/**
	 * Dialog, welcher initalisiert werden soll. 
	 */
	private PODialogEditWorkcalendarDays moDialog = null;
	
	
	/**
	 * Konstruktor
	 * @param poDialog
	 */
	public ResmanInitEditWorkcalendarDaysDialog(PODialogEditWorkcalendarDays poDialog) {
		// The dialog is only stored here; it is bound in startup().
		moDialog = poDialog;
	}

	/**
	 * Übergibt den Dialog, welcher initalisiert werden soll, an das Skript.
	 */
	@Override
	protected void startup() {
		moInterpreter.set("userDialog", moDialog);
	}

	/**
	 * Uses the same binding name as the single-day variant. Cleared after the run so the dialog is
	 * not retained.
	 */
	@Override
	protected void cleanup(){
		moInterpreter.set("userDialog", null);
	}
}
