/*
 * Lets a script replace a task's table value with a formatted value for the Gantt chart. The task
 * and the original value are bound as script variables, and the script function
 * formatReplacement() runs. Its userReplacement variable is then read back and converted to
 * POFormattedTableValue, and on no replacement or on any error null is returned.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.djt.POFormattedTableValue;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.dataObjects.PyProcess;

import org.apache.log4j.Category;
import org.python.core.Py;
import org.python.core.PyObject;

/**
 * Calculate formatting for table values how they should appear in gantt chart.
 *
 */
public class TaskFormatGanttTableValue extends POUserExitPermanent{

    private static Category LOG = OCLogCategory.getInstance(TaskFormatGanttTableValue.class);

    public POFormattedTableValue formatReplacementObject(Object poOriginalValue, PyProcess poTask) {
        if (false == checkLicence() || null == moInterpreter) {
            return null;
        }
        try {
            moInterpreter.set("userTask", poTask);
            moInterpreter.set("userOriginalValue", poOriginalValue);
            // userReplacement is reset before each run so that, when the script assigns nothing, a
            // replacement left over from an earlier call is not returned again.
            moInterpreter.set("userReplacement", null);
            moInterpreter.exec("formatReplacement()");

            PyObject loTemp = moInterpreter.get("userReplacement");
            POFormattedTableValue loReplacer = null;
            // A conversion to the wrong type throws inside the try, so the error is logged and the
            // method returns null rather than propagating it.
            if (null != loTemp) {
                loReplacer = (POFormattedTableValue) Py.tojava(loTemp, POFormattedTableValue.class);
            }
            return loReplacer;
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
        return null;
    }
}
