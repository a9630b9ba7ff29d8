package de.eltevio.common.util.filter;

import java.util.List;

/**
 * Interface for a source of objects to filter.
 * 
 */
public interface OCFilterChainSource
{
	/**
	 * @return List with objects to filter
	 */
	List<?> getFilterChainValues();


}
