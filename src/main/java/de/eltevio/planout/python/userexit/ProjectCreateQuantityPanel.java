package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.POUserExitPermanent;

import org.apache.log4j.Category;

public class ProjectCreateQuantityPanel extends POUserExitPermanent{

	/**
	 * Logger für Exceptions
	 */
	private static Category LOG = OCLogCategory.getInstance(ProjectCreateQuantityPanel.class);
	
	/**
	 * Holt die Klasse des Panels aus dem Skript.
	 * @return Klasse des Panels oder null.
	 */
	public Class getPanelClass(){
		// Null means no licence, no interpreter, or a script error that was logged.
		if(checkLicence() && moInterpreter != null){
			try{
				// Reset before each run so a class from an earlier call is not returned again.
				moInterpreter.set("userPanel", "");
				moInterpreter.exec("getPanelClass()");
				return (Class)moInterpreter.get("userPanel",Class.class );
			}catch(Exception ex){
				LOG.error(ex, ex);
				return null;
			}
		}else{
			return null;
		}
	}
}
