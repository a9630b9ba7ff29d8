package de.eltevio.common.util.filter;

/**
 * A filter.
 * 
 */
public interface OCFilter
{
	/**
	 * @param poObject object to test
	 * @return true if filter accepts the object
	 */
	boolean accept(Object poObject);

	/**
	 * @param poListener listener for changes to filter
	 */
	void addFilterChangeListener(OCFilterChangeListener poListener);

	/**
	 * reset the filter
	 */
	void resetFilter();

	/**
	 * @return true if filter is not set to empty state
	 */
    boolean isFilterInUse();

    /**
	 * getLabel, label should be filled by default filter
	 * 	to differentiate between the filters used in gui (searchPanel)
	 * @return String
	 */
	String getLabel();

    /**
     * Called by OCFilterChain.addFilter after the chain has registered itself as change listener.
     */
    void init(OCFilterChain poFilterChain);
}
