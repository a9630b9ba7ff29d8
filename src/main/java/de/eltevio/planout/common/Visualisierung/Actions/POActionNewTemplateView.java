/*
 * Opens the template view. The constructor registers the action with a localized name and no icon,
 * and each invocation queues a new PODispTemplateView for the action's frame with JPOInterface.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispTemplateView;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

public class POActionNewTemplateView extends JPODjtAction {

    private static String mstrName = JPOMessages
            .getString("POActionNewTemplateView.actionName");

    public POActionNewTemplateView(JPODjtFrame poFrame) {
        super(new POIdentifier("Projektplanung.Ansichten", "Vorlagenansicht"),
                poFrame, null, mstrName);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        // No selection or sheet is inspected here; the dispatch receives only the frame.
        JPOInterface.getInstance().addTodoAction(
                new PODispTemplateView(getFrame()), true);
    }

}
