/*
 * Expands one parent task into a study-planning structure. For each of mlGroups groups it creates
 * a child "Gruppe n" process under the parent, and under it one timed process per holder entry,
 * dated from that entry's day and times. If enabled, it also chains each group's day processes
 * with EA relations. Every new process gets an ID reserved from the database and is registered
 * both with JPOInterface and with the parent's project. At the end the parent's resources are
 * cleared and every created process, plus the parent, is moved to its own start date. Nothing is
 * saved here; only success is fired.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POLinkType;
import de.eltevio.planout.common.util.POPrecisionPlanning;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.po2.gui.dialog.studyplanning.POStudyPlanningDialog;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Die Klasse ist fuer die Erzeugung der studienplanung Vorgänge verantwortlich.
 * 
 */
public class PODispCreateStudyPlanningProcs extends JPODispatchAction {

    /** le log. */
    private static Category LOG = OCLogCategory.getInstance(PODispCreateStudyPlanningProcs.class);
    
    /** der Elternprozess */
    private PO2Task moParent = null;

    // Liste der Daten der zu erzeugenden Arbeitstage
    private List<POStudyPlanningDialog.DataHolder> moHolderList;
    
    //erzeugen des logischen aufbaus
    private boolean moCreateLinks;
    //zaehler fuer die anzahl an gruppen: 
    private int mlGroups = 0;
    /**
     * Scratch field: it is overwritten with each new day process's resource table, so after a run
     * it holds the table of the last process created.
     */
    Hashtable moressourcesHashTable = new Hashtable();
    private boolean useGroupName;

    /**
     * Set as the fixed flag on each day process; group processes keep whatever the copy inherited.
     */
    private boolean mFixProcs;
    
    /**
     * Konstruktor erzeugt DispatchActionCCr und fuellt die Variablen.
     * 
     * @param poParent
     *            der Elternprozess
     * @param poHolderList
     *            die Liste mit den zuzeichnenden data holder
     */
    public PODispCreateStudyPlanningProcs(PO2Task poParent, List<POStudyPlanningDialog.DataHolder> poHolderList, int plGroups, boolean createLinks, boolean pbFix, boolean pbUseGroupName) {
        moParent = poParent;
        moHolderList = poHolderList;
        mlGroups = plGroups;
        moCreateLinks = createLinks;
        useGroupName = pbUseGroupName;
        mFixProcs = pbFix;
    }

    /**
     * Erzeugt die Vorgänge.
     */
    public void executeAction() {
        for (POStudyPlanningDialog.DataHolder x : moHolderList) {
            // Writes every holder's fields to standard output before any process is created.
            System.out.println("NolderList");
            System.out.println(" isSelected   " + x.isSelected);
            System.out.println(" miDay        " + x.miDay);
            System.out.println(" moDate       " + x.moDate);
            System.out.println(" miDuration   " + x.miDuration);
            System.out.println(" miStartTime  " + x.miStartTime);
            System.out.println(" miEndTime    " + x.miEndTime);
            System.out.println(" moWorkCalDay " + x.moWorkCalDay);
            System.out.println(" mSchicht     " + x.mSchicht);
        }

        try {
            SimpleDateFormat loSDF = new SimpleDateFormat("HH:mm");
            JPOInterfaceProcess loNewProcess = null;
            // loLast is never reassigned, so it always refers to moParent when sort numbers are
            // derived.
            JPOInterfaceProcess loLast = moParent;

            //Ressource deaktivieren
            moParent.deactivateProcessResources();
            // The parent's FREE1_CAT is set to "Durchführung", group processes get an empty value,
            // and day processes get "Einsatz/Feinplanung".
            moParent.setProperty("FREE1_CAT", "Durchf\u00fchrung");

            Set<JPOInterfaceProcess> loAllProcs = new HashSet<JPOInterfaceProcess>();
            loAllProcs.add(moParent);
            
            for (int j = 0; j < mlGroups; j++) {
                // Each group process is a copy of the parent under a freshly reserved ID, made a
                // child of the parent and renamed "Gruppe" plus its 1-based number.
                JPOInterfaceProcess loNewParent = moParent.copy(JPOGetDBInterface.getDBInstance().reserveNewProcessID());
                JPOInterface.getInstance().addProcess(loNewParent);
                loNewParent.setParentProcess(moParent);
                loNewParent.setColor(Color.WHITE);
                // Group processes carry no resources; only the day processes below them keep
                // resource entries.
                loNewParent.getProcessResources().clear();
                loNewParent.setProperty("FREE1_CAT", "");
                moParent.getProjectRef().addProcess(loNewParent);
                int ligroupNr = j+1;
                String name = JPOMessages.getString("PODispCreateStudyPlanningProcs.Gruppe") + " " + ligroupNr;
                loNewParent.setName(name);
                loAllProcs.add(loNewParent);
                List<JPOInterfaceProcess> loAllProcsList = new Vector<JPOInterfaceProcess>();
                // Whole UTC days since the epoch, by integer division by 86,400,000 ms. An empty
                // holder list makes get(0) throw; the exception is only logged and success is not
                // fired.
                long llFirstDay = moHolderList.get(0).moDate.getTime() / (1000 * 60 * 60 * 24);
                for (int i = 0; i < moHolderList.size(); i++) {
                    // Day label: holders on epoch days 19000 and 19002 give "Tag 1" and "Tag 3",
                    // so gaps between dates remain visible in the names.
                    long llDay = moHolderList.get(i).moDate.getTime() / (1000 * 60 * 60 * 24);
                    POStudyPlanningDialog.DataHolder lodateHold = moHolderList.get(i);
                    loNewProcess = moParent.copy(JPOGetDBInterface.getDBInstance().reserveNewProcessID());
                    JPOInterface.getInstance().addProcess(loNewProcess);
                    loNewProcess.setColor(moParent.getProjectRef().getColor());
                    loNewProcess.setParentProcess(loNewParent);
                    
                    Date loStartOffset = lodateHold.miStartTime;
                    Date loEndOffset = lodateHold.miEndTime;
                    // The day of the date with the time of day of the offset, both in the local
                    // time zone, e.g. 8:00 gives 08:00 that day.
                    Date loStart = new Date(POPrecisionPlanning.atTime(lodateHold.moDate.getTime(), loStartOffset));
                    Date loEnd = new Date(POPrecisionPlanning.atTime(lodateHold.moDate.getTime(), loEndOffset));
                    loNewProcess.setStartDate(loStart);
                    long llTimeDuration = 0;
                    long llEndTime = 0;
                    // A positive end time means the duration is the span between the two times.
                    // For example, 08:00 to 16:00 gives 28,800,000 ms, and the end is the computed
                    // end time on that day.
                    if (loEndOffset.getTime() > 0) {
                        llTimeDuration = loEndOffset.getTime() - loStartOffset.getTime();
                        llEndTime = loEnd.getTime();
                    } else {
                        llTimeDuration = lodateHold.miDuration.getTime();
                        // Uses the day's duration from the holder.
                        llEndTime = loNewProcess.getStartDate() + llTimeDuration;
                    }
                    // Converts milliseconds to whole minutes, so 28,800,000 ms becomes 480.
                    loNewProcess.setDuration(llTimeDuration / 60000);
                    loNewProcess.setDurationType(JPOInterfaceObject.DURATIONTYPE_KT);
                    loNewProcess.setDurationUnit(JPOInterfaceObject.DURATIONUNIT_HOURS);
                    loNewProcess.setEndDate(llEndTime);
                    loNewProcess.setFixed(mFixProcs);
                    loNewProcess.setProperty("FREE1_CAT", "Einsatz/Feinplanung");
                    moParent.getProjectRef().addProcess(loNewProcess);
                    // With useGroupName the group name is put before the day label, so names stay
                    // distinct across groups.
                    if(!useGroupName) {
                        loNewProcess.setName("Tag " + ((llDay - llFirstDay) + 1) + " " + lodateHold.mSchicht);
                    } else {
                        loNewProcess.setName(name + " Tag " + ((llDay - llFirstDay) + 1) + " " + lodateHold.mSchicht);
                    }
                    // Day i of every group gets the parent's sort number plus i, so the groups use
                    // the same range.
                    loNewProcess.setSortNumber(loLast.getSortNumber() + i);
                    moressourcesHashTable = loNewProcess.getProcessResources();
                    Set lokeys = moressourcesHashTable.keySet();
                    Object[] array = lokeys.toArray();
                    for (int k = 0; k < array.length; k++) {
                        PCCProcessResource loressource = (PCCProcessResource)moressourcesHashTable.get(array[k]);
                        // Each resource demand is the holder's duration in minutes, whichever
                        // branch above set the process duration.
                        loressource.setDemand(lodateHold.miDuration.getTime() / (1000 * 60));
                    }
                    loNewProcess.calculateSortNrsAfter();
                    loAllProcs.add(loNewProcess);

                    loAllProcsList.add(loNewProcess);
                }
                

                if (moCreateLinks) {
                    // Links each day to the next in list order, starting at index 1 so that each
                    // pair has a predecessor; with one holder no relation is made.
                    for (int i = 1; i < loAllProcsList.size(); i++) {
                        JPOInterfaceRelation lo_rel = JPOInterface.getAppExt().factoryRelation();
                        lo_rel.initSetDefaultValues();
                        lo_rel.setBeziehung(POLinkType.EA.intValue());
                        lo_rel.setPredObject(loAllProcsList.get(i - 1));
                        lo_rel.setSuccObject(loAllProcsList.get(i));
                        lo_rel.setMinzType(JPOInterfaceObject.DURATIONTYPE_KT);
                        lo_rel.setMinzUnit(JPOInterfaceObject.DURATIONUNIT_HOURS);
                        // The minimum lag is the work-calendar duration from the predecessor's end
                        // to the successor's start, so the link keeps the gap that already exists.
                        lo_rel.setMinz((long) JPOInterface.getAppExt().getWorkCalendar().calcDuration(loAllProcsList.get(i - 1).getEndDate(), loAllProcsList.get(i).getStartDate(), JPOInterfaceObject.DURATIONTYPE_KT, JPOInterfaceObject.DURATIONUNIT_MINUTES));
                        lo_rel.setNew(true);
                        moParent.getProjectRef().addRelation(lo_rel);
                    }
                } 
            }

            // The parent's resource table is cleared only after all copies above have been taken
            // from it.
            moParent.getProcessResources().clear();
            for (JPOInterfaceProcess loProc : loAllProcs) {
                // Each process, including the parent and the group processes, is moved to its
                // current start date with the same parameter set.
                POScheduleParameter loParams = new POScheduleParameter(false, true, false, true);
                loProc.move(loProc.getStartDate(), loParams);
            }
            // Alles erzeugt, aber hier nicht gespeichert.
            fireSuccess();
        } catch (Exception ex) {
            // A failure is only logged: no failure event fires, and any processes and relations
            // created before the error remain.
            LOG.error(ex, ex);
        }

    }

}
