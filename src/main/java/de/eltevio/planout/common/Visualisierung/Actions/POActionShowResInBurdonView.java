/*
 * Opens a new burden-element view for the resources selected in the current resource sheet.
 * actionPerformed queues a PODispNewBurdonElementView and registers this action as its success
 * listener. success then gathers resource diagrams from the selected entries and diagrams. It adds
 * each diagram's resource to the new sheet's director, loads its burden elements over the current
 * sheet's time range, and sets the new sheet's time line to match. moDisp carries the dispatch
 * from actionPerformed into success, so success relies on that call order.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispNewBurdonElementView;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.gui.action.POAbstractAction;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

public class POActionShowResInBurdonView extends JPODjtAction implements OCSuccessListener
{
    private static Category LOG = OCLogCategory.getInstance(POActionShowResInBurdonView.class);

    /**
     * Set by actionPerformed and read by success to reach the new frame and sheet.
     */
    private PODispNewBurdonElementView moDisp = null;

    public POActionShowResInBurdonView(JPODjtFrame poFrame)
    {
        super(null, poFrame, null, JPOMessages.getString("POActionShowResInBurdonView.Ress_plantafel_oeffnen"));
    }

    public void actionPerformed(ActionEvent e)
    {
        moDisp = new PODispNewBurdonElementView(getFrame(), false);
        moDisp.addSuccessListener(this);
        JPOInterface.getInstance().addTodoAction(moDisp, true);

    }

    public void success(EventObject obj)
    {
        JPODjtResourceSheet loResSheet = null;
        DjtSheet loTempSheet = getSheet();
        // A Gantt sheet yields its dependent resource sheet, which may be null; a resource sheet
        // is used directly. Any other sheet leaves loResSheet null, and then nothing is loaded.
        if (loTempSheet instanceof JPODjtGanttSheet)
        {
            loResSheet = ((JPODjtGanttSheet)loTempSheet).hasDependentResourceSheet();
        }
        else if (loTempSheet instanceof JPODjtResourceSheet)
        {
            loResSheet = (JPODjtResourceSheet)loTempSheet;
        }

        if (null != loResSheet)
        {
            try
            {
                POAbstractAction.setBusyCursor(moDisp.getNewFrame());
                DjtDiagram[] loDiags = loResSheet.getSelectedDiagrams();
                DjtDiagramEntry[] loSelectedEntries = loResSheet.getSelectedEntries();

                // Selected diagrams are considered only when the selected-entries array is
                // non-null.
                if (null != loSelectedEntries)
                {
                    // The set merges the entries' diagrams with the selected diagrams without
                    // duplicates; two entries of diagram A plus selected diagrams A and B give {A,
                    // B}.
                    Set loAllDiags = new HashSet();
                    for (int i = 0; i < loSelectedEntries.length; i++)
                    {
                        loAllDiags.add(loSelectedEntries[i].getDiagram());
                    }
                    if (null != loDiags)
                    {
                        Collections.addAll(loAllDiags, loDiags);
                    }
                    POBurdonElementSheet loSheet = moDisp.getNewSheet();
                    DjtDiagram loOneDiag = null;
                    JPODjtResourceDiagram loResDiag = null;
                    for (Iterator iter = loAllDiags.iterator(); iter.hasNext();)
                    {
                        loOneDiag = (DjtDiagram)iter.next();
                        // Diagrams that are not resource diagrams are skipped.
                        if (loOneDiag instanceof JPODjtResourceDiagram)
                        {
                            loResDiag = (JPODjtResourceDiagram)loOneDiag;
                            try
                            {

                                // Resources are added one at a time, and each one triggers its own
                                // load over the full range.
                                loSheet.getDirector().addResources(
                                        Collections.singletonList((JPOInterfaceResource)loResDiag.getDataObject()));
                                // The range comes from the active sheet's time line in
                                // milliseconds, not from the resource sheet's.
                                loSheet.getDirector().loadBurdonElments(
                                        getSheet().getTimeLine().getFirstTime().getTimeInMillis(),
                                        getSheet().getTimeLine().getLastTime().getTimeInMillis());
                                loSheet.getTimeLine().setTimeRange(getSheet().getTimeLine().getFirstTime(),
                                        getSheet().getTimeLine().getLastTime());

                            }
                            catch (Exception e)
                            {
                                // A failure is logged and shown for that diagram only, and the
                                // loop continues with the next one.
                                LOG.error(e, e);
                                JOCErrorHandler.showMessageDialog(loSheet, e.getMessage());
                            }
                        }

                    }
                }
            }
            finally
            {
                // Resets the cursor on the new frame, where it was set.
                POAbstractAction.resetBusyCursor(moDisp.getNewFrame());
            }
        }

    }

}
