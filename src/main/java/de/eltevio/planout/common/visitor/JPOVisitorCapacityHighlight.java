/*
 * Highlights, in each visible resource diagram, the share of each day's capacity that comes from a
 * selected diagram's process and its sub-tree. executeAction first resets every capacity entry to
 * its summed burdens with details hidden. It then walks each day between the selected diagram's
 * earliest and latest time, sums the burdens whose process isBurdonOrigin accepts, and splits the
 * entry's capacity into three coloured detail parts. The day range is fixed in the constructor, so
 * the visitor reflects the selection's times at the moment it was created.
 */
package de.eltevio.planout.common.visitor;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOBurdonDay;
import de.eltevio.planout.common.Visualisierung.JPODjtCapacityEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtCapacityEntryAbsolute;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceBurdonElement;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.PCCProcessResource;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 *  Visitor to highlight all capacities for a dedicated task and the whole sub-tree
 */

public class JPOVisitorCapacityHighlight extends JPOVisitorGanttDiagram {
    private static Category LOG = OCLogCategory.getInstance(JPOVisitorCapacityHighlight.class);

    /** Selected diagram for which all capacities should highlighted */
    private JPODjtDataDiagram moSelectedDiagram = null;
    private java.util.Date m_start = null;
    private java.util.Date m_end = null;
    /**
     * Days are counted since the epoch by integer division of milliseconds by 86400000. For
     * example, 172800000 ms becomes day 2.
     */
    private long m_startDay = 0;
    private long m_endDay = 0;
    /**
     * Colours follow the order of the detail array: the part from the selection, the remaining
     * capacity up to 100, and the amount beyond 100 or beyond the selection.
     */
    private Color[] colors = new Color[3];

    public JPOVisitorCapacityHighlight(JPODjtDataDiagram poSelectedDiagram) {
        this.moSelectedDiagram = poSelectedDiagram;

        if ((this.moSelectedDiagram != null) && this.moSelectedDiagram.getEarliestTime() != null && this.moSelectedDiagram.getLatestTime() != null) {
            this.m_start = this.moSelectedDiagram.getEarliestTime();
            this.m_end = this.moSelectedDiagram.getLatestTime();
            m_startDay = this.m_start.getTime() / 86400000;
            m_endDay = this.m_end.getTime() / 86400000;
        }

        colors[0] = Color.gray;
        colors[1] = new Color(150, 190, 255);
        colors[2] = Color.red;
    }

    public void executeAction(Object obj) throws Exception {
        JPODjtResourceDiagram resDiagram = null;
        JPOInterfaceResource resource;
        JPOBurdonDay loBurdonDay = null;
        float loDetails[] = new float[3];

        // Objects other than resource diagrams are ignored, as are hidden resource diagrams.
        if (obj instanceof JPODjtResourceDiagram) {
            resDiagram = (JPODjtResourceDiagram) obj;
        } else {
            return;
        }

        if (!resDiagram.isVisible()) {
            return;
        }

        resource = (JPOInterfaceResource) resDiagram.getDataObject();

        DjtDiagramEntry[] entries = resDiagram.getEntries();

        for (int k = 0; k < entries.length; k++) {
            ((JPODjtCapacityEntry) entries[k]).setSumBurdons();
            ((JPODjtCapacityEntry) entries[k]).showDetails(false);
        }

        // The reset above runs before this check, so a visitor built with no selection only clears
        // earlier highlights.
        if (null == this.moSelectedDiagram) {
            return;
        }

        // Holds the ID of the last process whose burden matched. It is carried across days and
        // used when an entry covers more than one calendar unit.
        long pID = 0;

        for (long j = m_startDay; j <= m_endDay; j++) {
            loBurdonDay = resource.getBurdons(j);

            if (null == loBurdonDay)
                continue;

            ArrayList vecBurdons = loBurdonDay.getBurdonObjects();
            // The day is looked up at noon (43200000 ms is twelve hours), so day 2 becomes
            // 216000000 ms.
            java.util.Date date = new java.util.Date((j * 86400000) + 43200000);
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(date);

            if (null == vecBurdons)
                continue;

            long bud = 0;

            for (int i = 0; i < vecBurdons.size(); i++) {
                JPOInterfaceBurdonElement loBurdonElement = (JPOInterfaceBurdonElement) vecBurdons.get(i);
                JPOInterfaceObject data = this.moSelectedDiagram.getDataObject();

                // Only actual burden elements add to the selection's sum.
                if (!loBurdonElement.isActual()) {
                    continue;
                }

                // For a selected process, burdens from the process itself or any process in its
                // sub-tree are summed.
                if (data instanceof JPOGanttProcess) {
                    JPOGanttProcess loProc = (JPOGanttProcess) data;

                    if (isBurdonOrigin(loProc, loBurdonElement)) {
                        bud = bud + loBurdonElement.getBurdon();
                        pID = loProc.getID();
                    }
                } else if (data instanceof PCCProcessResource) {
                    PCCProcessResource loProcRes = (PCCProcessResource) data;
                    // For a selected assignment, its process decides the sub-tree, but only when
                    // the assignment belongs to the resource being visited.
                    POProcessAdapter loTask = loProcRes.getProcess();

                    if (resource.getID() == loProcRes.getResource_id_fk()) {
                        if (isBurdonOrigin(loTask, loBurdonElement)) {
                            bud += loBurdonElement.getBurdon();
                            pID = loTask.getID();
                        }
                    } else {
                        // assignment belongs to another resource: stop summing for this day
                        break;
                    }
                }
            }

            // The entry for the day is looked up twice with the same calendar. A null result skips
            // the day.
            JPODjtCapacityEntry capEntry = (JPODjtCapacityEntry) resDiagram.getEntry(cal);

            Object loOneEntry = resDiagram.getEntry(cal);

            if (loOneEntry == null)
                continue;

            float capGesamt = ((JPODjtCapacityEntry) loOneEntry).getCapacity();

            // For relative entries, the selection's share is bud scaled by capacity per unit of
            // the day's complete burden. With capacity 120, complete burden 8 and bud 2, capSpec
            // is 2 * 15 = 30.
            if (!(capEntry instanceof JPODjtCapacityEntryAbsolute)) {
                float capAll = loBurdonDay.getBurdonComplete();
                float capOne = capGesamt / capAll;
                float capSpec = ((float) bud);
                capSpec = capSpec * capOne;

                // When an entry spans more than one calendar unit, the entry's stored sum for pID
                // replaces the per-day share, truncated to a whole number.
                if (((JPODjtCapacityEntry) loOneEntry).getCalInterval().intValue() != 1) {
                    capSpec = ((JPODjtCapacityEntry) loOneEntry).getSumBurdonProcess(pID).longValue();
                }

                // A zero complete burden with a zero bud yields NaN, which is shown as 0.
                if (Float.isNaN(capSpec)) {
                    capSpec = 0L;
                }

                // Parts are clipped at 100. With capacity 120 and share 30 the parts are 30, 70,
                // 20. With capacity 150 and share 120 they are 120, 0, 30.
                if (capGesamt > 100) {
                    if (capSpec <= 100) {
                        loDetails[0] = capSpec;
                        loDetails[1] = 100 - capSpec;
                        loDetails[2] = capGesamt - 100;
                    } else {
                        loDetails[0] = capSpec;
                        loDetails[1] = 0;
                        loDetails[2] = capGesamt - capSpec;
                    }
                } else {
                    loDetails[0] = capSpec;
                    loDetails[1] = capGesamt - capSpec;
                    loDetails[2] = 0;
                }
            } else ///absoluter wert...
            {
                // Absolute entries show only the raw burden sum, with both other parts set to 0.
                if (((JPODjtCapacityEntry) loOneEntry).getCalInterval().intValue() == 1) {
                    loDetails[0] = bud;
                } else {
                    loDetails[0] = ((JPODjtCapacityEntry) loOneEntry).getSumBurdonProcess(pID).longValue();
                }

                loDetails[1] = 0L;
                loDetails[2] = 0L;
            }

            // The array is cloned because loDetails is reused for the next day, so each entry
            // keeps its own values.
            capEntry.setDetails(loDetails.clone(), colors);
            capEntry.showDetails(true);
        }
    }

    /**
     * Method to check if an burdonElement is an origin of the set object.  It check in den tree child Elements.
     * @param poProc : The in cause (des) process
     * @param burdonElement: The element to check.
     * @return true if the element is one of the direct of sub-tree children, false otherwise
     */
    public boolean isBurdonOrigin(JPOGanttProcess poProc, JPOInterfaceBurdonElement burdonElement) {
        // Collects the IDs of the process, its recursive sub-processes and their precision
        // planning tasks. A null process, or one without a project reference, leaves the set empty
        // and the result false.
        Set<Long> loSet = new HashSet<Long>();

        if ((null != poProc) && (null != poProc.getProjectRef())) {
            Vector loChilds = poProc.getProjectRef().getSubProcessesRecursive(poProc.getID());
            // The process itself is added to its sub-process list so that its own burdens count
            // too.
            loChilds.add(poProc);

            for (final Object loObject : loChilds) {
                if (loObject instanceof JPOGanttProcess) {
                    loSet.add(((JPOGanttProcess) loObject).getID());

                    if (loObject instanceof JPOInterfaceProcess) {
                        JPOInterfaceProcess loThis = (JPOInterfaceProcess) loObject;

                        for (JPOInterfaceProcess loProc : loThis.getPricisionPlanningTasks()) {
                            loSet.add(loProc.getID());
                        }
                    }
                }
            }
        }

        return loSet.contains(burdonElement.getProcID());
    }
}
