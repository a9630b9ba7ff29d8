package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.ressourceManager.gui.dialog.PO2RMEditRecourceBaseDialog;

/**
 * Userexit für die Initialisierung des Dialogs zum Bearbeiten einer Ressource.
 */
public class ResmanInitResourceDialog extends POUserExit {

	/**
	 * Dialog, welcher verändert werden soll. 
	 */
	private PO2RMEditRecourceBaseDialog moDialog;

	/**
	 * Konstruktor
	 * @param poDialog Dialog, welcher verändert werden soll.
	 */
	public ResmanInitResourceDialog(PO2RMEditRecourceBaseDialog poDialog) {
		moDialog = poDialog;
	}

	/**
	 * Setzen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void startup() {
		// The script changes the dialog in place through this binding; nothing is read back.
		moInterpreter.set("userDialog", moDialog);
	}
	
	/**
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		// Cleared after the run so the interpreter does not keep the dialog.
		moInterpreter.set("userDialog", null);
	}
}
