package de.eltevio.common.util.filter;

import javax.swing.JComponent;

/**
 * A filter with a GUI element.
 * 
 */
public interface OCGuiFilter extends OCFilter
{
	/**
	 * @return GUI element for filter
	 */
	JComponent getGUIComponent();
}
