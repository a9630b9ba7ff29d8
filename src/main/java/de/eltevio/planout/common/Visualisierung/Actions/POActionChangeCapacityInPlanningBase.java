/*
 * Base class for actions that rewrite planned capacity for the capacity entries selected in a
 * resource diagram. getChangeObjects expands every entry into one change per leaf resource and per
 * day in the entry's time span. Subclasses fill in the capacity values. The subclasses then call
 * saveCapacityChanges, reloadSheet, recreateBurdonsInRange and refreshSheet in that order. Every
 * sheet-level step uses the first entry of moEnts to find its sheet.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispRecreateBurdonsForResInRange;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReload;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispReloadPlanningView;
import de.eltevio.planout.common.Visualisierung.JPODjtCapacityEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2Resource;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class POActionChangeCapacityInPlanningBase extends JPODjtAction {

    private static Log LOG = LogFactory.getLog(POActionChangeCapacityInPlanningBase.class);

    /**
     * The diagram entries the action was built for; their order decides which sheet is reloaded
     * and which capacity unit is shown.
     */
    protected DjtDiagramEntry[] moEnts;

    public POActionChangeCapacityInPlanningBase(JPODjtFrame frame, Icon icon,
            String strName, DjtDiagramEntry[] poEnts) {

        super(new POIdentifier("Projektplanung.Aktionen", "Kapazität ändern"),
                frame, icon, strName);
        this.moEnts = poEnts;
    }

    
    /**
     * Queues a reload of the first entry's sheet; a null or empty entry array makes this a no-op.
     */
    protected void reloadSheet() {
        if (null != moEnts && moEnts.length > 0) {            
            JPOInterface.getInstance().addTodoAction(
                    new PODispReload((JPODjtSheet) moEnts[0].getDiagram().getSheet()), true);
        }       
    }

    /**
     * Queues a reload of the planning view of the Gantt chart that holds the first entry, under
     * the same null and empty guard as reloadSheet.
     */
    protected void refreshSheet() {
        if (null != moEnts && moEnts.length > 0) {            
            JPOInterface.getInstance().addTodoAction(
                    new PODispReloadPlanningView((JPODjtGanttSheet) moEnts[0].getGanttChart().getSheet()), true);
        }
    }

    
    
    
    /**
     * Builds one capacity change per leaf resource and day covered by the selected capacity entries.
     */
    protected List<PO2CapacityChangeWrapper> getChangeObjects(){
        // Each wrapper carries the resource, its calendar day and a new active change with no
        // capacity set; callers have to set that capacity before saving.
        List<PO2CapacityChangeWrapper> loList = new Vector<PO2CapacityChangeWrapper>();
        
        for (DjtDiagramEntry loOneEnts : moEnts) {
            // Entries that are not capacity entries contribute nothing.
            if(loOneEnts instanceof JPODjtCapacityEntry){
                JPODjtCapacityEntry loOneCapEnt = (JPODjtCapacityEntry)loOneEnts;                
                JPOInterfaceResource loRes = ((JPODjtResourceDiagram)loOneCapEnt.getDiagram()).getResource();
                if(loRes instanceof PO2Resource){                    
                    // A group resource is expanded into its leaves, so one selected entry can give
                    // changes for many resources.
                    Collection<PO2Resource> loLeafs = ((PO2Resource)loRes).getLeafResources();
                    for (PO2Resource loOneRes : loLeafs) {
                        // The try block wraps a single leaf. A failure stops the remaining days
                        // for that leaf, but wrappers already added stay in the list and the other
                        // leaves still run.
                        try {
                            Date loStart = loOneCapEnt.getStartTime().getTime();
                            Date loEnd = loOneCapEnt.getEndTime().getTime();
                            // The end is exclusive: a span from Monday 00:00 to Wednesday 00:00
                            // gives two days, and a span of 2.5 days gives three, because any
                            // remainder starts one more pass.
                            while(loStart.getTime() < loEnd.getTime()){
                                // The day object comes from the leaf's own calendar, so different
                                // leaves may map the same date to different day IDs.
                                POWorkCalendarDay loTargetDay = JPOInterface.getInstance().getAppExtension().getWorkCalendar().getDayObject(loStart, loOneRes.getCalendarFK());                                
                                PO2CapacityChange loChange = new PO2CapacityChange();
                                loChange.setActive(true);                                
                                loChange.setCalendarDayFK(loTargetDay.getID());
                                loChange.setResourceFK(loOneRes.getID());
                                
                                PO2CapacityChangeWrapper loWrapper = new PO2CapacityChangeWrapper();
                                loWrapper.moRes = loOneRes;
                                loWrapper.moChange = loChange;
                                loWrapper.moDay = loTargetDay;
                                
                                // advance by one day in milliseconds
                                loStart = new Date(loStart.getTime() + 86400000L);
                                
                                loList.add(loWrapper);                                
                            }
                        }
                        catch (Exception ex) {
                            LOG.error(ex,ex);
                        }                        
                    }                                        
                }                            
            }
        }
        return loList;
    }
    
    /**
     * All changes are unwrapped into one list and handed to the capacity manager in a single call.
     */
    protected void saveCapacityChanges(List<PO2CapacityChangeWrapper> poList){
        List<PO2CapacityChange> loTemp = new Vector<PO2CapacityChange>();
        for (PO2CapacityChangeWrapper loWrappy : poList) {
            loTemp.add(loWrappy.moChange);
        }
        try {
            JPOInterface.getInstance().getBeanAccess().getCapacityManager().proceedCapacityChange(loTemp);
        }
        catch (Exception ex) {
            // Failures are only logged, so callers still go on to reload and recreate burdens.
            LOG.error(ex,ex);        
        }
    }


    /**
     * @param poWrappers
     */
    protected void recreateBurdonsInRange(
            Collection<PO2CapacityChangeWrapper> poWrappers) {
        Set<Long> loRes = new HashSet<Long>();
        // With an empty collection the loop never runs, and the range sent is Long.MAX_VALUE to
        // Long.MIN_VALUE.
        long llStart = Long.MAX_VALUE, llEnd = Long.MIN_VALUE;
        for (PO2CapacityChangeWrapper loEnt : poWrappers) {
            loRes.add(loEnt.moRes.getID());
            // Days are counted as whole days since the epoch, so a day dated 172,800,000 ms
            // becomes day 2.
            llStart = Math.min(llStart, (loEnt.moDay.getDate().getTime()/86400000L));
            llEnd = Math.max(llEnd, (loEnt.moDay.getDate().getTime()/86400000L));
        }
        
        // A single dispatch covers every touched resource ID across the smallest to largest day,
        // including days in between that were not changed.
        JPOInterface.getInstance().addTodoAction(
                new PODispRecreateBurdonsForResInRange(loRes, llStart, llEnd), true);
        
    }
    
    /**
     * Returns the first non-blank capacity_unit property among the entries, in array order, and
     * falls back to the localized hours label; every entry's diagram is cast to a resource
     * diagram.
     */
    protected String getFirstCapacityUnit(){
        for (DjtDiagramEntry loEnt : moEnts) {
            JPOInterfaceResource loRes = ((JPODjtResourceDiagram)loEnt.getDiagram()).getResource();
            String lstrUnit = loRes.getProperty("capacity_unit");
            if(null != lstrUnit && lstrUnit.trim().length() > 0){
                return lstrUnit;
            }
        }
        return JPOMessages.getString("POActionChangeCapacityInPlanningBase.hours");
    }
}
