package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Category;

/**
 *
 * This is the BeansBinding-Class for the TableColumn InputfieldStartdate.
 *
 */

public class POTableInputStartdate extends POTableInputDate
{

    private static Category LOG = OCLogCategory.getInstance(POTableInputStartdate.class);

    public POTableInputStartdate()
    {
        super(true, true);
    }

    /**
     * always retruns false. The Component is not editable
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
            Calendar loCal = Calendar.getInstance();
            if (!(poDiagram.getDataObject() instanceof POProcessAdapter))
            {

                LOG.info(JPOMessages.getString("i_Daten_bernahme_aus"));
                return;
            }
            final POProcessAdapter loProcess = (POProcessAdapter) poDiagram.getDataObject();
            if (null == getDate())
            {
                // A cleared field is stored as -1, but getDateValue treats only 0 as "no date", so
                // -1 reads back as an epoch-based date.
                loProcess.setStartDate(-1L);
            }
            else
            {
                loCal.setTime(getDate());
                loProcess.setStartDate(loCal);
            }
            loProcess.setChanged(true);
        }
    }

    /**
     * return the start date of the corresponding process. If there is no date set, it will return null
     * 
     * {@inheritDoc}
     */
    @Override
    public Date getDateValue(Object poDataObject)
    {
        // Unchecked cast: any row that is not a JPOGanttProcess throws ClassCastException here.
        final JPOGanttProcess loProcess = (JPOGanttProcess) poDataObject;
        final long llTemp = loProcess.getStartDateS();
        // A start of 0 means no date is set.
        if (0L == llTemp)
        {
            return null;
        }
        else
        {
            return new Date(llTemp);
        }
    }
}
