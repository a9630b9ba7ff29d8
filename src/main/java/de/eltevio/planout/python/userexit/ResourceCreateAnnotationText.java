/*
 * Fetches an annotation text for a resource from a permanent script's getAnnotation() function and
 * reads the result from userAnnotation.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.dataObjects.PyResource;

import org.apache.log4j.Category;

public class ResourceCreateAnnotationText extends POUserExitPermanent {

	private static Category LOG = OCLogCategory.getInstance(ResourceCreateAnnotationText.class);

	public String getAnnotation(PyResource poResource){
		if(checkLicence() && moInterpreter != null){
			try{
				moInterpreter.set("userResource", poResource);
				moInterpreter.exec("getAnnotation()");
				String lstrRet = (String)moInterpreter.get("userAnnotation", String.class);
				return lstrRet;
			}catch(Exception ex){
				LOG.error(ex,ex);
			}
			// The return value differs by case: "" after a script error, and null when the licence
			// check fails or no interpreter exists.
			return "";
		}else{
			return null;
		}
	}
}
