/*
 * Package-private dispatch that prints one sheet through the PlanningPrintUniSheetInExcel user
 * exit. executeAction runs the script on the stored sheet, and a POScriptException is printed to
 * standard error instead of being passed on.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.PlanningPrintUniSheetInExcel;

class JPODispPrintExcel extends JPODispatchAction {

	private final DjtSheet sheet;

	public JPODispPrintExcel(DjtSheet sheet) {
		
		// Enables the base class's automatic wait cursor for this dispatch.
		setAutoWaitCursor(true);
		this.sheet = sheet;
	}

	@Override
	public void executeAction() {
		try {
			// A new script object is created on every execution.
			new PlanningPrintUniSheetInExcel(sheet).execute();
		} catch (POScriptException e) {
			e.printStackTrace();
		}
	}

	
}
