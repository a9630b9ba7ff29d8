package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.IPOTIProcess;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Category;

/**
 *
 * This is the BeansBinding-Class for the TableColumn InputfieldStartActual.
 *
 */

public class POTableInputStartActual extends POTableInputDate
{

    private static Category LOG = OCLogCategory.getInstance(POTableInputStartActual.class);

    public POTableInputStartActual()
    {
        super(true, true);
    }

    /**
     * always returns false. The field is not editable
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
        // Writes only after the user changed the input, so opening and closing the editor does not
        // dirty the process.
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
                // A cleared field removes the actual start date instead of storing a date.
                loProcess.setTiStartDate(null);
            }
            else
            {
                loCal.setTime(getDate());
                // The second argument is passed through to the adapter unchanged.
                loProcess.setTiStartDate(loCal, true);
            }

            loProcess.setChanged(true);
        }
    }

    /**
     * returns the Startactual date from the process. Returnd value is null if there is no date set
     * 
     * @return Date the date-value, which should be displayed
     */
    @Override
    public Date getDateValue(Object poDataObject)
    {

        Calendar loTemp = null;
        if (poDataObject instanceof IPOTIProcess)
        {
            final IPOTIProcess loProcess = (IPOTIProcess) poDataObject;
            // Any IPOTIProcess works here, not only POProcessAdapter; a missing calendar shows as
            // an empty cell.
            loTemp = loProcess.getTiStartDate();
        }

        if (null == loTemp)
        {
            return null;
        }
        else
        {
            return loTemp.getTime();
        }
    }

}
