package de.eltevio.common.util.filter;

import de.eltevio.common.util.OCWildcardMatch;

import java.util.HashSet;
import java.util.Set;

/**
 * Base for some filters.
 * 
 */
public abstract class OCAbstractFilter implements OCFilter
{
    /**
     * Listeners in a HashSet: adding the same listener twice registers it once, and firing order
     * is not defined.
     */
    private Set<OCFilterChangeListener> moFilterListeners = new HashSet<>();

    /**
     * Field initialisers run before the constructor body, so moWildCardMatch already exists when
     * initWildCardMatcher is called.
     */
    protected OCAbstractFilter()
    {
        initWildCardMatcher();
    }

    protected OCWildcardMatch moWildCardMatch = new OCWildcardMatch();

    @Override
    public abstract boolean accept(Object poObject);

    @Override
    public void addFilterChangeListener(OCFilterChangeListener poListener)
    {
        moFilterListeners.add(poListener);
    }

    protected void initWildCardMatcher()
    {
        // default for matcher is case sensitive. This is ugly here for Filters, we make it Insensitive
    	moWildCardMatch.setCaseSensitive(false);
    }
    
    protected void fireFilterValueChanged() {
    	moFilterListeners.forEach(OCFilterChangeListener::filterValueChanged);
    }
}
