/*
 * Lets a script list its duration methods and compute a task duration with one of them. Both calls
 * need a licence and an interpreter. Otherwise getMethodList returns an empty Vector and
 * executeMethod returns the task's current duration.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.dataObject.IPOTaskQuantity;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.exception.POScriptException;

import java.util.List;
import java.util.Vector;

public class TaskCalcDuration extends POUserExitPermanent{

	public TaskCalcDuration() {
		super();
	}
	
	public List getMethodList() throws POScriptException {
		Vector loMethods = new Vector();
		if(null != moInterpreter) {
			// Bound even without a licence, so the script-side list is reset before any call to
			// list().
			moInterpreter.set("userMethodList", loMethods);
			if(checkLicence()) {
				moInterpreter.exec("list()");
				loMethods = moInterpreter.get("userMethodList",Vector.class);
			}
			
		}
		return loMethods;
	}
	
	public long executeMethod(String pstrName, double pdQuantity, float pfScriptFactor, IPOTaskQuantity poTask, JPOGanttProcess poOriginalTask) throws POScriptException {
		// poTask must be a JPOGanttProcess, or this cast throws before the licence check is
		// reached.
		long loDuration = ((JPOGanttProcess)poTask).getDuration();
		if (checkLicence() && moInterpreter != null) {
			moInterpreter.set("userQuantity", pdQuantity);
			moInterpreter.set("userFactor", pfScriptFactor);
			moInterpreter.set("userScript", pstrName);
			moInterpreter.set("userTask", ((JPOGanttProcess)poTask).getPyWrapper());
			moInterpreter.set("userOriginalTask", poOriginalTask.getPyWrapper());
			moInterpreter.exec("calcDuration()");
			// longValue truncates toward zero, so a userDuration of 12.7 becomes 12.
			loDuration = moInterpreter.get("userDuration", Double.class).longValue();
		}

		return loDuration;
	}
}
