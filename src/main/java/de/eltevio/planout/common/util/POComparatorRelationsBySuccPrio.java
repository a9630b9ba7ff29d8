/*
 * Orders relations by the priority of their successor process, lower values first; each argument
 * must be a JPOGanttRelation whose successor is a JPOGanttProcess, or the casts throw
 * ClassCastException.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;

import java.util.Comparator;

public class POComparatorRelationsBySuccPrio implements Comparator {

	public int compare (Object o1, Object o2){
		return ((JPOGanttProcess)((JPOGanttRelation)o1).getSuccObject()).getPriority() 
			- ((JPOGanttProcess)((JPOGanttRelation)o2).getSuccObject()).getPriority();
	} 

}
