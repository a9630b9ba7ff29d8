package com.dlsc.djt.util;

import java.util.Vector;

/**
 * Sort a given array. 
 */
public class DjtSort {
	/**
	 * Sort a int array ascending/descending.
	 */
	public static int[] qsort(int[] a, boolean ascending) {
		if (a!=null)
			return qsort(a,0,a.length-1, ascending);
		else
			return null;
	}

	/**
	 * Sort a int array ascending.
	 */
	public static int[] qsort(int[] a) {
		return qsort(a,true);
	}

	/**
	 * Sort a int array ascending/descending between the index lo0 and hi0.
	 */
	public static int[] qsort(int[] a, int lo0, int hi0, boolean ascending) {
		int lo = lo0;
		int hi = hi0;
		
		// Ranges with one element or none are already sorted and are returned unchanged.
		if (hi0 > lo0) {
			// The pivot value is copied before swapping starts, so swaps cannot change it; for
			// example, with lo0 0 and hi0 4 it is a[2].
			int mid = a[(lo0 + hi0) / 2];
			
			while(lo <= hi) {
				if (ascending) {
					// The index bounds stop the scans at the range ends even if no element is on
					// the wrong side of the pivot.
					while((lo < hi0) && (a[lo] < mid))
						++lo;
					
					while((hi > lo0) && (a[hi] > mid))
						--hi;
				}
				else {
					while((lo < hi0) && (a[lo] > mid))
						++lo;
					
					while((hi > lo0) && (a[hi] < mid))
						--hi;
				}
				
				// Equal elements are swapped too, so both indices keep moving and runs of equal
				// values still split the range.
				if (lo <= hi) {
					DjtSort.exchange(a, lo++, hi--);
				}
			}
			
			// When the loop ends hi < lo, so the two halves lo0..hi and lo..hi0 do not overlap.
			if (lo0 < hi)
				DjtSort.qsort(a, lo0, hi, ascending);
			
			if (lo < hi0)
				DjtSort.qsort(a, lo, hi0, ascending);
		}			
		
		return a;
	}

	/**
	 * Sort a int array ascending between the index lo0 and hi0.
	 */
	public static int[] qsort(int[] a, int lo0, int hi0) {
		return qsort(a,lo0,hi0,true);
	}

	/**
	 * Sort a String array ascending/descending.
	 */
	public static String[] qsort(String[] a, boolean ascending) {
		// A null array gives null; an empty array gives hi0 -1 and is returned unchanged.
		if (a!=null)
			return qsort(a,0,a.length-1, ascending);
		else
			return null;
	}

	/**
	 * Sort a String array ascending.
	 */
	public static String[] qsort(String[] a) {
		return qsort(a,true);
	}

	/**
	 * Sort a String array ascending/descending between the index lo0 and hi0.
	 */
	public static String[] qsort(String[] a, int lo0, int hi0, boolean ascending) {
		int lo = lo0;
		int hi = hi0;
		
		if (hi0 > lo0) {
			String mid = a[(lo0 + hi0) / 2];
			
			while(lo <= hi) {
				if (ascending) {
					// Elements are compared with String.compareTo, so a null element throws
					// NullPointerException.
					while((lo < hi0) && (a[lo].compareTo(mid)<0))
						++lo;
					
					while((hi > lo0) && (a[hi].compareTo(mid)>0))
						--hi;
				}
				else {
					while ((lo < hi0) && (a[lo].compareTo(mid)>0) )
						++lo;
					
					while((hi > lo0) && (a[hi].compareTo(mid)<0))
						--hi;
				}
				
				if (lo <= hi) {
					DjtSort.exchange(a, lo++, hi--);
				}
			}
			
			if (lo0 < hi)
				DjtSort.qsort(a, lo0, hi, ascending);
			
			if (lo < hi0)
				DjtSort.qsort(a, lo, hi0, ascending);
		}			
		
		return a;
	}

	/**
	 * Sort a String array ascending between the index lo0 and hi0.
	 */
	public static String[] qsort(String[] a, int lo0, int hi0) {
		return qsort(a,lo0,hi0,true);
	}

	/**
	 * Sort a DjtSortable array ascending/descending.
	 */
	public static DjtSortable[] qsort(DjtSortable[] a, boolean ascending) {
		if (a!=null)
			return qsort(a,0,a.length-1, ascending);
		else
			return null;
	}

	/**
	 * Sort a DjtSortable array ascending.
	 */
	public static DjtSortable[] qsort(DjtSortable[] a) {
		return qsort(a,true);
	}

	/**
	 * Sort a DjtSortable array ascending/descending between the index lo0 and hi0.
	 */
	public static DjtSortable[] qsort(DjtSortable[] a, int lo0, int hi0, boolean ascending) {
		int lo = lo0;
		int hi = hi0;
		
		if (hi0 > lo0) {
			DjtSortable mid = a[(lo0 + hi0) / 2];
			
			while(lo <= hi) {
				if (ascending) {
					while((lo < hi0) && (a[lo].compareTo(mid)<0))
						++lo;
					
					while((hi > lo0) && (a[hi].compareTo(mid)>0))
						--hi;
				}
				else {
					while((lo < hi0) && (a[lo].compareTo(mid)>0))
						++lo;
					
					while((hi > lo0) && (a[hi].compareTo(mid)<0))
						--hi;
				}
				
				if (lo <= hi) {
					DjtSort.exchange(a, lo++, hi--);
				}
			}
			
			if (lo0 < hi)
				DjtSort.qsort(a, lo0, hi, ascending);
			
			if (lo < hi0)
				DjtSort.qsort(a, lo, hi0, ascending);
		}			
		
		return a;
	}

	/**
	 * Sort a DjtSortable array ascending between the index lo0 and hi0.
	 */
	public static DjtSortable[] qsort(DjtSortable[] a, int lo0, int hi0) {
		return qsort(a,lo0,hi0,true);
	}

	/**
	 * Sort a Vector object ascending/descending.
	 */
	public static Vector qsort(Vector a, boolean ascending) {
		if (a!=null)
			return qsort(a,0,a.size()-1, ascending);
		else
			return null;
	}

	/**
	 * Sort a Vector object ascending.
	 */
	public static Vector qsort(Vector a) {
		return qsort(a,true);
	}

	/**
	 * Sort a vector object array ascending/descending between the index lo0 and hi0.
	 */
	public static Vector qsort(Vector a, int lo0, int hi0, boolean ascending) {
		int lo = lo0;
		int hi = hi0;
		
		if (hi0 > lo0) {
			// The midpoint is taken from hi, which still equals hi0 at this point, so the pivot is
			// the same middle element as in the array versions.
			DjtSortable mid =(DjtSortable) a.elementAt((lo0 + hi) / 2);
			
			while(lo <= hi) {
				if (ascending) {
					// Every element must be a DjtSortable, or the cast throws ClassCastException.
					while((lo < hi0) && (((DjtSortable)a.elementAt(lo)).compareTo(mid)<0))
						++lo;
					
					while((hi > lo0) && (((DjtSortable)a.elementAt(hi)).compareTo(mid)>0))
						--hi;
				}
				else {
					while ((lo < hi0) && (((DjtSortable)a.elementAt(lo)).compareTo(mid)>0) )
						++lo;
					
					while((hi > lo0) && (((DjtSortable)a.elementAt(hi)).compareTo(mid)<0))
						--hi;
				}
				
				if (lo <= hi) {
					DjtSort.exchange(a, lo++, hi--);
				}
			}
			
			if (lo0 < hi)
				DjtSort.qsort(a, lo0, hi, ascending);
			
			if (lo < hi0)
				DjtSort.qsort(a, lo, hi0, ascending);
		}			
		
		return a;
	}

	/**
	 * Sort a Vector object ascending between the index lo0 and hi0.
	 */
	public static Vector qsort(Vector a, int lo0, int hi0) {
		return qsort(a,lo0,hi0,true);
	}

	/*--------------------------------------------------------------------------
	 * Exchange two items in an array
	 *-------------------------------------------------------------------------*/
	private static void exchange(int[] a, int i, int j) {
		int T = a[i];
		
		a[i] = a[j];
		a[j] = T;
	}

	/**
	 * Exchange two items in an array
	 */
	private static void exchange(String[] a, int i, int j) {
		String T = a[i];
		
		a[i] = a[j];
		a[j] = T;
	}

	/**
	 * Exchange two items in an array
	 */
	private static void exchange(DjtSortable[] a, int i, int j) {
		DjtSortable T = a[i];
		
		a[i] = a[j];
		a[j] = T;
	}

	/**
	 * Exchange two items in a vector
	 */
	private static void exchange(Vector a, int i, int j) {
		// The vector is changed in place through setElementAt, so its size stays the same.
		Object T = a.elementAt(i);
		
		a.setElementAt(a.elementAt(j),i);
		a.setElementAt(T,j);
	}
}
