package de.eltevio.planout.common.beans;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JComponent;

/**
 *
 * This is the BeansBinding-Class for the TableColumn InputfieldResourceShortcut.
 *
 */

public class POTableInputResourceLabel extends JComponent implements IPOTableCategoryEditor, DjtCategoryEditor
{

    public POTableInputResourceLabel()
    {
        super();
    }

    @Override
    public void initComponent(Object[] poObject)
    {
    }
    ;

    /**
     * writes the given Value to the coresponding Field in the JPODjtDataDiagram poDiagram
     * 
     * @param poDiagram[JPODjtDataDiagram]
     *            with the jpoInterfaceObject
     * @param poValue
     *            value of the component
     */
    @Override
    public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue)
    // TODO this Method is not writeable!!!!!!       
    {
    }

    /**
     * returns the sorted short names of the used resources, separated by commas
     * 
     * {@inheritDoc}
     */
    @Override
    public Object getEditorValue(Object poDataObject)
    {
        String lstrField = "";
        if (poDataObject instanceof JPOGanttProcess)
        {
            final JPOGanttProcess loProc = (JPOGanttProcess) poDataObject;

            Vector loResources = new Vector();
            // Copies the used resources into a new Vector so sorting never reorders the process's
            // own collection.
            loResources.addAll(loProc.getUsedResources(true));

            // Sorting by short name keeps the joined text stable, for example "A1, B2, C3"
            // whatever order the process holds them in.
            Collections.sort(loResources, new Comparator()
            {
                @Override
                public int compare(Object o1, Object o2)
                {
                    return ((JPOInterfaceResource) o1).getShortName().compareTo(((JPOInterfaceResource) o2).getShortName());
                }
            });

            String lstrTemp;
            // The separator goes only between names, so one resource gives "A1" and none gives an
            // empty string.
            for (int i = 0; i < loResources.size(); i++)
            {

                lstrTemp = ((JPOInterfaceResource) loResources.get(i)).getShortName();
                if (i > 0)
                {
                    lstrField = lstrField + ", " + lstrTemp;
                }
                else
                {
                    lstrField = lstrField + lstrTemp;
                }
            }
        }
        else
        {
            // Rows that are not Gantt processes show an empty string.
            return lstrField;
        }
        return lstrField;
    }

    /**
     * returns always false because the label cannot be edited
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean isEditable(Object poDataObject)
    {
        return false;
    }

    /**
     * this method is only setted for DjtCategoryEditor
     * 
     */
    @Override
    public void setTableEntry(DjtTableEntry entry, int index, Object value)
    {

    }
}
