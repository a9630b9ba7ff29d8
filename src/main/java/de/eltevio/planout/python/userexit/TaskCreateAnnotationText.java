/*
 * Asks a script for the annotation text of a data object. It binds userProcess, resets
 * userAnnotation to "", runs getAnnotation() and returns userAnnotation.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.interfaces.PyDataObject;

import org.apache.log4j.Category;

public class TaskCreateAnnotationText  extends POUserExitPermanent{
	
	private static Category LOG = OCLogCategory.getInstance(TaskCreateAnnotationText.class);
	
	public String getAnnotation(PyDataObject poProcess) {

		if(checkLicence() && moInterpreter != null){
			try{
				moInterpreter.set("userProcess", poProcess);
				moInterpreter.set("userAnnotation", "");
				moInterpreter.exec("getAnnotation()");
				Object loResult = moInterpreter.get("userAnnotation", String.class);
				
				return (String)loResult;
			}catch(Exception ex){
				LOG.error(ex,ex);
				return "";
			}
		}
		
		// There are three outcomes: the script's text, "" after a logged exception, and null when
		// there is no licence or no interpreter.
		return null;

	}

}
