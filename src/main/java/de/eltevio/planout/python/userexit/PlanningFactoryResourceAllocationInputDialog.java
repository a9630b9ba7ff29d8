/*
 * Asks a permanent script to build a resource allocation demand input dialog. One constructor
 * takes an existing process-resource entry, the other a process and a target resource. The fields
 * of the other case stay null and are bound as null. factory binds all four values, runs
 * factoryDialog(), reads the dialog variable and then nulls the inputs.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.gui.dialog.PODialogResourceAllocationDemandInputDialogBase;
import de.eltevio.planout.python.POUserExitPermanent;

public class PlanningFactoryResourceAllocationInputDialog extends POUserExitPermanent {

	
	private JPODjtFrame moFrame;
	private JPOInterfaceProcess moProc;
	private JPOInterfaceResource moTargetResource;
	private PCCProcessResource moProcRes;
	
	public PlanningFactoryResourceAllocationInputDialog(JPODjtFrame poFrame, PCCProcessResource poProcRes) {
		super(true);
		moFrame = poFrame;
		moProcRes = poProcRes;
	}
	
	public PlanningFactoryResourceAllocationInputDialog(JPODjtFrame poFrame, JPOInterfaceProcess poProc, JPOInterfaceResource poTargetResource) {
		super(true);
		moFrame = poFrame;
		moProc = poProc;
		moTargetResource = poTargetResource;
	}
	
	
	public PODialogResourceAllocationDemandInputDialogBase factory() {
		if(checkLicence() && moInterpreter != null) {
			moInterpreter.set("userFrame", moFrame);
			moInterpreter.set("userProcess", moProc);
			moInterpreter.set("userResource", moTargetResource);
			moInterpreter.set("userProcRes", moProcRes);
			moInterpreter.exec("factoryDialog()");
			PODialogResourceAllocationDemandInputDialogBase loret = moInterpreter.get("dialog", PODialogResourceAllocationDemandInputDialogBase.class);
			moInterpreter.set("userFrame", null);
			moInterpreter.set("userProcess", null);
			moInterpreter.set("userResource", null);
			moInterpreter.set("userProcRes", null);
			return loret;
		}
		// Without a licence or an interpreter no dialog is built, and the caller gets null.
		return null;
	}
}
