package de.eltevio.common.gui;

import de.eltevio.common.license.IOCLicenseable;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * A JTabbedPane which considers if a tab is added if the component of the tab implements
 * IOCLicenseable and it is actually licensed and if the component is visible (isVisible()).
 * Tabs are only shown if they are both licensed and visible.
 */
public class OCTabbedPane extends JTabbedPane
{
    public OCTabbedPane()
    {
        super();
    }

    public OCTabbedPane(int tabPlacement)
    {
        super(tabPlacement);
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index)
    {
        if (component instanceof IOCLicenseable && !((IOCLicenseable) component).isLicensed())
        {
            return;
        }
        
        // Visibility is checked only at insertion; showing the component later does not add the
        // tab.
        if (!component.isVisible())
        {
            return;
        }
        
        super.insertTab(title, icon, component, tip, index);
    }

    
}
