/*
 * Loads into the current Gantt sheet the projects that also occupy the resources selected in its
 * dependent resource sheet. For each selected capacity entry, it walks every day the entry spans
 * and asks the entry's resource for that day's burdens. It then maps each burden's process to a
 * project ID and collects the IDs in a set. IDs of projects the sheet already shows are removed,
 * and only a non-empty remainder is queued as a JPODispLoadProjectIntoMP. The inherited
 * actionPerformed runs last, after this work.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadProjectIntoMP;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPOBurdonDay;
import de.eltevio.planout.common.Visualisierung.JPODjtCapacityEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2BurdonElement;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

public class POActionOpenDependentProjects extends JPODjtAction {

    private static Category LOG = OCLogCategory.getInstance(POActionOpenDependentProjects.class);

    private static String moTitle = JPOMessages.getString("POActionOpenDependentProjects.Abh_Projekte_laden");

    public POActionOpenDependentProjects() {
        // The action is bound to whichever frame is active when it is constructed, not to a frame
        // passed in.
        super(JPOInterface.getInstance().getActiveFrame(), null, moTitle);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        DjtSheet loSheet = getSheet();
        // If the sheet is not a JPODjtGanttSheet, or it has no dependent resource sheet or no
        // selection, nothing is queued.
        if (loSheet instanceof JPODjtGanttSheet) {
            JPODjtGanttSheet loDjtSheet = (JPODjtGanttSheet) loSheet;
            JPODjtResourceSheet loResSheet = loDjtSheet.hasDependentResourceSheet();
            if (null != loResSheet) {
                DjtDiagramEntry[] loEntries = loResSheet.getSelectedEntries();
                if (null != loEntries) {
                    // A set, so a project met on several days or resources is requested only once.
                    Set<Long> loProjIds = new HashSet<Long>();
                    for (int i = 0; i < loEntries.length; i++) {
                        DjtDiagramEntry loOneEntry = loEntries[i];
                        // Selected entries that are not capacity entries are skipped.
                        if (loOneEntry instanceof JPODjtCapacityEntry) {
                            JPODjtCapacityEntry loCapEntry = (JPODjtCapacityEntry) loOneEntry;
                            // Millisecond times are divided by 86,400,000 to get whole day numbers
                            // since the epoch. For example, an entry from 172,800,000 to
                            // 259,200,000 ms gives days 2 to 3, and the loop below visits both
                            // because the end day is inclusive. Truncation means a day the entry
                            // only partly covers is still visited.
                            long llStart = loCapEntry.getStartTimeAsLong() / (1000 * 3600 * 24);
                            long llEnd = loCapEntry.getEndTimeAsLong() / (1000 * 3600 * 24);
                            for (; llStart <= llEnd; llStart++) {
                                JPODjtResourceDiagram loResDiag = (JPODjtResourceDiagram)  loCapEntry.getDiagram();
                                JPOInterfaceResource loRes = loResDiag.getResource();
                                try {
                                    // A POException for one day is logged and only that day is
                                    // skipped; the remaining days and entries still run.
                                    JPOBurdonDay loBurdonDay = loRes.getBurdons(llStart);
                                    ArrayList loBurdonVec = loBurdonDay.getBurdonObjects();
                                    // A day without a burden list contributes no project IDs.
                                    if (null != loBurdonVec) {
                                        Iterator loIter = loBurdonVec.iterator();
                                        while (loIter.hasNext()) {
                                            PO2BurdonElement loOneBurd = (PO2BurdonElement) loIter.next();
                                            // Each burden's process is looked up through
                                            // JPOInterface, and its getProjectFK value is boxed
                                            // into the set.
                                            long loProjFK = JPOInterface.getInstance().getProcess(loOneBurd.getProcID()).getProjectFK();
                                            loProjIds.add(loProjFK);
                                        }
                                    }
                                } catch (POException e) {
                                    LOG.error(e, e);
                                }
                            }
                        }
                    }
                    Vector<Long> loVec = new Vector<Long> (loProjIds);
                    // Removes IDs of projects the sheet already contains, so only projects not yet
                    // loaded are requested.
                    loVec.removeAll(loDjtSheet.getAllProjects());
                    JPODispatchAction loAction = new JPODispLoadProjectIntoMP(loDjtSheet, loVec);
                    // Queued only when an ID remains; an empty remainder queues nothing.
                    if (loVec.size() > 0)
                        JPOInterface.getInstance().addTodoAction(loAction, true);
                }
            }
        }
        // The inherited handler runs after the loading logic here, whereas the other actions call
        // it first.
        super.actionPerformed(event);
    }

}
