/*
 * Orders relations by the priority of their predecessor process, lower values first; each argument
 * must be a JPOGanttRelation whose predecessor is a JPOGanttProcess, or the casts throw
 * ClassCastException.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;

import java.util.Comparator;

public class POComparatorRelationsByPredPrio implements Comparator {

	public int compare (Object o1, Object o2){
		return ((JPOGanttProcess)((JPOGanttRelation)o1).getPredObject()).getPriority() 
			- ((JPOGanttProcess)((JPOGanttRelation)o2).getPredObject()).getPriority();
	} 

}
