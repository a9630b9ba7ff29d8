/*
 * Asks a script for a task's label by binding the task wrapper as userTask, resetting userLabel to
 * "" and running the statement held in execute.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.python.POUserExitPermanent;

import java.util.Optional;

import org.apache.log4j.Category;

public class TaskCreateLabelText extends POUserExitPermanent{
	
	private static Category LOG = OCLogCategory.getInstance(TaskCreateLabelText.class);

	public String getLabel(POProcessAdapter poTask) {
		
		if(checkLicence() && moInterpreter != null){
			try{
				moInterpreter.set("userTask", poTask.getPyWrapper());
				moInterpreter.set("userLabel", "");
				moInterpreter.exec(execute);
				Object loResult = moInterpreter.get("userLabel", String.class);
				Optional<String> loNotNull = Optional.ofNullable((String)loResult); 
				// A null userLabel becomes "", so this path, like the failure path and the
				// unlicensed path, returns a non-null string.
				return loNotNull.orElse("");
			}catch(Exception ex){
				LOG.error(ex,ex);
				return "";
			}
		}
		
		return "";
	}

}
