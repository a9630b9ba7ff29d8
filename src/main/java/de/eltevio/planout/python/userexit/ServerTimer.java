/*
 * Groups four nested script exits. Three of them bind nothing in startup. ServerDBBackup binds the
 * POSInterface singleton as server, so its script can reach the server object. None of them
 * override cleanup here.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.planout.python.POUserExit;

public class ServerTimer {

    public static class ServerImportScript extends POUserExit {
        protected void startup() {

        }
    }

    public static class ServerExportScript extends POUserExit {
        protected void startup() {

        }
    }

    public static class ServerUserScriptA extends POUserExit {
        protected void startup() {

        }
    }

    public static class ServerDBBackup extends POUserExit {
        protected void startup() {
            moInterpreter.set("server", POSInterface.getInstance());
        }
    }
}
