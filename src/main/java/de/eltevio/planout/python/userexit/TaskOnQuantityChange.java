/*
 * Hands a task's quantity change to a script: the constructor stores the task and the old and new
 * values, and startup() binds them as userProcess, userOldValue and userNewValue. Unlike the other
 * exits it extends POUserExit, so when startup() runs is decided by that base class.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.python.POUserExit;

public class TaskOnQuantityChange extends POUserExit{

    private JPOInterfaceProcess moProc;
    private double mdOldValue;
    private double mdNewValue;

    public TaskOnQuantityChange(JPOInterfaceProcess poProc, double pdOldValue, double pdNewValue){
        super();
        moProc = poProc;
        mdOldValue = pdOldValue;
        mdNewValue = pdNewValue;
    }

    @Override
    protected void startup() {
        // Without an interpreter, startup binds nothing and returns quietly.
        if(null == moInterpreter){
            return;
        }
        moInterpreter.set("userProcess", moProc);
        moInterpreter.set("userOldValue", mdOldValue);
        moInterpreter.set("userNewValue", mdNewValue);
    }


}
