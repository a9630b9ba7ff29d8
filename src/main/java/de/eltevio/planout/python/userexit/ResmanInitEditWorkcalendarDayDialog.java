package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.ressourceManager.workcalendar.PODialogEditWorkcalendarDay;

/**
 * Userexit für die Initialisierung des Dialogs zum Bearbeiten eines Arbeitskalendertages.
 */
public class ResmanInitEditWorkcalendarDayDialog extends POUserExit {

	/**
	 * Dialog, welcher initalisiert werden soll. 
	 */
	private PODialogEditWorkcalendarDay moDialog = null;
	
	
	/**
	 * Konstruktor
	 * @param poDialog
	 */
	public ResmanInitEditWorkcalendarDayDialog(PODialogEditWorkcalendarDay poDialog) {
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
	 * Clears userDialog after the run so the interpreter keeps no reference to the dialog.
	 */
	@Override
	protected void cleanup(){
		moInterpreter.set("userDialog", null);
	}
}
