package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.python.POUserExitPermanent;

import org.apache.log4j.Category;

public class ProjectCreateLabelText extends POUserExitPermanent{

	/**
	 * Logger für Exceptions
	 */
	private static Category LOG = OCLogCategory.getInstance(ProjectCreateLabelText.class);

	/**
	 * Holt den Labeltext für das mitgegebene Projekt aus dem Skript
	 * @param poTask Projekt, für welches das Label erzeugt wird.
	 * @return Text, welcher im Label zusätzlich angezeigt wird.
	 */
	public String getLabel(POProjectAdapter poTask){
		// Without licence or interpreter, and after any script error (which is logged), the result
		// is the empty string.
		if(checkLicence() && moInterpreter != null){
			try{
				moInterpreter.set("userProject", poTask.getPyWrapper());
				// Reset before each run so a script that sets nothing yields an empty label rather
				// than the previous one.
				moInterpreter.set("userLabel", "");
				moInterpreter.exec("execute()");
				return (String)moInterpreter.get("userLabel", String.class);
			}catch(Exception ex){
				LOG.error(ex, ex);
			}
			return "";
		}else{
			return "";
		}
	}
}
