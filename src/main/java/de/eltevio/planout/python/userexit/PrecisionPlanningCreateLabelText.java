/*
 * Gets a label text for a process from the script's execute() function, or null when no script
 * exists.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.python.POUserExitPermanent;

public class PrecisionPlanningCreateLabelText extends POUserExitPermanent {

	public String getLabel(JPOInterfaceProcess poProc){
		if(existsSkript()){
			moInterpreter.set("userTask", poProc);
			moInterpreter.exec("execute()");
			// String.valueOf turns a null userLabel into the text "null" rather than null.
			return String.valueOf((Object)moInterpreter.get("userLabel",String.class));
		}else{
			return null;
		}
		
	}
}
