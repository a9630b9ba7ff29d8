/*
 * A script exit that binds no variables, because startup does nothing.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

public class ServerTestScript extends POUserExit {
    protected void startup() {

    }
}
