/*
 * Gives Python scripts a view of an OCFilterChain. The lists of filters are read from the chain,
 * and filters are added to or removed from it directly, so this wrapper keeps no copy of its own.
 */
package de.eltevio.planout.python.dataObjects;

import de.eltevio.common.util.filter.OCFilter;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.common.util.filter.OCGuiFilter;
import de.eltevio.planout.python.interfaces.PyDataObject;

import java.util.List;

public class PyFilterChain implements PyDataObject
{
    /**
     * Raw-typed OCFilterChain, hence the unchecked suppression. The field is public, so callers
     * can replace the chain that every method below forwards to.
     */
    @SuppressWarnings("unchecked")
    public OCFilterChain moDataObject = null;

    public PyFilterChain(OCFilterChain poFilterChain)
    {
        this.moDataObject = poFilterChain;
    }

    public List<OCFilter> getAllFilers()
    {
        return this.moDataObject.getAllFilters();
    }

    public List<OCGuiFilter> getAllGuiFilters()
    {
        return this.moDataObject.getAllGuiFilters();
    }

    @SuppressWarnings("unchecked")
    public void addFilter(OCFilter poFilter)
    {
        this.moDataObject.addFilter(poFilter);
    }

    public void removeFilter(OCFilter poFilter)
    {
        this.moDataObject.removeFilter(poFilter);
    }
}
