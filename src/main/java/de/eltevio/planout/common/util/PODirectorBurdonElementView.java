/*
 * Manages a load view that shows, for each resource, the tasks of selected projects as diagram
 * entries on a timeline sheet. The static factory builds the director and its sheet together,
 * wires a filter chain to the sheet's table, and registers the director both as the chain's value
 * source and as its recalculation listener. The director keeps two pieces of shared state: a map
 * from resource ID to one POBurdonElementTask per resource, and a set of project IDs in the view.
 * Resources must be added before projects, because entries are only created for resources already
 * in the map. Timeline changes, filter results and project changes all end in a reorder of the
 * entries over the visible range. Closing the frame or calling destroy releases the project
 * references and asks whether changed projects should be saved.
 */
package de.eltevio.planout.common.util;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.common.util.filter.OCFilterChainRecalcListener;
import de.eltevio.common.util.filter.OCFilterChainSource;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReloadView;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispLoadBurdonElementTimeRange;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtDiagramPanel;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtRelation;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.JPODjtWorkCalendar;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POBurdonElementDiagram;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.POBurdonElementTask;
import de.eltevio.planout.common.Visualisierung.POLockManagerClient;
import de.eltevio.planout.common.Visualisierung.filter.POFilterBurdonElementProject;
import de.eltevio.planout.common.Visualisierung.filter.POFilterDateEnd;
import de.eltevio.planout.common.Visualisierung.filter.POFilterDateStart;
import de.eltevio.planout.common.Visualisierung.filter.POFilterShortName;
import de.eltevio.planout.common.Visualisierung.filter.POFilterStatusFrom;
import de.eltevio.planout.common.Visualisierung.filter.POFilterStatusUntil;
import de.eltevio.planout.common.Visualisierung.filter.POFilterTaskCategoryMultiSelect;
import de.eltevio.planout.common.Visualisierung.filter.POFilterTaskValues;
import de.eltevio.planout.common.Visualisierung.filter.POFilterUseCapacity;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.gui.dialog.PODialogResourceAllocationDemandInputDialog;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Category;

/**
 * Acts as the filter chain's source, through getFilterChainValues, and as its listener, through
 * filterChainRecalced, so filtering only switches visibility of existing entries and never removes
 * them.
 */
public class PODirectorBurdonElementView implements OCFilterChainSource, OCFilterChainRecalcListener {
    private static Category LOG = OCLogCategory.getInstance(PODirectorBurdonElementView.class);
    /**
     * Enthält die POBurdonElementTask's je Ressource (Schlüssel: Ressourcen-ID).
     */
    private Map<Long, POBurdonElementTask> moBurdonElements = new HashMap<Long, POBurdonElementTask>();
    /**
     * Das Sheet für diesen Director
     */
    POBurdonElementSheet moSheet = null;
    /**
     * Copy-on-write set, so the loops in closeSheet, checkChanges and recreateVisualObjects
     * iterate over a snapshot while entries are added or removed elsewhere.
     */
    private Set<Long> moVisuProjects = new CopyOnWriteArraySet<Long>();

    public POBurdonElementSheet getSheet() {
        return moSheet;
    }

    /**
     * Liefert eine Kopie der IDs aller Projekte, die in der Sicht visualisiert werden. Änderungen an dieser Menge
     * führen nicht zu einer Änderung am Verhalten bzw. Visualisierung im Workcalendar.
     * @return Menge mit allen Projekt-IDs
     */
    public Set<Long> getAllProjectsInView() {
        // A new HashSet is returned, so callers can modify the result without touching the view's
        // own set.
        return new HashSet<Long>(moVisuProjects);
    }

    /**
     * Only reachable through factoryBurdonElementSheet. The windowListener field is already
     * initialised here, because Java runs instance field initialisers before the constructor body
     * even when they appear later in the source.
     */
    private PODirectorBurdonElementView(JFrame poFrame) {
        poFrame.addWindowListener(windowListener);
    }

    /**
     * Millisecond timestamps of the timeline's current and last time, written on every timeline
     * change by the listener installed in setSheet.
     */
    long llLastStart = 0;
    long llLastEnd = 0;
    /**
     * Written by diagReorderEnabled(boolean). Setting it to true also triggers an immediate
     * reorder.
     */
    boolean diagReorderEnabled = true;

    /**
     * Erzwingt die Überarbeitung der Darstellung der DiagramEntry's aller BurdonElementTask's. Der
     * Zeitbereich ist der sichtbare Bereich der Timeline, zu beiden Seiten um einen Tag erweitert. Somit
     * wird verhindert, dass Entry-Rechtecke bei schnellem Scrollen ausgelassen werden. Bei
     * TaskOverlay-Ansichten werden stattdessen nur die Konflikte markiert.
     */
    public void forceDiagReorder() {
        // Normal views rebuild the entry layout. Task-overlay views keep their layout and only
        // mark conflicts in the same widened range.
        if (!moSheet.getViewShortInfo().ptTaskOverlay) {
            forceDiagReorder2();
        } else {
            for (POBurdonElementTask loT : moBurdonElements.values()) {
                // 24 * 3600 * 1000 = 86,400,000 ms, which is one day and still fits in int
                // arithmetic. If the timeline shows 10:00 on day 5 through day 12, the range runs
                // from 10:00 on day 4 to the matching time on day 13. Both bounds are recomputed
                // on every loop pass.
                long start = moSheet.getTimeLine().getCurrentTime().getTime().getTime() - 24 * 3600 * 1000;
                long end = moSheet.getTimeLine().getLastTime().getTime().getTime() + 24 * 3600 * 1000;
                loT.markConflicts(start, end);
            }
        }
    }

    public void forceDiagReorder2() {
        // Same one-day widening on both sides as in the overlay branch, computed once before the
        // loop, so entries just outside the visible area are already placed when scrolling brings
        // them in.
        long start = moSheet.getTimeLine().getCurrentTime().getTime().getTime() - 24 * 3600 * 1000;
        long end = moSheet.getTimeLine().getLastTime().getTime().getTime() + 24 * 3600 * 1000;
        for (POBurdonElementTask loT : moBurdonElements.values()) {
            // Each per-resource task lays out its own entries inside [start, end], using the
            // sheet's current label paint type.
            loT.reorderEntities(start, end, moSheet.getLabelPaintType());
        }
    }

    private WindowAdapter windowListener = new WindowAdapter() {
        public void windowClosed(WindowEvent e) {
            // Reaches closeSheet through the sheet's director, which the factory sets to this
            // instance. Closing the frame therefore releases every project reference held by the
            // view.
            moSheet.getDirector().closeSheet();
        }
    };

    /**
     * Entfernt den WindowListener und schließt das Sheet. Dabei werden alle Projekte auf geänderte Werte
     * überprüft. Falls Projekte geändert wurden, wird gefragt, ob diese gespeichert werden sollen.
     */
    public void destroy() {
        // The listener is removed before closing, so a later windowClosed event on the same frame
        // does not run closeSheet a second time on an already emptied project set.
        moSheet.getFrame().removeWindowListener(windowListener);
        closeSheet();
    }

    /**
     * Verbindet den Director mit einem SheetObjekt. In dem neuen Sheet wird ein ChangeListener hinzugefügt, um
     * Änderungen an der Zeitleiste registrieren zu können. Start und Ende der Zeitleiste werden dabei gespeichert.
     * @param poSheet
     */
    public void setSheet(POBurdonElementSheet poSheet) {
        // Must be called before any other method that touches moSheet, which is null until then.
        moSheet = poSheet;
        moSheet.getTimeLine().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
               // The reorder is deferred to the Swing event queue, so several timeline changes in
               // quick succession each queue their own reorder instead of running one inside the
               // change notification.
               SwingUtilities.invokeLater(new Runnable(){
                    public void run() {
                        forceDiagReorder();
                    }
                });
                // The timestamps are stored right away, before the deferred reorder has run.
                llLastStart = moSheet.getTimeLine().getCurrentTime().getTime().getTime();
                llLastEnd = moSheet.getTimeLine().getLastTime().getTime().getTime();
            }
        });
    }

    /**
     * Diese Methode liefert alle Ressourcen, die im Sheet visualisiert werden.
     * @return Liste mit Ressourcen
     */
    public List<JPOInterfaceResource> getAllResources() {
        // Each per-resource task contributes its resource, and duplicates are dropped by equals.
        // The order follows HashMap iteration and is not specified.
        return moBurdonElements.values().stream().map(element -> element.getResouce()).distinct().collect(Collectors.toList());
    }

    /**
     * Erzeugt eine Instanz des Directors und der View und verbindet beide.
     * @param pstrName Der Name des Sheets.
     * @return Sheetinstanz
     */
    public static POBurdonElementSheet factoryBurdonElementSheet(String pstrName, JPODjtFrame poFrame) {
        // Director and sheet refer to each other. The sheet receives the director in its
        // constructor, and the director receives the sheet through setSheet just after.
        PODirectorBurdonElementView loDirector = new PODirectorBurdonElementView(poFrame);
        POBurdonElementSheet loSheet = new POBurdonElementSheet(pstrName, loDirector, poFrame);
        loDirector.setSheet(loSheet);
        loSheet.getTable().setInset(0);
        poFrame.setViewColor(POEnumViewColor.BURD_VIEW_PROJECT);
        // The director is the chain's value source, so the filters work on the list returned by
        // getAllEntries.
        OCFilterChain loChain = new OCFilterChain(loDirector);
        loChain.addFilter(new POFilterTaskValues());
        loChain.addFilter(new POFilterBurdonElementProject(loDirector));
        // Registers the director for recalculation, so every filter result ends in
        // filterChainRecalced, which hides the entries that were filtered out.
        loChain.addFilterchainRecalcListener(loDirector);
        // Filters are added in this order, after the task-value and project filters.
        loChain.addFilter(new POFilterShortName());
        loChain.addFilter(new POFilterStatusFrom());
        loChain.addFilter(new POFilterStatusUntil());
        loChain.addFilter(new POFilterDateStart());
        loChain.addFilter(new POFilterDateEnd());
        loChain.addFilter(new POFilterUseCapacity());
        loChain.addFilter(new POFilterTaskCategoryMultiSelect());
        JPODjtTable loTable = (JPODjtTable) loSheet.getTable();
        // The chain is attached to the table, which is where it is later fetched by
        // recreateVisualObjects, insertProjects and filterChainRecalced.
        loTable.setFilterChain(loChain);
        // Relations between entries start hidden in this view, even though createEntriesForProject
        // creates them.
        loSheet.getDiagramPanel().setRelationsVisible(false);
        return loSheet;
    }

    /**
     * Fügt der View neue Ressourcen hinzu. Dazu werden BurdonElementTask's in moBurdonElements 
     * hinzugefügt, wenn die Ressource nicht schon in der View ist.
     * @param poRes Liste mit Ressourcen
     */
    public void addResources(List<JPOInterfaceResource> poRes) {
        ((JPODjtDiagramPanel) moSheet.getDiagramPanel()).setRepaintable(false);
        // Repainting of the diagram panel is switched off for the whole batch, and the finally
        // block switches it back on even if an exception escapes.
        try {
            if (null != poRes) {
                // The bar is sized to the full list. progressElementEnd runs once per element,
                // including null, unreadable or duplicate resources, so the bar always reaches its
                // end.
                moSheet.progressInitBar(poRes.size());
                moSheet.progressElementStart();
                for (JPOInterfaceResource loOneRes : poRes) {
                    // Null and unreadable resources are skipped without a task being created.
                    if (loOneRes != null && loOneRes.isReadable()) {
                        // A resource already in the map is skipped, so adding the same list twice
                        // creates each task only once.
                        if (null != loOneRes && !moBurdonElements.containsKey(loOneRes.getID())) {
                            POBurdonElementTask loStructureTask = new POBurdonElementTask(loOneRes);
                            // The task is put into the map before visualize runs. If visualize
                            // throws, the task stays registered, and the error is only logged.
                            moBurdonElements.put(loOneRes.getID(), loStructureTask);
                            try {
                                loStructureTask.visualize(moSheet, null);
                                // A dependent resource sheet, if present, is kept in step and
                                // gains the resource unless it already shows it.
                                JPODjtResourceSheet loResSheet = moSheet.hasDependentResourceSheet();
                                if (null != loResSheet && !loResSheet.isShowingResource(loOneRes.getID())) {
                                    loResSheet.addResource(loOneRes);
                                }
                            } catch (Exception ex) {
                                LOG.error(ex, ex);
                            }
                        }
                    }
                    moSheet.progressElementEnd();
                }
            }
        } finally {
            // Both the sheet and its diagram panel are made repaintable again on every exit path.
            moSheet.setRepaintable(true);
            ((JPODjtDiagramPanel) moSheet.getDiagramPanel()).setRepaintable(true);
        }
    }
    /**
     * These start as an empty range, with the start above the end, meaning no time span is
     * recorded as loaded yet.
     */
    public long llLoadedStart = Long.MAX_VALUE;
    public long llLoadedEnd = Long.MIN_VALUE;

    /**
     * Lädt alle BurdonElemnts für den Bereich, der zwischen den beiden Zeitpunkten liegt.
     * Die Tasks werden nur geladen, falls mindestens eine Ressource in der View ist.
     * @param plStart Startzeit der Ladung
     * @param plEnd Endzeit der Ladung
     * @throws Exception
     */
    public void loadBurdonElments(long plStart, long plEnd) throws Exception {
        // Nothing is queued while no resource is in the view, because there would be no
        // per-resource task to receive the loaded elements.
        if (moBurdonElements.keySet().size() > 0) {
            JPOInterface.getInstance().addTodoAction(new PODispLoadBurdonElementTimeRange(plStart, plEnd, this), true);
        }
    }

    /**
     * Erzeugt alle Visuellen Entities neu.
     */
    public void recreateVisualObjects() {
        ((JPODjtWorkCalendar) getSheet().getWorkCalendar()).clear();
        // Every per-resource task is emptied before the projects are rebuilt, so no entry survives
        // from the previous state.
        for (POBurdonElementTask loTasks : moBurdonElements.values()) {
            loTasks.clear();
        }
        moSheet.progressInitBar(moVisuProjects.size());
        moSheet.progressElementStart();
        for (Iterator<?> loIter = moVisuProjects.iterator(); loIter.hasNext(); ) {
            // Project IDs are turned into process-type IDs of the project type before the lookup.
            JPOGanttProject loProj = JPOInterface.getInstance().getProject(new PDProcessTypeID(((Long) loIter.next()).longValue(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
            // A project the interface no longer returns is skipped but stays in moVisuProjects.
            if (loProj != null) {
                createEntriesForProject(loProj,false);
            }
            moSheet.progressElementEnd();
        }
        ((JPODjtTable) moSheet.getTable()).getFilterChain().filterValueChanged();
        // The reorder runs after the filter chain has re-evaluated the rebuilt entries, so hidden
        // entries are already marked.
        forceDiagReorder();
    }

    /**
     * Entfernt alle übergebenen Projekte und dessen DiagramEntry's aus der View
     * @param projectIds Liste mit den IDs der zu löschenden Projekte
     */
    public void removeProjects(Collection<Long> projectIds) {
        // IDs are dropped from the set first. Entries are then removed by scanning the sheet, so
        // projects without entries are handled the same way.
        moVisuProjects.removeAll(projectIds);
        // Only POBurdonElementEntry instances are examined, matched by the ID of their data
        // object's project reference.
        Stream.of(moSheet.getEntries()).filter(entry -> entry instanceof POBurdonElementEntry).map(entry -> (POBurdonElementEntry) entry).filter(entry -> projectIds.contains(entry.getDataObject().getProjectRef().getID())).forEach(entry -> {
            entry.getDiagram().removeEntry(entry);
            // Every per-resource task is asked to drop the task, because the director does not
            // record which resource owns a given entry.
            moBurdonElements.values().forEach(task -> task.removeRealTask(entry.getDataObject()));
        });
    }

    /**
     * Fügt der View die Projekte aus der Liste hinzu, die noch nicht in der View sind. Für jedes dieser Projekte 
     * werden anschließend alle Diagrammentries für die Unterprozesse des Projektes
     * erzeugt und hinzugefügt.
     * @param poProjectIDs Liste mit Projekt-IDs (Long)
     */
    public void insertProjects(Collection<Long> poProjectIDs) {
        // Locks on the class object, so calls are serialised across all director instances, not
        // just this one.
        synchronized (PODirectorBurdonElementView.class) {
            List<JPOGanttProject> projectsToAdd = new ArrayList<JPOGanttProject>();
            // Each element is cast to Long. Any other element type fails with a ClassCastException
            // before anything is added.
            for (Object poProjectID : poProjectIDs) {
                Long loProjectID = (Long) poProjectID;
                // Projects already in the view are skipped, so repeating a call does not create
                // duplicate entries or extra references.
                if (!moVisuProjects.contains(loProjectID)) {
                    JPOGanttProject loProj = JPOInterface.getInstance().getProject(new PDProcessTypeID(loProjectID.longValue(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
                    projectsToAdd.add(loProj);
                }
            }
            // The bar is sized to every ID passed in, but only new projects advance it. For
            // example, 5 IDs with 2 already shown give 3 steps on a bar of 5.
            moSheet.progressInitBar(poProjectIDs.size());
            moSheet.progressElementStart();
            OCFilterChain filterChain = ((JPODjtTable) getSheet().getTable()).getFilterChain();
            try {
                // The filter chain is disabled while entries are created in bulk. The finally
                // block re-enables it and reorders the diagram even if creation fails partway.
                filterChain.disableFilterChain();
                for (JPOGanttProject project : projectsToAdd) {
                    // The ID is recorded before the entries are built.
                    moVisuProjects.add(project.getID());
                    createEntriesForProject(project, false);
                    // Each added project gains one reference. closeSheet and
                    // removeBurdonElementsForResource release it again through removeReference.
                    project.addReference();
                    moSheet.progressElementEnd();
                }
                
            } finally {
                filterChain.endableFilterChain();
                forceDiagReorder();
            }
        }
    }

    /**
     * Diese Methode erzeugt die Entries für alle Unterprozesse des übergebenen Projekts, deren Ressourcen in
     * der View sind, sowie die Relationen zwischen diesen Entries.
     * Das Mapping von Prozess-ID auf Entries wird gespeichert, damit für die Relationen nicht über jeden
     * Task des Sheets iteriert werden muss.
     * @param loProj
     */
    private void createEntriesForProject(JPOGanttProject loProj, boolean invokeLater) {
        // Collects every subprocess below the project, at any depth.
        Vector<?> loProcs = loProj.getSubProcessesRecursive(loProj.getID());
        // Maps a process ID to the entries created for it, one per visible resource, so relations
        // can later be matched by process ID without scanning the whole sheet.
        Map<Long, List<DjtDiagramEntry>> loMapping = new HashMap<Long, List<DjtDiagramEntry>>();
        for (Object loOneProcObject : loProcs) {
            JPOInterfaceProcess loProc = (JPOInterfaceProcess) loOneProcObject;
            // Precision-planned processes are shown through their precision tasks, each placed on
            // its main resource. These entries are not put into the mapping, so they get no
            // relations.
            if (loProc.getPrecisionPlanning()) {
                for (JPOInterfaceProcess loPreProc : loProc.getPricisionPlanningTasks()) {
                    long llResID = loPreProc.getTaskResourceMain().getResourceID();
                    POBurdonElementTask loStructureTask = moBurdonElements.get(llResID);
                    if (null != loStructureTask)
                        loStructureTask.addRealTask(loPreProc, false);
                }
            } else {
                // Keys of the process-resource map are resource IDs. Only resources that already
                // have a per-resource task in the view produce entries.
                for (Object loOneKey : loProc.getProcessResources().keySet()) {
                    Long llKey = (Long) loOneKey;
                    POBurdonElementTask loTask = moBurdonElements.get(llKey);
                    if (null != loTask && loProc.isReadable()) {
                        // addRealTask may return null, in which case nothing is recorded for
                        // relations.
                        DjtDiagramEntry loEnt = loTask.addRealTask(loProc, false);
                        if (null != loEnt) {
                            List<DjtDiagramEntry> loEnts = loMapping.get(loProc.getID());
                            if (null == loEnts) {
                                // The list is created on the first entry for a process. A process
                                // assigned to three visible resources ends with three entries.
                                loEnts = new Vector<DjtDiagramEntry>();
                                loMapping.put(loProc.getID(), loEnts);
                            }
                            loEnts.add(loEnt);
                        }
                    }
                }
            }
        }

        // Every distinct diagram in the sheet is refreshed, including those holding entries of
        // other projects, not only the diagrams that just gained entries.
        getAllEntries().stream()
            .map(DjtDiagramEntry::getDiagram)
            .distinct()
            .map(djtDiagram -> (JPODjtDataDiagram) djtDiagram)
            .forEach(JPODjtDataDiagram::refreshVisualObjects);

        // The sheet's new-relation check is switched off before relation objects are constructed
        // below.
        moSheet.setNewRelationCheck(false);
        if (loMapping.size() > 0) {
            // Iterates over a copy of the project's relations, so constructing relation objects
            // cannot disturb the iteration.
            for (JPOGanttRelation loRel : new Vector<JPOGanttRelation>(loProj.getRelations())) {
                try {
                    long llPred = loRel.getPredObject().getID();
                    long llSuc = loRel.getSuccObject().getID();
                    List<DjtDiagramEntry> loPred = loMapping.get(llPred);
                    List<DjtDiagramEntry> loSucc = loMapping.get(llSuc);
                    // A relation is drawn only when both its predecessor and its successor have
                    // entries in this view.
                    if (null != loPred && null != loSucc) {
                        // Every predecessor entry is linked to every successor entry. A
                        // predecessor on 2 resources and a successor on 3 give 6 relation objects.
                        for (DjtDiagramEntry loP : loPred) {
                            for (DjtDiagramEntry loS : loSucc) {
                                // The new relation object is not kept in a variable here.
                                new JPODjtRelation(loP, loS, loRel.getSourceHandle(), loRel.getTargetHandle());
                            }
                        }
                    }
                } catch (Exception e) {
                    LOG.error(e, e);
                }
            }
        }
    }

    /**
     * Gibt die Referenzen auf alle Projekte der View frei. Falls Projekte ungespeicherte Änderungen haben,
     * wird ein Dialog angezeigt, in dem gefragt wird, ob diese gespeichert werden sollen.
     */
    private void closeSheet() {
        // Changed projects are collected so the save question can be asked once for all of them.
        List<JPOGanttProject> loChangedProj = new Vector<JPOGanttProject>();
        // Holds the changed projects whose reference count is at most 1, meaning this view holds
        // their last reference. Their short names are listed in the dialog.
        List<Long> loZeroRefProj = new Vector<Long>();
        for (Object loProjID : moVisuProjects) {
            // Elements that are not Long are ignored.
            if (loProjID instanceof Long) {
                Long llProjID = (Long) loProjID;
                JPOGanttProject loProj = JPOInterface.getInstance().getProject(new PDProcessTypeID(llProjID.longValue(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
                // Changed projects keep their reference until after the save decision. Unchanged
                // projects are released immediately.
                if (null != loProj && loProj.hasChanged()) {
                    loChangedProj.add(loProj);
                    if (loProj.getReferencCount() <= 1) {
                        loZeroRefProj.add(Long.valueOf(loProj.getID()));
                    }
                } else if (null != loProj) {
                    loProj.removeReference();
                }
            }
        }
        boolean lbSave = false;
        if (!loChangedProj.isEmpty()) {
            // Three messages are possible: an information dialog when no changed project is held
            // only by this view, a warning listing names when only some are, and another warning
            // when all are.
            if (loZeroRefProj.isEmpty()) {
                String lstrMessage = JPOMessages.getString("PODirectorBurdonElementView.Projekte_Ansichten") + JPOMessages.getString("PODirectorBurdonElementView.Projekte_Ansichten2") + JPOMessages.getString("PODirectorBurdonElementView.Projekte_Ansichten3");
                int liRes = JOptionPane.showConfirmDialog(moSheet, lstrMessage, JPOMessages.getString("PODirectorBurdonElementView.Hinweis"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                if (liRes == JOptionPane.YES_OPTION) {
                    lbSave = true;
                }
            } else {
                // The list is built only from changed projects held by no other view, one short
                // name per line.
                String lstrProjects = "";
                JPOGanttProject llChangeProj;
                for (Iterator<JPOGanttProject> loIter = loChangedProj.iterator(); loIter.hasNext(); ) {
                    llChangeProj = loIter.next();
                    if (loZeroRefProj.contains(llChangeProj.getID())) {
                        lstrProjects += llChangeProj.getShortName() + "\n";
                    }
                }
                String lstrMessage;
                int liRes;
                // Example: 3 changed projects of which 1 is held only here take this branch. 2
                // changed projects that are both held only here take the else branch.
                if (loChangedProj.size() > loZeroRefProj.size()) {
                    lstrMessage = JPOMessages.getString("PODirectorBurdonElementView.Geaenderte_Projekte") + JPOMessages.getString("PODirectorBurdonElementView.Geaenderte_Projekte2") + JPOMessages.getString("PODirectorBurdonElementView.Geaenderte_Projekte3") + lstrProjects + JPOMessages.getString("PODirectorBurdonElementView.Geaenderte_Projekte4") + JPOMessages.getString("PODirectorBurdonElementView.Geaenderte_Projekte5") + JPOMessages.getString("PODirectorBurdonElementView.Geaenderte_Projekte6");
                    liRes = JOptionPane.showConfirmDialog(moSheet, lstrMessage, JPOMessages.getString("PODirectorBurdonElementView.Achtung"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (liRes == JOptionPane.YES_OPTION) {
                        lbSave = true;
                    }
                } else {
                    lstrMessage = JPOMessages.getString("PODirectorBurdonElementView.Die_geaenderten_Projekte") + lstrProjects + JPOMessages.getString("PODirectorBurdonElementView.Die_geaenderten_Projekte2") + JPOMessages.getString("PODirectorBurdonElementView.Die_geaenderten_Projekte3") + JPOMessages.getString("PODirectorBurdonElementView.Die_geaenderten_Projekte4");
                    liRes = JOptionPane.showConfirmDialog(moSheet, lstrMessage, JPOMessages.getString("PODirectorBurdonElementView.Achtung"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (liRes == JOptionPane.YES_OPTION) {
                        lbSave = true;
                    }
                }
            }
        }
        // A yes answer saves every changed project, not only the ones listed in the dialog.
        for (JPOGanttProject loProj : loChangedProj) {
            if (lbSave) {
                try {
                    // A failed save is shown to the user, and the loop still releases the
                    // remaining references.
                    loProj.checkSaveChanges(true);
                } catch (Exception e) {
                    JOCErrorHandler.displayException(e);
                }
            }
            // The reference is released whether or not the user chose to save.
            loProj.removeReference();
            if (!lbSave) {
                // Without saving, the project's visuals in its own diagram are refreshed from the
                // project data.
                loProj.refreshVisualObjects(loProj.getDiagram());
            }
        }
        // The view holds no projects afterwards, so a second call finds nothing to release.
        moVisuProjects.clear();
    }

    /**
     * Diese Methode prüft ob eines der Projekten in der View verändert wurde
     * @return true wenn eines der Projekte geändert wurde. Liefert false wenn alle Projekte unverändert sind.
     * */
    public boolean checkChanges() {
        // Returns on the first changed project. An empty view returns false.
        for (Long projectId : moVisuProjects) {
            JPOGanttProject project = JPOInterface.getInstance().getProject(new PDProcessTypeID(projectId.longValue(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
            if (project.hasChanged())
                return true;
        }
        return false;
    }

    /**
     * Diese Methode speichert alle geänderten Projekte der View.
     * */
    public void writeAllViewContent() throws Exception {
        // Saves each changed project in turn. An exception stops the loop and propagates, leaving
        // later projects unsaved.
        for (Long projectId : moVisuProjects) {
            JPOGanttProject project = JPOInterface.getInstance().getProject(new PDProcessTypeID(projectId.longValue(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
            if (project.hasChanged())
                project.checkSaveChanges(true);
        }
    }

    /**
     * Entfernt die BurdonElemntTask's der Ressource aus der View.
     * Projekte, die danach von keinem Diagramm mehr referenziert werden, werden aus der View entfernt.
     * Bei ungespeicherten Änderungen wird gefragt, ob Projekte, deren Referenzzahl vorher nur 1 war,
     * gespeichert werden sollen.
     */
    public void removeBurdonElementsForResource(JPOInterfaceResource poRes) {
        // The diagram is looked up by the resource's name before anything is removed, because its
        // project references are needed afterwards.
        POBurdonElementDiagram loDiag = (POBurdonElementDiagram) moSheet.getDiagram(poRes.getName());
        // Removing the map entry means later project insertions no longer create entries on this
        // resource.
        moBurdonElements.remove(Long.valueOf(poRes.getID()));
        // Requires at least one entry in the sheet. The first entry's diagram is closed in the
        // table, the resource's diagram is removed, and the first diagram is then reopened.
        moSheet.getTable().close(moSheet.getEntries()[0].getDiagram());
        moSheet.getTable().removeEntry(moSheet.getDiagram(poRes.getName()));
        moSheet.getTable().open(moSheet.getEntries()[0].getDiagram());
        Set<Long> loAllProjects = new HashSet<Long>();
        // Builds the union of project references from all load diagrams the sheet still reports.
        for (int i = 0; i < moSheet.getDiagramCount(); i++) {
            DjtDiagram loOneDiag = moSheet.getDiagramAt(i);
            if (loOneDiag instanceof POBurdonElementDiagram) {
                loAllProjects.addAll(((POBurdonElementDiagram) loOneDiag).getAllProjectRefs());
            }
        }
        // Leaves the projects referenced only by the removed diagram. For example, {1, 2, 3} minus
        // the remaining {2} gives {1, 3}.
        Set<Long> loProjectsToRemove = loDiag.getAllProjectRefs();
        loProjectsToRemove.removeAll(loAllProjects);

        List<JPOGanttProject> loChangedProj = new Vector<JPOGanttProject>();
        List<Long> loZeroRefProj = new Vector<Long>();
        for (Iterator<Long> loIter = loProjectsToRemove.iterator(); loIter.hasNext(); ) {
            Long loID = loIter.next();
            JPOGanttProject loProj = JPOInterface.getInstance().getProject(new PDProcessTypeID(loID.longValue(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
            // Unchanged projects are released and leave the view at once. Changed ones wait for
            // the save question.
            if (loProj.hasChanged()) {
                loChangedProj.add(loProj);
                // A count of 1 or less means this view holds the last reference, so the project is
                // named in the dialog.
                if (loProj.getReferencCount() <= 1) {
                    loZeroRefProj.add(Long.valueOf(loProj.getID()));
                }
            } else {
                loProj.removeReference();
                moVisuProjects.remove(loProj.getID());
            }
        }
        if (!loChangedProj.isEmpty()) {
            String lstrProjects = "";
            JPOGanttProject llChangeProj;
            for (Iterator<JPOGanttProject> loIter2 = loChangedProj.iterator(); loIter2.hasNext(); ) {
                llChangeProj = loIter2.next();
                if (loZeroRefProj.contains(llChangeProj.getID())) {
                    lstrProjects += llChangeProj.getShortName() + "\n";
                }
            }
            String lstrConfirmString = "";
            int liRes = -1;
            // The same three-way choice of message as in closeSheet.
            if (loZeroRefProj.isEmpty()) {
                lstrConfirmString = JPOMessages.getString("PODirectorBurdonElementView.Geaenderte_Projekte_Ansicht") + JPOMessages.getString("PODirectorBurdonElementView.Geaenderte_Projekte_Ansicht2") + JPOMessages.getString("PODirectorBurdonElementView.Geaenderte_Projekte_Ansicht3");
                liRes = JOptionPane.showConfirmDialog(moSheet, lstrConfirmString, JPOMessages.getString("PODirectorBurdonElementView.Hinweis"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            } else if (loChangedProj.size() > loZeroRefProj.size()) {
                lstrConfirmString = JPOMessages.getString("PODirectorBurdonElementView.Einige_geaenderte_Projekte") + JPOMessages.getString("PODirectorBurdonElementView.Einige_geaenderte_Projekte2") + JPOMessages.getString("PODirectorBurdonElementView.Einige_geaenderte_Projekte3") + lstrProjects + JPOMessages.getString("PODirectorBurdonElementView.Einige_geaenderte_Projekte4") + JPOMessages.getString("PODirectorBurdonElementView.Einige_geaenderte_Projekte5") + JPOMessages.getString("PODirectorBurdonElementView.Einige_geaenderte_Projekte6");
                liRes = JOptionPane.showConfirmDialog(moSheet, lstrConfirmString, JPOMessages.getString("PODirectorBurdonElementView.Achtung"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            } else {
                lstrConfirmString = JPOMessages.getString("PODirectorBurdonElementView.Die_Projekte") + lstrProjects + JPOMessages.getString("PODirectorBurdonElementView.Die_Projekte2") + JPOMessages.getString("PODirectorBurdonElementView.Die_Projekte3") + JPOMessages.getString("PODirectorBurdonElementView.Die_Projekte4");
                liRes = JOptionPane.showConfirmDialog(moSheet, lstrConfirmString, JPOMessages.getString("PODirectorBurdonElementView.Achtung"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            }
            for (JPOGanttProject loGanttProject : loChangedProj) {
                // Unlike closeSheet, a yes answer saves only the projects held by no other view.
                // Projects still held elsewhere stay unsaved.
                if (liRes == JOptionPane.YES_OPTION) {
                    try {
                        if (loZeroRefProj.contains(loGanttProject.getID())) {
                            loGanttProject.checkSaveChanges(true);
                        }
                    } catch (Exception e) {
                        // Save failures here are only logged and not shown to the user.
                        LOG.error(e, e);
                    }
                }
                // Every changed project is released and leaves the view, whatever the answer was.
                loGanttProject.removeReference();
                moVisuProjects.remove(loGanttProject.getID());
            }
        }
        JPODjtResourceSheet loResSheet = moSheet.hasDependentResourceSheet();
        if (null != loResSheet) {
            // In the dependent sheet the diagram key is the resource name followed by its ID, so a
            // resource named Kran with ID 42 uses the key Kran42.
            loResSheet.removeDiagram(loResSheet.getDiagram(poRes.getName() + poRes.getID()));
            // The table entries are saved, all diagrams are removed, and the saved entries are
            // restored, so the table rows remain.
            DjtTableEntry[] loHelp = loResSheet.getTable().getEntries();
            loResSheet.removeAllDiagrams();
            loResSheet.getTable().setEntries(loHelp);
        }
    }

    /**
     * Falls die automatische Projektsperre aktiviert ist, wird das Projekt des Prozesses
     * über den LockManager gesperrt.
     *  
     * @param process
     * @return true, wenn das Projekt bearbeitet werden darf
     */
    public boolean isProjectEditPossible(JPOGanttProcess process) {
        // The feature is read from the property pro_AutoLockProjectInPlanningTable. When it is
        // off, editing is always allowed.
        boolean useLockManger = JPOInterface.getPropertyInstance().get("pro_AutoLockProjectInPlanningTable").getBoolValue();
        if (useLockManger) {
            POLockManagerClient lockManagetClient = JPOInterface.getInstance().getBeanAccess().getLockManagetClient();
            // The result of locking the process's project decides whether editing may go ahead.
            return lockManagetClient.lockProject(process.getProjectRef());
        } else {
            return true;
        }
    }

    /**
     * Ordnet dem Prozess die uebergebene Ressource zu und erzeugt die Tasks in der View.
     * Bei Feinplanung werden die Tasks fuer den uebergebenen Tag erzeugt, ansonsten wird
     * der Bedarf ueber einen Dialog abgefragt.
     * 
     * @param startDate
     * @param taskID
     * @param resID
     */
    public void factoryNewTask(Date startDate, long taskID, long resID) {
        // Every failure in this method is logged and swallowed, so the caller never sees an
        // exception.
        try {
            JPOInterfaceProcess process = JPOInterface.getInstance().getProcess(taskID);
            // If the project cannot be locked, nothing is changed and the view is not reloaded.
            if (isProjectEditPossible(process)) {
                List<PO2Task> loTasks = new ArrayList<PO2Task>();
                PCCProcessResource procRes;
                PODialogResourceAllocationDemandInputDialog loDiag;
                Object loResult;
                // For precision planning, a missing process resource is created and flagged as new
                // before the tasks for the given day are built.
                if (process.getPrecisionPlanning()) {
                    procRes = process.getProcessResources().get(resID);
                    if (null == procRes) {
                        procRes = new PCCProcessResource(true);
                        procRes.setNew(true);
                        procRes.setProcess(process);
                        procRes.setResource_id_fk(resID);
                        process.addProcessResource(procRes);
                    }
                    loTasks = POPrecisionPlanning.factoryTasksForDay(process, startDate, JPOInterface.getInstance().getResource(resID));
                } else if (process.getProcessResources().get(resID) != null) {
                    JOCErrorHandler.showMessageDialog(moSheet, JPOMessages.getString("PODirectorBurdonElementView.resourceRelationAlreadyExists"));
                } else {
                    loDiag = new PODialogResourceAllocationDemandInputDialog(moSheet.getFrame(), process, JPOInterface.getInstance().getResource(resID));
                    loDiag.setVisible(true);
                    // The dialog result is either a full PCCProcessResource or a Number giving the
                    // demand. A null result adds nothing.
                    loResult = loDiag.getValue();
                    PCCProcessResource loProcRes = null;
                    if (null != loResult) {
                        if (loResult instanceof PCCProcessResource) {
                            loProcRes = (PCCProcessResource) loResult;
                            process.addProcessResource(loProcRes);
                        } else if (loResult instanceof Number) {
                            Number liDemand = (Number) loResult;
                            loProcRes = new PCCProcessResource(true);
                            loProcRes.setResource_id_fk(resID);
                            loProcRes.setProzess_id_fk(process.getID());
                            loProcRes.setNew(true);
                            // The demand entered is multiplied by 60 and truncated, so 1.5 becomes
                            // 90 and 2.25 becomes 135.
                            loProcRes.setDemand((long) (liDemand.floatValue() * 60));
                            process.setChanged(true);
                            // The loop stops at the first main resource. The new assignment
                            // becomes main only if it is for that same resource, or if the process
                            // has no main resource at all.
                            if (process.hasMainResource()) {
                                Collection<?> loResList = process.getProcessResources().values();
                                for (Iterator<?> loResIter = loResList.iterator(); loResIter.hasNext(); ) {
                                    Object loRes = loResIter.next();
                                    if (loRes instanceof PCCProcessResource && ((PCCProcessResource) loRes).isMainResource()) {
                                        if (((PCCProcessResource) loRes).getResource_id_fk() == loProcRes.getResource_id_fk()) {
                                            loProcRes.setIstHauptressource(1);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                loProcRes.setIstHauptressource(1);
                            }
                            process.addProcessResource(loProcRes);
                        }
                        // Anfordern einer Ressource aus einem Ressourcenpool soll den
                        // geplanten Bedarf bei der uebergeordneten Ressource verringern 
                        try {
                            // Requesting a resource from a pool can reduce the parent's share.
                            // Quantities are subtracted when both sides plan by quantity, demands
                            // are subtracted when both plan by demand, and mixed modes change
                            // nothing.
                            if (loDiag.reduceParentSelected()) {
                                JPOInterfaceResource loRes = JPOInterface.getInstance().getResource(loProcRes.getResource_id_fk());
                                JPOInterfaceResource loParentRes = JPOInterface.getInstance().getResource(loRes.getParentID());
                                if (null != loParentRes) {
                                    PCCProcessResource loParentProcRes = process.getProcessResources().get(loParentRes.getID());
                                    if (loParentProcRes != null) {
                                        if (loProcRes.getDispatchUseQuantity() && loParentProcRes.getDispatchUseQuantity()) {
                                            loParentProcRes.setQuantityCapacity(loParentProcRes.getQuantityCapacity() - loProcRes.getQuantityCapacity());
                                        } else if (!loProcRes.getDispatchUseQuantity() && !loParentProcRes.getDispatchUseQuantity()) {
                                            loParentProcRes.setDemand(loParentProcRes.getDemand() - loProcRes.getDemand());
                                        }
                                        // Example: a parent demand of 120 reduced by 120 reaches
                                        // 0. The parent assignment is then deleted, recorded as
                                        // deleted, and the new one becomes main if none is left.
                                        if (loParentProcRes.getDemand() <= 0) {
                                            process.deleteProcessResource(loParentProcRes.getResource_id_fk());
                                            Vector<PCCProcessResource> loVec = new Vector<PCCProcessResource>();
                                            loVec.add(loParentProcRes);
                                            process.addDeletedProcessResources(loVec);
                                            if (!process.hasMainResource()) {
                                                loProcRes.setIstHauptressource(1);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LOG.error(ex, ex);
                        }
                        POScheduleParameter loParms = new POScheduleParameter(false, true, false, true);
                        // The process is moved to its own start date so it is rescheduled with the
                        // new resource.
                        process.move(process.getStartDate(), loParms);
                        loTasks.add((PO2Task) process);
                    }
                }
                for (PO2Task loOneTask : loTasks) {
                    // The resource ID must be in the view. Each task is added to that resource's
                    // element, with the second argument set to true.
                    moBurdonElements.get(resID).addRealTask(loOneTask, true);
                }
                // The view is reloaded with a null event once the tasks have been added.
                new POActionReloadView(moSheet.getFrame()).actionPerformed(null);
            }
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }

    /**
     * Ordnet die Entries neu und startet ein Repaint des Sheets
     */
    public void filterView(long plProjectID) {
        // Nothing happens before the sheet has diagrams.
        if (null != moSheet.getDiagrams()) {
            forceDiagReorder();
            moSheet.repaint();
        }
    }

    /**
     * Never returns null. It returns an empty list when there is no sheet, no diagrams, or no load
     * entries.
     */
    private List<POBurdonElementEntry> getAllEntries() {
        List<POBurdonElementEntry> loRet = new Vector<POBurdonElementEntry>();
        if (null != moSheet && null != moSheet.getDiagrams()) {
            for (int i = 0; i < moSheet.getDiagrams().length; i++) {
                DjtDiagram loDiag = moSheet.getDiagrams()[i];
                // Diagrams whose entry array is null are skipped. The list is ordered by diagram,
                // then by entry.
                if (null != loDiag.getEntries()) {
                    for (int j = 0; j < loDiag.getEntries().length; j++) {
                        DjtDiagramEntry loEnt = loDiag.getEntries()[j];
                        if (loEnt instanceof POBurdonElementEntry) {
                            POBurdonElementEntry loBurdEntry = (POBurdonElementEntry) loEnt;
                            loRet.add(loBurdEntry);
                        }
                    }
                }
            }
        }
        return loRet;
    }

    /**
     * @return Liste mit allen POBurdonElementEntry's der View
     */
    public List<?> getFilterChainValues() {
        // Gives the filter chain every load entry, visible or not, so a filter change can show
        // entries again that were hidden earlier.
        return getAllEntries();
    }

    /**
     * Setzt bei allen Entries, die nicht in der Liste aus <code>poChain.getValues()</code> sind, "Visible" auf false, 
     * bei allen anderen auf true. 
     */
    public void filterChainRecalced(OCFilterChain poChain) {
        // Visibility follows membership in the filtered list. Each check is a linear contains, so
        // n entries cost on the order of n squared equals calls.
        List<?> loFilteredValues = poChain.getValues();
        for (POBurdonElementEntry loEnt : getAllEntries()) {
            if (loFilteredValues.contains(loEnt)) {
                loEnt.setVisible(true);
            } else {
                loEnt.setVisible(false);
            }
        }
        // The reorder and repaint follow the visibility changes.
        forceDiagReorder();
        moSheet.repaint();
    }

    public void diagReorderEnabled(boolean enabled) {
        diagReorderEnabled = enabled;
        // Disabling only stores the flag. Enabling also reorders at once.
        if (enabled) {
            forceDiagReorder();
        }
    }

}
