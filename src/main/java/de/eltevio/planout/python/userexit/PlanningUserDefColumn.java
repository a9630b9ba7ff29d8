/*
 * Lets a permanent script define an extra table column. getColumnName runs getColumnName() and
 * reads userColumnName. getValue binds a process as userProcess, runs getColumnValue() and reads
 * userColumnValue. Both return null without a licence or an interpreter, and an empty string after
 * logging when the script fails.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.dataObjects.PyProcess;

import org.apache.log4j.Category;

public class PlanningUserDefColumn extends POUserExitPermanent {

	private static Category LOG = OCLogCategory.getInstance(PlanningUserDefColumn.class);

	public String getColumnName() {
		if (checkLicence() && moInterpreter != null) {
			try {
				moInterpreter.exec("getColumnName()");
				// If the script leaves a non-string here, the cast throws; the exception is caught
				// and yields an empty string.
				return (String)moInterpreter.get("userColumnName", Object.class);
			}
			catch (Exception ex) {
				LOG.error(ex, ex);
				return "";
			}
		}
		return null;
	}

	public Object getValue(PyProcess poProcess) {
		if (checkLicence() && moInterpreter != null) {
			try {
				// userProcess is never reset, so it stays bound to the last process passed in.
				moInterpreter.set("userProcess", poProcess);
				moInterpreter.exec("getColumnValue()");
				return moInterpreter.get("userColumnValue", Object.class);
			}
			catch (Exception ex) {
				LOG.error(ex, ex);
				return "";
			}
		}
		return null;
	}
}
