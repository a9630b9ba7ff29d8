package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Date;

import org.apache.log4j.Category;

/**
   *
   * This is the BeansBinding-Class for the TableColumn InputfieldStartPlan.
   *
   */

public class POTableInputStartPlan extends POTableInputDate
{

    private static Category LOG = OCLogCategory.getInstance(POTableInputStartPlan.class);

    public POTableInputStartPlan()
    {
        super(true, true);
    }

    /**
     * always returns false because the value is not editable
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean isEditable(Object poDataObject)
    {
        return false;
    }

    /**
     * writes the given Value to the coresponding Field in the JPODjtDataDiagram poDiagram
     * 
     * @param poDiagram[JPODjtDataDiagram]
     *            with the jpoInterfaceObject
     * @param poValue
     *            value of the component
     */
    @Override
    public void writeDataToDataObject(final JPODjtDataDiagram poDiagram, Object poValue)
    {
        if (mbInputChanged)
        {
            // Only process adapters have this property; other rows are logged and skipped.
            if (!(poDiagram.getDataObject() instanceof POProcessAdapter))
            {

                LOG.info(JPOMessages.getString("i_Daten_bernahme_aus"));
                return;
            }

            final POProcessAdapter loProcess = (POProcessAdapter) poDiagram.getDataObject();
            Date loDate = getDate();
            // A null date is stored as null under "datestart_plan" and read back as no date.
            loProcess.setProperty("datestart_plan", loDate);
            loProcess.setChanged(true);
        }
    }

    /**
     * returns the date-value, which shold be displayed from the corresponding process
     * 
     * {@inheritDoc}
     */
    @Override
    public Date getDateValue(Object poDataObject)
    {
        Object loTemp = null;
        if (poDataObject instanceof JPOGanttProcess)
        {
            final JPOGanttProcess loProcess = (JPOGanttProcess) poDataObject;
            loTemp = loProcess.getPropertyObject("datestart_plan");
        }

        // A missing or non-Date property shows as an empty cell.
        if (loTemp instanceof Date)
        {
            return (Date) loTemp;
        }
        else
        {
            return null;
        }

    }
}
