/*
 * Shows a script the task's process resources and the newly added one, both as Python wrappers.
 * After the run it collects the resources the script lists in userDeletedProcRes, and callers read
 * these through getDeletedProcessResources once execution has finished.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.python.POPythonInterpreter;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.dataObjects.PyTaskResource;

import java.util.List;
import java.util.Vector;

public class TaskAfterResourceAdd extends POUserExit{
	List<PCCProcessResource> moProcResources;
	PCCProcessResource moProcRes;
	private List<PCCProcessResource> moDeletedRes = new Vector<PCCProcessResource>();
	
	
	public TaskAfterResourceAdd(List<PCCProcessResource> poProcResList, PCCProcessResource poNewProcRes) {
		super();
		moProcResources = poProcResList;
		moProcRes = poNewProcRes;
	}

	@Override
	protected void startup() {
		List<PyTaskResource> loLi = new Vector<PyTaskResource>();
		// A fresh wrapper list is built on each startup; moProcResources and moProcRes must be
		// non-null here.
		for(PCCProcessResource loP: moProcResources) {
			loLi.add(loP.getPyWrapper());
		}
		moInterpreter.set("userProcessRessources",loLi);
		moInterpreter.set("userNewProcRes",moProcRes.getPyWrapper());
	}

	@Override
	protected void cleanup() {
		moInterpreter.set("userProcessRessources",null);
		moInterpreter.set("userNewProcRes",null);
		
	}
	
	@Override
	protected void postExecution(POPythonInterpreter poInterpreter) {
		List<?> loDels = (List<?>) moInterpreter.get("userDeletedProcRes");
		if(loDels != null) {
			for(Object loTaskRes: loDels) {
				// Entries that are not PyTaskResource are skipped, and a null userDeletedProcRes
				// adds nothing. The unwrapped data objects are only ever appended, so repeated
				// runs accumulate in moDeletedRes.
				if(loTaskRes instanceof PyTaskResource) {
					PyTaskResource loTarget = (PyTaskResource)loTaskRes;
					moDeletedRes.add(loTarget.moDataObject);
				}
			}
		}
	}
	
	public List<PCCProcessResource> getDeletedProcessResources(){
		return moDeletedRes;
	}

}
