/*
 * Reports a free-field change on a process to a script. startup binds the process, the old value,
 * the new value and the property key as userProcess, userOldValue, userNewValue and
 * userPropertyKey.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.python.POUserExit;

public class PlanningTableFreeFieldChange extends POUserExit {

	private JPOGanttProcess moProc;

	private String mstrOldValue;

	private String mstrNewValue;

	private String mstrPropertyKey;

	public PlanningTableFreeFieldChange(JPOGanttProcess poProc, String pstrOldValue, String pstrNewValue, String pstrPropertyType) {
		moProc = poProc;
		mstrOldValue = pstrOldValue;
		mstrNewValue = pstrNewValue;
		// The constructor's property type argument is stored and exposed to the script as the
		// property key.
		mstrPropertyKey = pstrPropertyType;
	}

	@Override
	protected void startup() {
		// With no interpreter none of the four values is bound.
		if (null != moInterpreter) {
			moInterpreter.set("userProcess", moProc);
			moInterpreter.set("userOldValue", mstrOldValue);
			moInterpreter.set("userNewValue", mstrNewValue);
			moInterpreter.set("userPropertyKey", mstrPropertyKey);
		}
	}
}
