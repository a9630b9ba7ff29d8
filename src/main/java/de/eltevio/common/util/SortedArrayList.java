/*
 * Keeps an ArrayList ordered by a comparator: single adds binary-search their slot, while addAll
 * and setComparator re-sort the whole list; first and last return null when empty.
 */
package de.eltevio.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class SortedArrayList extends ArrayList
{
	private Comparator moComp;
    
	public SortedArrayList(Comparator poComp)
	{
		super();
        moComp = poComp;
    }
    
    /**
	 * Method add.
	 * 
	 * @param poObject
	 * @return boolean
	 */
	public boolean add(Object poObject)
	{
        // sort in
		int n = Collections.binarySearch(this, poObject, moComp);
		
		// A miss returns -(insertion point)-1, e.g. -3 becomes index 2; this relies on the list
		// already being sorted under moComp.
		if (n < 0) n = -n-1;
        
        super.add(n, poObject);
        
		return true;
    }

	/**
	 * The index is ignored, the object is sorted in.
	 */
	public void add(int piIndex, Object poObject)
	{
		// Delegating keeps positional inserts from breaking the order.
		add(poObject);
	}

	public void setComparator(Comparator poComp)
	{
		moComp = poComp;
		
		// sort list
		Collections.sort(this, moComp);
	}
    
	/**
	 * Method comparator.
	 * @return Comparator
	 */
	public Comparator comparator()
	{
		return moComp;
	}

	public Object first()
	{
		if (isEmpty())
		{
			return null;
		}
		else
		{
			return get(0);
		}
	}

	public Object last()
	{
		if (isEmpty())
		{
			return null;
		}
		else
		{
			return get(size()-1);
		}
	}
    
    public boolean addAll(Collection poCollection)
    {
        super.addAll(poCollection);
        
        // sort list
        Collections.sort(this, moComp);
        
        return true;
    }

}
