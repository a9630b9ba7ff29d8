/*
 * Asks a script which panel class to use. userPanel is reset to "", getPanelClass() runs, and
 * userPanel is then read back as a Class.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.POUserExitPermanent;

import org.apache.log4j.Category;

public class TaskCreateQuantityPanel extends POUserExitPermanent {

	public TaskCreateQuantityPanel() {
		super();
	}
	

	private static Category LOG = OCLogCategory.getInstance(TaskCreateQuantityPanel.class);
	
	public Class getPanelClass() {

		if(checkLicence() && moInterpreter != null){
			try{
				moInterpreter.set("userPanel", "");
				moInterpreter.exec("getPanelClass()");
				Object loResult = moInterpreter.get("userPanel", Class.class);
				
				return (Class)loResult;
			}catch(Exception ex){
				LOG.error(ex,ex);
				// null is returned after a logged exception, when the licence check fails, and
				// when there is no interpreter.
				return null;
			}
		}
		
		return null;

	}

}
