package de.eltevio.planout.python.userexit;

import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.exception.POScriptException;

/**
 * Runs the script's execute() with the sheet to print to Excel bound as userSheet; does nothing
 * when no script is installed.
 */
public class PlanningPrintUniSheetInExcel extends POUserExitPermanent {

	private DjtSheet moSheet;

	public PlanningPrintUniSheetInExcel(DjtSheet poSheet) {
		moSheet = poSheet;
	}

	public void execute() throws POScriptException {
		if (moInterpreter != null) {
			// The name userSheet is what the script sees during execute().
			moInterpreter.set("userSheet", moSheet);
			moInterpreter.exec("execute()");
			// Unbound afterwards so the interpreter keeps no reference to the sheet; an exception
			// from exec skips this step.
			moInterpreter.set("userSheet", null);
		}
	}
}
