/*
 * Text-field editor for one of five free text properties, FREE1 to FREE5, picked by propertyIndex
 * from initComponent. When the value has changed, a write records the old string, stores the new
 * value and marks the process changed. It then runs PlanningTableFreeFieldChange with the process,
 * the old value, the new value as a string and the property key. Errors from that call are logged
 * and do not undo the stored value. getEditorValue reads the same property and gives "" when it is
 * unset.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.python.userexit.PlanningTableFreeFieldChange;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class POTableInputFreeField extends PODjtTextField implements IPOTableCategoryEditor
{
    static private Log LOG = LogFactory.getLog(POTableInputFreeField.class);


    /**
     * One-based selector set by initComponent. Values outside 1 to 5 match no case.
     */
    private int propertyIndex = 0;


    @Override
    public void writeDataToDataObject(JPODjtDataDiagram diagram, Object value)
    {
        // Unchanged input returns at once, so the property, the changed flag and
        // PlanningTableFreeFieldChange are all left untouched.
        if (!hasValueChanged()) { return; }
        if (diagram.getDataObject() instanceof JPOGanttProcess)
        {
            JPOGanttProcess process = (JPOGanttProcess) diagram.getDataObject();
            String oldValue = null;
            String propertyKey = null;
            // Each case reads the old value before overwriting it, so the change call gets the
            // before and after pair. When no case matches, oldValue and propertyKey stay null, yet
            // the process is still marked changed and the change call still runs.
            switch (propertyIndex)
            {
                case 1:
                    oldValue = process.getProperty("FREE1");
                    process.setProperty("FREE1", value);
                    propertyKey = "FREE1";
                    break;
                case 2:
                    oldValue = process.getProperty("FREE2");
                    process.setProperty("FREE2", value);
                    propertyKey = "FREE2";
                    break;
                case 3:
                    oldValue = process.getProperty("FREE3");
                    process.setProperty("FREE3", value);
                    propertyKey = "FREE3";
                    break;
                case 4:
                    oldValue = process.getProperty("FREE4");
                    process.setProperty("FREE4", value);
                    propertyKey = "FREE4";
                    break;
                case 5:
                    oldValue = process.getProperty("FREE5");
                    process.setProperty("FREE5", value);
                    propertyKey = "FREE5";
                    break;
                default:
                    break;
            }
            process.setChanged(true);
            try
            {
                // A null value is passed on as "", so the change call always gets a string. For
                // example, a null value with old value "A" passes "A" and "".
                new PlanningTableFreeFieldChange(process, oldValue, null != value ? value.toString() : "", propertyKey)
                        .execute();
            }
            catch (Exception ex)
            {
                LOG.error(ex, ex);
            }
        }
    }

    @Override
    public Object getEditorValue(Object dataObject)
    {
        Object returnValue = null;
        if (dataObject instanceof JPOGanttProcess)
        {
            JPOGanttProcess process = (JPOGanttProcess) dataObject;

            switch (propertyIndex)
            {
                case 1:
                    returnValue = process.getPropertyObject("FREE1");
                    break;
                case 2:
                    returnValue = process.getPropertyObject("FREE2");
                    break;
                case 3:
                    returnValue = process.getPropertyObject("FREE3");
                    break;
                case 4:
                    returnValue = process.getPropertyObject("FREE4");
                    break;
                case 5:
                    returnValue = process.getPropertyObject("FREE5");
                    break;
                default:
                    break;
            }
        }
        // An unset property comes back as "", so the text field is never handed null from here.
        if (null != returnValue)
        {
            return returnValue;
        }
        else
        {
            return "";
        }
    }

    @Override
    public boolean isEditable(Object dataObject)
    {
        return true;
    }

    @Override
    public void initComponent(Object[] object)
    {
        // The first parameter must be an Integer, otherwise the cast throws.
        propertyIndex = ((Integer) object[0]).intValue();
    }

}
