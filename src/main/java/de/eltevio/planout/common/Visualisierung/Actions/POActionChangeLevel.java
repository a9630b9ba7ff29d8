/*
 * Base for actions that change the level of diagrams on a Gantt sheet. actionPerformed is final
 * and chooses its targets in a fixed way: the diagram the context menu was opened on, or else the
 * sheet's selected diagrams. A subclass builds the dispatch for those diagrams, and this class
 * queues it on the shared interface.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCDispatchInterface;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ImageIcon;

public abstract class POActionChangeLevel extends JPODjtAction {

    public POActionChangeLevel(JPODjtFrame frame, ImageIcon icon, String strName) {
        super(frame, icon, strName);
    }

    public POActionChangeLevel(POIdentifier poIdentifier, JPODjtFrame frame, ImageIcon icon, String strName) {
        super(poIdentifier, frame, icon, strName);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);

        OCDispatchInterface loDisp = null;

        Vector loDiags = new Vector();
        JPODjtDataDiagram loDiag = isContextAction(e);

        // A context diagram takes precedence, and in that case only that one diagram is passed on,
        // even when other diagrams are selected.
        if (null != loDiag) {
            loDiags.add(loDiag);

            if (getSheet() instanceof JPODjtGanttSheet) {
                loDisp = factoryDispatcherObject((JPODjtGanttSheet) getSheet(), loDiags);
            }
        } else {
            if (null != getSheet() && getSheet() instanceof JPODjtGanttSheet) {
                Vector loTemp = getSelectedDiagrams();
                // The selection is used only when it holds at least one diagram.
                if (null != loTemp && loTemp.size() >= 1) {
                    loDisp = factoryDispatcherObject((JPODjtGanttSheet) getSheet(), loTemp);
                }
            }
        }

        // loDisp stays null when there is no target or the sheet is not a JPODjtGanttSheet, and in
        // that case null is what gets handed to addTodoAction.
        JPOInterface.getInstance().addTodoAction(loDisp, true);
    }

    /**
     * Called with a non-empty vector of diagrams and the Gantt sheet they belong to.
     */
    protected abstract OCDispatchActionBase factoryDispatcherObject(JPODjtGanttSheet poSheet,
            Vector poDiags);

}
