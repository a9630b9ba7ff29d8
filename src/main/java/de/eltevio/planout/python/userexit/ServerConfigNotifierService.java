/*
 * Reports whether the default notifier is enabled: the script's defaultNotifierEnabled value when
 * a script exists, otherwise true.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExitPermanent;

public class ServerConfigNotifierService extends POUserExitPermanent{

	public boolean isDefaultNotifierEnabled() {
		if(existsSkript()) {
			return getInterpreter().get("defaultNotifierEnabled", Boolean.class);
		} else {
			return true;
		}
	}
	
	
}
