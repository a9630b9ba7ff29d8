/*
 * Dispatch action that removes a process together with all its recursive subprocesses from the
 * owning project in one removeProcs call and marks the project changed; a null task or one without
 * a project is ignored, and no success or failure event is fired here.
 */
package de.eltevio.planout.common.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;

import java.util.Vector;

public class PODispDeleteTask extends OCDispatchActionBase {

    protected POProcessAdapter task;

    public PODispDeleteTask(POProcessAdapter task) {
        this.task = task;
        setAutoWaitCursor(true);
    }

    @Override
	public void executeAction() {
        if (task == null) {
            return;
        }
        if (task.getProjectRef() == null) {
            return;
        }

        JPOGanttProject project = task.getProjectRef();
        Vector loSubTasks = project.getSubProcessesRecursive(task.getID());
        // sub tasks in reverse order, the task itself last
        long[] ids = new long[loSubTasks.size() + 1];
        // With subtasks [a, b, c] the array becomes [c, b, a, task]: index length-i-2 fills from
        // slot 2 down to 0.
        for (int i = 0; i < loSubTasks.size(); i++) {
            ids[ids.length - i - 2] = ((JPOInterfaceObject) loSubTasks.get(i)).getID();
        }
        ids[ids.length - 1] = task.getID();
        project.removeProcs(ids);
        project.setChanged(true);
    }
    
}
