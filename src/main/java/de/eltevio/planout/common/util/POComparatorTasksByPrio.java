/*
 * Orders Gantt processes by priority, lower values first; both arguments must be JPOGanttProcess
 * instances.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

import java.util.Comparator;

public class POComparatorTasksByPrio implements Comparator {

	public int compare (Object o1, Object o2){
		return ((JPOGanttProcess)o1).getPriority() 
		- ((JPOGanttProcess)o2).getPriority();
	} 

}
