/*
 * Lets a permanent script take over project selection. useScript passes the flag as mbJustProjects
 * and returns the script's mbUseScript answer. facotryDialog runs facotrySelectDialog() and
 * returns the dialog the script left in userDialog. Without a licence or an interpreter, useScript
 * returns false and facotryDialog returns null.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.util.POSelectDialogInterface;
import de.eltevio.planout.python.POUserExitPermanent;

public class PlanningSelectProject extends POUserExitPermanent {

	public boolean useScript(boolean pbProjects) {
		if (checkLicence() && moInterpreter != null) {
			moInterpreter.set("mbJustProjects", pbProjects);
			moInterpreter.exec("useScript()");
			return moInterpreter.get("mbUseScript", Boolean.class);
		}
		return false;
	}

	public POSelectDialogInterface facotryDialog() {
		if (checkLicence() && moInterpreter != null) {
			moInterpreter.exec("facotrySelectDialog()");
			return moInterpreter.get("userDialog", POSelectDialogInterface.class);
		}
		return null;
	}
}
