package de.eltevio.common.util.filter;

/**
 * Watch for changes in a filter. If value changes than call this method for
 * updating data.
 * 
 */
public interface OCFilterChangeListener
{
	/**
	 * Filter value just changed.
	 */
	void filterValueChanged();
}
