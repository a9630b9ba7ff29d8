/*
 * Runs the before-save user-exit script for a project. Then, when the pro_task_tracking property
 * is on, a separate permanent tracking script builds a change set for the same project. Groovy
 * scripts receive the project wrapper through getBindings() instead of interpreter bindings.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.exception.POScriptException;

import java.util.HashMap;
import java.util.Map;

public class ProjectBeforeSave extends POUserExit implements GroovyScriptSupport {

	private PO2Project moProject;
	
	public ProjectBeforeSave(PO2Project poProject){
		moProject = poProject;
	}
	
	@Override
	protected void startup() {
		moInterpreter.set("userProject", moProject.getPyWrapper());
	}
	
	@Override
	public void execute() throws POScriptException{
		// The user-exit script runs first, so the change set is built from the project as that
		// script left it.
		super.execute();
        
        POAppProperty loProp = JPOInterface.getPropertyInstance().get("pro_task_tracking");
        if(loProp.getBoolValue()){
        	ProjectBeforeTriggerTracking projectBeforeTriggerTracking = new ProjectBeforeTriggerTracking();
        	if(projectBeforeTriggerTracking.existsSkript()){
        		projectBeforeTriggerTracking.factoryChangeSet(moProject);
        	}
        }
	}
	
	@Override
	public Map<String, Object> getBindings() {
		Map<String, Object> binding = new HashMap<String, Object>();
		binding.put("userProject", moProject.getPyWrapper());
		return binding;
	}
}
