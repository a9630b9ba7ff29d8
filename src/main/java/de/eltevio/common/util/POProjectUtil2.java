/*
 * Maps each process under the given root, root included, to its external ID.
 */
package de.eltevio.common.util;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class POProjectUtil2
{

	public static Map<String, JPOGanttProcess> createExternalIDToProcessMapping(final JPOGanttProcess root)
	{
        final Map<String, JPOGanttProcess> ret = new HashMap<>();
        final Vector subProcessesRecursive = root.getProjectRef().getSubProcessesRecursive(root.getID());
        // Adding root here puts it in the result with its subprocesses.
        subProcessesRecursive.add(root);
        for (final Object o : subProcessesRecursive)
        {
           final JPOGanttProcess proc = (JPOGanttProcess) o;
        	// Processes with a null external ID are left out. Equal external IDs keep the last
        	// process in vector order.
        	if (null != proc.getExternalID()) {
        		ret.put(proc.getExternalID(), proc);
        	}
        }
        
		return ret;
	}
	
	
}
