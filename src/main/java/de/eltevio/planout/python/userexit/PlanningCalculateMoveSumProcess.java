package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExitPermanent;

import java.util.List;

/**
 * Dieser UserExit dient dem Verschieben von Sammeltätigkeiten.
 * 
 */
public class PlanningCalculateMoveSumProcess extends POUserExitPermanent {
	
	/**
	 * Führt die Berechnung des Verschiebens aus, dabei werden die vor bestimmten
	 * Parameter mitgegeben.
	 * @param subProcess  Vektor mit allen Teilaufgaben, die von geändert werden muss (muss immer gesetzt sein)
	 * @param miYears Datumsintervall (Jahre), um die verschoben werden soll. (kann auch negativ sein)
	 * @param miMonths Datumsintervall (Monate), um die verschoben werden soll. (kann auch negativ sein)
	 * @param miDays Datumsintervall (Tage), um die verschoben werden soll. (kann auch negativ sein)
	 */
	public void calculate(List subProcess, int miYears, int miMonths, int miDays) {
		// There is no licence or interpreter check here, so calling this with no script loaded
		// fails with a null reference.
		moInterpreter.set("procs", subProcess);
		moInterpreter.set("years", miYears);
		moInterpreter.set("months", miMonths);
		moInterpreter.set("days", miDays);
		moInterpreter.exec("calculate()");
	}
}
