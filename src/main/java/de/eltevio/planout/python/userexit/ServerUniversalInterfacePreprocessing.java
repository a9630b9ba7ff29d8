/*
 * Passes one File to a script as userFile in startup; no cleanup override unbinds it.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

import java.io.File;

public class ServerUniversalInterfacePreprocessing extends POUserExit {
    private File file;

    public ServerUniversalInterfacePreprocessing(File file) {
        this.file = file;
    }

    protected void startup() {
        moInterpreter.set("userFile", file);
    }
}
