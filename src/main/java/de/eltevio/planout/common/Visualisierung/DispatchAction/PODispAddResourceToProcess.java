/*
 * Dispatch action built from a target process and resource, an amount, and a process and resource
 * to reduce.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;

/**
 * Dispatch action to add a resource to a process; currently without effect.
 * 
 * 
 */
public class PODispAddResourceToProcess extends OCDispatchActionBase {

	/**
	 * None of the five arguments is stored in a field, so later calls see none of them.
	 */
	public PODispAddResourceToProcess(JPOInterfaceProcess targetProcess, JPOInterfaceResource targetResource, long amount, JPOInterfaceProcess reduceProcess,
			JPOInterfaceResource reduceResource) {

	}

	@Override
	public void executeAction() {

	}

}
