/*
 * Runs an import of a DOM document through the universal interface, reached via the JPOInterface
 * singleton, when the dispatcher executes the action. The constructor keeps the document and
 * registers success and fail listeners that do nothing.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.util.EventObject;

import org.w3c.dom.Document;

public class PODispImportXMLFile extends JPODispatchAction {
    private Document moDoc;

    public PODispImportXMLFile(Document aoDoc) {
        moDoc = aoDoc;
        addSuccessListener(new OCSuccessListener() {
            public void success(EventObject obj) {
            };
        });
        addFailListener(new OCFailListener() {
            public void fail(OCFailEvent obj) {
            }
        });
    }

    public void executeAction() {
        try {
            JPOInterface.getInstance().getBeanAccess().getUniversalInterface().runImport(moDoc);
        } catch (Exception ex) {
            // Any exception from the import is only printed. The shown code fires neither success
            // nor failure from here.
            ex.printStackTrace();
        }
    }
}
