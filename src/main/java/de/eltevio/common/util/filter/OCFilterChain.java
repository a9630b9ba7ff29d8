package de.eltevio.common.util.filter;

import de.eltevio.planout.python.dataObjects.PyFilterChain;
import de.eltevio.planout.python.interfaces.PyDataObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A container for filters. Provides methods for using filters.
 * 
 */
public class OCFilterChain implements OCFilterChangeListener
{
	private List<OCFilter> moFilterList = new Vector<>();
	/**
	 * Holds whatever the source returned; may be null, in which case a recalc keeps the previous
	 * results.
	 */
	private List<?> moValues = null;
    /**
     * Replaced wholesale on each recalc, so getValues returns the list from the last finished run.
     */
    private volatile List<?> moReturnValues = new Vector<>();
    private final ExecutorService moRecalcExecutor = Executors.newSingleThreadExecutor();
	private Set<OCFilterChainRecalcListener> moRecalcListeners = new HashSet<>();
	private Set<OCFilterChainBeforeRecalcListener> moBeforeRecalcListeners = new HashSet<>();

	private OCFilterChainSource moSource;
	private PyFilterChain moPyWrapper = null;

	private OCFilterChainPostProcessor postProcessor;
	
	public void setPostProcessor(OCFilterChainPostProcessor postProcessor) {
		this.postProcessor = postProcessor;
	}

	private boolean disabled = false;

	/**
	 * Constructs a filter chain for a collection of objects.
	 * 
	 * @param poSource source for values
	 */
	public OCFilterChain(OCFilterChainSource poSource)
	{
		// Values are read once here and again on every filterValueChanged.
		moValues = poSource.getFilterChainValues();
		moSource = poSource;
	}

	/**
	 * Adds a filterchain listener
	 * 
	 * @param poList listener
	 */
	public void addFilterchainRecalcListener(OCFilterChainRecalcListener poList)
	{
		moRecalcListeners.add(poList);
	}

	/**
	 * Adds a filterchain before recalc listener
	 * 
	 * @param poList listener
	 */
	public void addFilterchainBeforeRecalcListener(OCFilterChainBeforeRecalcListener poList)
	{
		moBeforeRecalcListeners.add(poList);
	}

	/**
	 * Remove filterchain before recalc listener
	 * 
	 * @param poList listener
	 */
	public void removeFilterchainBeforeRecalcListener(OCFilterChainBeforeRecalcListener poList)
	{
		moBeforeRecalcListeners.remove(poList);
	}
	
	/**
	 * Remove filterchain recalc listener
	 * 
	 * @param poList listener
	 */
	public void removeFilterchainRecalcListener(OCFilterChainRecalcListener poList)
	{
		moRecalcListeners.remove(poList);
	}

	/**
	 * Fires a Filterchain event to listeners that new data has been generated.
	 * 
	 */
	private void fireFilterChainRecalcDone()
	{
		for (OCFilterChainRecalcListener moRecalcListener : moRecalcListeners) {
			moRecalcListener.filterChainRecalced(this);
		}
	}
	
	/**
	 * Fires a Filterchain event to listeners that filter will recalc data.
	 * 
	 */
	private void fireFilterChainBeforeRecalc()
	{
		for (OCFilterChainBeforeRecalcListener moBeforeRecalcListener : moBeforeRecalcListeners) {
			moBeforeRecalcListener.filterRecalcAdvertised(this);
		}
	}

	/**
	 * Sets a list of values to filter.
	 * 
	 * @param poList list
	 */
	public void setValues(List<Object> poList)
	{
		moValues = poList;
	}

	/**
	 * Returns filtered values.
	 * 
	 * @return List
	 */
	public List<?> getValues()
	{
		// May still hold earlier results while a background recalc is running.
		return moReturnValues;
	}

	/**
	 * @return List filters
	 */
	public List<OCFilter> getAllFilters()
	{
		return moFilterList;
	}

	/**
	 * @return List of GUI filters
	 */
	public List<OCGuiFilter> getAllGuiFilters()
	{
		List<OCGuiFilter> loReturn = new Vector<>();
		List<?> loAllFilters = getAllFilters();
		for (Object o : loAllFilters) {
			OCFilter loOneFilter = (OCFilter)o;
			if (loOneFilter instanceof OCGuiFilter) {
				loReturn.add((OCGuiFilter)loOneFilter);
			}
		}
		return loReturn;
	}

	/**
	 * Adds a filter to this chain.
	 * 
	 * @param poFilter filter of any type
	 */
	public void addFilter(OCFilter poFilter)
	{
		moFilterList.add(poFilter);
		// Register as listener before init so a filter that fires during init already reaches this
		// chain.
		poFilter.addFilterChangeListener(this);

        poFilter.init(this);
	}

	/**
	 * Removes a filter from this chain.
	 * 
	 * @param poFilter object of type filter
	 */
	public void removeFilter(OCFilter poFilter)
	{
		// Does not unregister this chain as the filter's listener, so a removed filter can still
		// trigger recalcs.
		moFilterList.remove(poFilter);
	}

	/**
	 * Filter the values.
	 */
	public List<Object> doFilter(List<?> poValues)
	{
		// When disabled the input list itself is returned, not a copy.
		if (!disabled) {
			List<Object> result = new ArrayList<>();
			for (Object oneObject : poValues) {
				boolean add = true;
				// An object is kept only if every filter accepts it; an empty chain keeps all
				// objects.
				for (OCFilter filter : moFilterList) {
					if (!filter.accept(oneObject)) {
						add = false;
						break;
					}
				}
				if (add)
					result.add(oneObject);
			}
			// The post-processor sees both the full input and the filtered result and may change
			// the result before it is returned.
			if(postProcessor!=null) {
				postProcessor.process((List) poValues,result);
			}
			return result;
		} else {
			return (List<Object>)poValues;
		}
	}

	/**
	 * @see OCFilterChangeListener#filterValueChanged()
	 */
	public void filterValueChanged() {
		if(!disabled) {
			// Recalcs run one after another, in order, on this chain's single background thread;
			// listeners are called on that background thread.
			moRecalcExecutor.submit(() -> {
				fireFilterChainBeforeRecalc();
				moValues =  moSource.getFilterChainValues();
                // A null from the source skips filtering but the done event still fires.
                if(null != moValues)
                {
                    moReturnValues = doFilter(moValues);
                }
                fireFilterChainRecalcDone();
            });

		}
	}

	public void filterChainSourceChanged()
	{
		filterValueChanged();
	}

	/**
	 * Resets every filter first and recalculates once at the end.
	 */
	public void resetAllFilters()
	{
		for (OCFilter loSingleFilter : moFilterList)
		{
			loSingleFilter.resetFilter();
		}
		
		filterValueChanged();
	}
	
	/**
	 * @return aktive if a filter is started in gui
	 */
	public boolean isFilterChainActive()
	{
		// True as soon as any filter reports it is in use.
		for (OCFilter f: moFilterList) {
			if (f.isFilterInUse()) {
				return true;
			}
		}
		return false;
	}


	public PyDataObject getPyWrapper()
	{
		// Created lazily and kept, so every call returns the same wrapper.
		if (null != moPyWrapper)
		{
			return moPyWrapper;
		}
		else
		{
			moPyWrapper = new PyFilterChain(this);
			return moPyWrapper;
		}
	}
	
	public void disableFilterChain() {
		disabled = true;
	}
	
	/**
	 * Re-enabling triggers a recalc, because changes made while disabled were dropped.
	 */
	public void endableFilterChain() {
		disabled = false;
		filterValueChanged();
	}
}
