package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.dataObjects.PyProcess;

import javax.swing.Icon;

import org.apache.log4j.Category;
import org.python.core.PyList;

/**
 * Calculate icon for every column for planout task.<br />
 * Calls into the python machine are synchronized to avoid interference on user exits that are called over different threads.
 *
 */
public class TaskCreateTableIcon extends POUserExitPermanent {

    private static Category LOG = OCLogCategory.getInstance(TaskCreateTableIcon.class);

    /**
     * Liefert die Icons zur Darstellung in der UI für den übergebenen Vorgang
     */
    public Icon[] getIcons(PyProcess poProcess) {
        // Without a licence or a loaded script there is nothing to ask, so the caller gets null
        // rather than an empty array and must handle that.
        if (false == checkLicence() || null == moInterpreter) {
            return null;
        }
        try {
            // The lock is on the class, so every instance shares it and the set, exec and get on
            // the interpreter run as one unit per call.
            synchronized (TaskCreateTableIcon.class) {
                moInterpreter.set("userProcess", poProcess);
                moInterpreter.exec("calculateIcons()");
                Icon[] loResult = null;
                PyList loRet = (PyList) moInterpreter.get("icons");
                // The result always has two slots; if the script left "icons" unset both stay
                // null, and a list shorter than two makes get throw, which returns null.
                loResult = new Icon[2];
                if (null != loRet) {
                    loResult[0] = (Icon) loRet.get(0);
                    loResult[1] = (Icon) loRet.get(1);
                }
                return loResult;
            }
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
        return null;
    }


}
