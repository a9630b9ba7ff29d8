/*
 * Lets a permanent script decide whether a combo box list gets custom sorting, and lets it supply
 * the sorted list. Both methods pass the list as userData and need a licence and an interpreter.
 * Otherwise active returns false and sortData returns the input unchanged.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.python.POUserExitPermanent;

import java.util.List;

import org.apache.log4j.Logger;

public class PlanningCurstomComboBoxSort extends POUserExitPermanent {

	private static Logger LOG = Logger.getLogger(POProjectAdapter.class);

	public boolean active(List data) {
		if (checkLicence() && moInterpreter != null) {
			moInterpreter.set("userData", data);
			moInterpreter.exec("active()");
			return moInterpreter.get("userActive", Boolean.class);
		}
		return false;
	}

	public List sortData(List data) {
		if (checkLicence() && moInterpreter != null) {
			try {
				moInterpreter.set("userData", data);
				moInterpreter.exec("sort()");
				// The result is read back from userData, so the script must assign the sorted list
				// to that same name.
				return (List)moInterpreter.get("userData");
			}
			catch (Exception ex) {
				LOG.error(ex, ex);
				return data;
			}
		}
		return data;
	}
}
