/*
 * Hands one saved project to a script as userProject in startup and unbinds it in cleanup, so the
 * interpreter keeps no reference to it.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.python.POUserExit;

public class ServerProjectAfterSave extends POUserExit {
    private PO2Project2 moProject;

    public ServerProjectAfterSave(PO2Project2 poProject) {
        super();
        moProject = poProject;
    }

    protected void startup() {
        moInterpreter.set("userProject", moProject);
    }

    protected void cleanup() {
        moInterpreter.set("userProject", null);
    }
}
