/*
 * Orders relations by the sort number of their predecessor process and breaks ties with the
 * successor's sort number; both endpoints must be JPOGanttProcess instances.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;

import java.util.Comparator;

public class POComparatorRelationsByPredSortNo implements Comparator {

	public int compare (Object o1, Object o2){
		int liP1Sort = ((JPOGanttProcess)((JPOGanttRelation)o1).getPredObject()).getSortNumber();
		int liP2Sort = ((JPOGanttProcess)((JPOGanttRelation)o2).getPredObject()).getSortNumber();
		// Example: predecessors both at 4 with successors at 7 and 2 give 5, so the second
		// relation comes first.
		if (liP1Sort == liP2Sort)
		{
			int liS1Sort = ((JPOGanttProcess)((JPOGanttRelation)o1).getSuccObject()).getSortNumber();
			int liS2Sort = ((JPOGanttProcess)((JPOGanttRelation)o2).getSuccObject()).getSortNumber();
			return liS1Sort-liS2Sort;
		}
		else
			return liP1Sort - liP2Sort;
	} 

}
