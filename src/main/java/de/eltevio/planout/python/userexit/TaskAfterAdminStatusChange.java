/*
 * Gives a script the Python wrapper of a project or process, together with its old admin status,
 * as userObject and userOldStatus; cleanup unbinds both. The constructor picks the wrapper by
 * runtime type and rejects anything it cannot wrap.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.interfaces.PyDataObject;

public class TaskAfterAdminStatusChange extends POUserExit {
    private PyDataObject moTask;
    private long mlOldStatus;

    public TaskAfterAdminStatusChange(JPOGanttProcess poTask, long plOldStatus) {
        super();
        if (poTask instanceof JPOGanttProject) {
            moTask = ((JPOInterfaceProject) poTask).getPyWrapper();
        }
        // Both checks run, so a task matching both types ends with the process wrapper. If neither
        // type matches, or getPyWrapper returns null, a NullPointerException stops construction.
        if (poTask instanceof POProcessAdapter) {
            moTask = ((JPOInterfaceProcess) poTask).getPyWrapper();
        }
        if (moTask == null) {
            throw new NullPointerException();
        }
        mlOldStatus = plOldStatus;
    }

    protected void startup() {
        moInterpreter.set("userObject", moTask);
        moInterpreter.set("userOldStatus", mlOldStatus);
    }

    protected void cleanup() {
        moInterpreter.set("userObject", null);
        moInterpreter.set("userOldStatus", null);
    }
}
