package de.eltevio.common.util.filter;

import de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.IPOFilterSearch;

import javax.swing.JComponent;

/**
 * A filter with a GUI element.
 * 
 */
public abstract class OCAbstractGuiFilter extends OCAbstractFilter implements OCGuiFilter, IPOFilterSearch
{
	/**
	 * @see OCFilter#accept(Object)
	 */
	public abstract boolean accept(Object poObject);

	/**
	 * @see OCGuiFilter#getGUIComponent()
	 */
	public abstract JComponent getGUIComponent();

	/**
	 * @return value of filter for load and save
	 */
	public abstract String getValue();
	/**
	 * @param poValue is string to init filter
	 */
	public abstract void setValue(String poValue);
	
	/**
	 * The class name serves as identifier, so two filters of the same class share one identifier.
	 */
	public String getIdentifier() {
        // return the name of the implementing class as identifier for the filter
        // this should be unique enough for this use case
		return getClass().getName();
    }

    /**
     * Empty default; subclasses override it to hook into the chain they were added to.
     */
    @Override
    public void init(OCFilterChain filterChain) {
        // Nothing to do here, just a dummy getting overwritten from childs
    }


}
