/*
 * Hands a list of project IDs to a script as projectIds in startup and clears that name in
 * cleanup. The list is bound as given, not copied.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

import java.util.List;

public class ServerUpdateExchange extends POUserExit {
    private List<Number> moProjectIDs;

    public ServerUpdateExchange(List<Number> poProjectIDs) {
        super();
        moProjectIDs = poProjectIDs;
    }

    protected void startup() {
        moInterpreter.set("projectIds", moProjectIDs);
    }

    protected void cleanup() {
        moInterpreter.set("projectIds", null);
    }
}
