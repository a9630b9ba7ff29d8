/*
 * Dispatch contract for scheduling a project: init and set methods configure the run (terminate
 * mode, dispatch type, the IgnoreBurdons flag, dialog display, extra projects) and
 * getAffectedTasks returns a Vector of tasks.
 */
package de.eltevio.planout.common.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchInterface;

import java.util.Collection;
import java.util.Vector;

public interface IPODispScheduleProject extends OCDispatchInterface {

    public void initTerminateArt(long plTerminateArt);

    public void initDispatchType(long plDispatchType);
    
    public void initIgnoreBurdons(boolean pbIgnoreBurdons);
    
    public void setShowTermDialog(boolean pbShowTermDialog);

    public void setAdditionalProjects(Collection poAdditionalProjects);

    public Vector getAffectedTasks();
}
