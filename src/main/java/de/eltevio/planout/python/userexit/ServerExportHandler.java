/*
 * Lets a script decide, per object type, whether an export runs, and then hands it the document to
 * process. exportType binds object_type, runs exportNeeded() and reads back process_export;
 * execute binds document and runs execute().
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.POUserExitPermanent;

import org.apache.log4j.Category;
import org.w3c.dom.Document;

public class ServerExportHandler extends POUserExitPermanent {
    private static Category LOG = OCLogCategory.getInstance(ServerExportHandler.class);

    public boolean exportType(String pstrType) {
        // Without an interpreter no script is loaded, so no type is exported.
        if (moInterpreter != null) {
            try {
                moInterpreter.set("object_type", pstrType);
                moInterpreter.exec("exportNeeded()");
                return moInterpreter.get("process_export", Boolean.class);
            } catch (Exception ex) {
                LOG.error(ex, ex);
                return false;
            }
        } else {
            return false;
        }
    }

    public synchronized void execute(Document poDocument) {
        if (moInterpreter != null) {
            moInterpreter.set("document", poDocument);
            moInterpreter.exec("execute()");
        }
    }
}
