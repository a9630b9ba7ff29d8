/*
 * Hands a set of projects to a script as userProjects in startup and unbinds it in cleanup, so the
 * interpreter keeps no reference to the set.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.python.POUserExit;

import java.util.Set;

public class StudyplanningAfterSave extends POUserExit {
    private Set<PO2Project2> moProjects;

    public StudyplanningAfterSave(Set<PO2Project2> poProjects) {
        super();
        moProjects = poProjects;
    }

    protected void startup() {
        moInterpreter.set("userProjects", moProjects);
    }

    protected void cleanup() {
        moInterpreter.set("userProjects", null);
    }
}
