/*
 * Binds a set of projects and two Exchange flags for a script as userProjects, userUpdateExchange
 * and userDeleteExchange. cleanup sets all three names back to null.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.python.POUserExit;

import java.util.Set;

public class StudyplanningBeforeSave extends POUserExit {
    private Set<PO2Project2> moProjects;
    /**
     * The flags are fixed at construction. Any value the script assigns to userUpdateExchange or
     * userDeleteExchange is not read back here.
     */
    private boolean mbUpdateExchange;
    private boolean mbDeleteExchange;

    public StudyplanningBeforeSave(Set<PO2Project2> poProjects, boolean pbUpdateExchange, boolean pbDeleteExchange) {
        super();
        moProjects = poProjects;
        mbUpdateExchange = pbUpdateExchange;
        mbDeleteExchange = pbDeleteExchange;
    }

    protected void startup() {
        moInterpreter.set("userProjects", moProjects);
        moInterpreter.set("userUpdateExchange", mbUpdateExchange);
        moInterpreter.set("userDeleteExchange", mbDeleteExchange);
    }

    protected void cleanup() {
        moInterpreter.set("userProjects", null);
        moInterpreter.set("userUpdateExchange", null);
        moInterpreter.set("userDeleteExchange", null);
    }
}
