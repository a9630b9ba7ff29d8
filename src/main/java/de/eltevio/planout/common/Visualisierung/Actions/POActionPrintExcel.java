package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

/**
 * Queues an Excel export of the current sheet on the dispatcher.
 */
public class POActionPrintExcel extends JPODjtAction
{
    public POActionPrintExcel(JPODjtFrame frame)
    {
        super (frame, null, JPOMessages.getString("print.excel"));
    }
    
    public void actionPerformed(ActionEvent event)
    {
        super.actionPerformed(event);

        // The export runs as a queued dispatch action rather than directly in the event handler.
        JPOInterface.getInstance().addTodoAction (new JPODispPrintExcel(getSheet()), true);
    }
}
