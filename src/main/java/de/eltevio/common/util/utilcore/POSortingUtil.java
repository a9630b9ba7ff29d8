/*
 * Copies a set into a new Vector and sorts that copy with the given comparator, leaving the set
 * itself untouched.
 */
package de.eltevio.common.util.utilcore;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class POSortingUtil
{
	public static <E> List<E> getSortetList(Set<E> poTarget, Comparator<E> poComparator)
	{
		List<E> loReturnList = new Vector<>();
		loReturnList.addAll(poTarget);
		Collections.sort(loReturnList, poComparator);

		return loReturnList;
	}
}
