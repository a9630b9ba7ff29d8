/*
 * Context-menu action that opens a dialog showing the predecessor and successor relations of a
 * process diagram. actionPerformed asks isContextAction for the diagram the event belongs to. For
 * a JPODjtProcessDiagram it opens a new PODialogShowPredSucc on the frame, and for other diagram
 * types it does nothing. Without a context diagram it throws a RuntimeException whose message is
 * built from three localized strings.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogShowPredSucc;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtProcessDiagram;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import org.apache.log4j.Category;

public class POActionShowPredSuccRelations extends JPODjtAction {

    private static Category LOG = OCLogCategory.getInstance(POActionShowPredSuccRelations.class);

    /**
     * Konstruktor für Show Predecessors / Successors
     *
     *
     * @param frame
     *            JPODjtFrame
     */

    public POActionShowPredSuccRelations(JPODjtFrame frame){

        super(frame, // parent frame for action
                null, // icon
                JPOMessages.getString("POActionShowPredSuccRelations.Vorgangsverb_anzeigen") // name
        );
    }

    /**
     * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     *
     */
    @Override
    public void actionPerformed(ActionEvent ev) {

        JPODjtFrame loFrame;
        PODialogShowPredSucc loDialog;

        JPODjtDataDiagram loDiagram = isContextAction(ev);
        if (null != loDiagram) {

            // Data diagrams that are not process diagrams are passed over with no message.
            if (loDiagram instanceof JPODjtProcessDiagram) {
                JPODjtProcessDiagram loProcDiag = (JPODjtProcessDiagram)loDiagram;
                loFrame = getFrame();
                loDialog = new PODialogShowPredSucc(loFrame, loProcDiag);
                loDialog.setVisible(true);
            }
        }
        else {

            // Using the action outside a context menu is treated as an error, not silently
            // ignored. The unchecked exception propagates to whoever called actionPerformed.
            throw new RuntimeException(new StringBuilder(JPOMessages.getString("POActionShowPredSuccRelations.Dia_action")).append(
                    JPOMessages.getString("POActionShowPredSuccRelations.POAction_nur")).append(
                    JPOMessages.getString("POActionShowPredSuccRelations.Kontextmenue")).toString());
        }
    }
}
