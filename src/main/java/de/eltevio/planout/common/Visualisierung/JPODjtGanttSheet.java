/*
 * Turns drags and resizes of Gantt bars into schedule changes on the underlying process objects,
 * validates and stores new links between bars, deletes links, and redraws what changed. Resize and
 * drop events reach entryResized and entryDropped, which hold the dispatcher's moDBToken lock and
 * hand a POEntryMoveInfo to moveEntry (activity and event entries) or moveTask (task entries).
 * moveEntry vets the move with checkAction, pushes an undo entry and calls the scheduling
 * moveProcess, which ends in refreshObjects, whose bit mask picks the visitors that run over this
 * sheet and any dependent resource sheet. New relations pass checkNewRelation unless
 * m_bcheckNewRelations is false, as changeRelsToNewEntry sets it while rebuilding relations.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtDropEvent;
import com.dlsc.djt.gantt.DjtRelation;
import com.dlsc.djt.gantt.DjtResizeEvent;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.action.DjtActionBase;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispCalcEndangerment;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispDummyUndoProcess;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispDummyUndoRelation;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.IPOTaskQuantity;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.exception.POExcShowProcess;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.gui.dialog.PODialogMoveDirection;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.PODataCache;
import de.eltevio.planout.common.util.PODirectorScheduling;
import de.eltevio.planout.common.visitor.POVisitorCalcEndangerment;
import de.eltevio.planout.common.visitor.POVisitorDecrementProjectRef;
import de.eltevio.planout.common.visitor.POVisitorFindEntryForTask;
import de.eltevio.planout.common.visitor.POVisitorFindRelationForObject;
import de.eltevio.planout.common.visitor.POVisitorGetProjects;
import de.eltevio.planout.common.visitor.POVisitorRefreshDjtTable;
import de.eltevio.planout.common.visitor.POVisitorReloadResources;
import de.eltevio.planout.common.visitor.POVisitorRepaintObjects;
import de.eltevio.planout.common.visitor.POVisitorRepaintRessources;
import de.eltevio.planout.common.visitor.VisitorCPM;
import de.eltevio.planout.po2.dataObject.PO2Project;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Abstract base for concrete Gantt sheets; getTable, getDiagrams, getDiagramPanel,
 * executeVisitorOnGanttDiagram and hasDependentResourceSheet used throughout are inherited, not
 * defined here.
 */
public abstract class JPODjtGanttSheet extends JPODjtSheet {

    private static final Category LOG = OCLogCategory.getInstance(JPODjtGanttSheet.class);

    /**
     * Default-locale date format held per instance, used only to log a moved process's new start
     * date in the private moveProcess.
     */
    protected final DateFormat DATEFORMAT = DateFormat.getDateInstance();

    /**
     * Bit flags for refreshObjects: combine them with | and each set bit enables one step in
     * refreshObjectsInternal.
     */
    public static final int REFRESHMASK_GANTT = 0x01; // 1
    public static final int REFRESHMASK_ENDGANGERMENT = 0x02; // 2
    public static final int REFRESHMASK_RESOURCE = 0x04; // 4
    public static final int REFRESHMASK_RESOURCE_RELOAD = 0x08; // 8
    /**
     * Table bit, honoured only when REFRESHMASK_GANTT is clear: mask 0x10 refreshes the table
     * rows, while mask 0x11 only repaints the bars.
     */
    public static final int REFRESHMASK_TABLE = 0x010; // 16
    /**
     * All bits set (-1), so REFRESHMASK_ALL & ~REFRESHMASK_RESOURCE_RELOAD clears just the reload
     * bit, as the one-argument refreshObjects does.
     */
    public static final int REFRESHMASK_ALL = -1;
    /**
     * 1 | 2 | 4 = 7: bar repaint, endangerment/CPM recalculation and resource repaint, without
     * resource reload and without table refresh.
     */
    public static final int REFRESHMASK_DEFAULT =
            REFRESHMASK_GANTT | REFRESHMASK_ENDGANGERMENT | REFRESHMASK_RESOURCE;

    /**
     * Action whose title comes from the message key str_save_data.
     */
    class JPODjtUpdateAction extends DjtActionBase {
        JPODjtUpdateAction() {
            // Titel setzen
            super(JPOMessages.getString("str_save_data"));
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
        }
    }

    /**
     * Carries one move or resize request in the same shape whether it comes from a drop, a resize
     * or a programmatic call; moveEntry, moveTask and the private moveProcess read its
     * package-private fields directly.
     */
    public static class POEntryMoveInfo {
        DjtDiagramEntry moEntry;

        Calendar moNewStart;

        Calendar moOldStart;

        Calendar moNewEnd;

        Calendar moOldEnd;

        MouseEvent moMouseEvent;

        /**
         * The Djt event that produced this request, kept so reject() can hand the rejection back
         * to it; null for the programmatic constructors, which makes reject() a no-op.
         */
        Object moOriginalEvent;

        /**
         * Relative shift in years, months and days, read by moveTask only when mbIsMoveTo is
         * false.
         */
        int miYears;

        int miMonths;

        int miDays;

        /**
         * When false, moveTask puts each shifted date back onto its original weekday.
         */
        boolean mbIsExactMove = false;

        /**
         * True means shift by the dragged difference between new and old start; only the relative
         * constructor sets it to false.
         */
        boolean mbIsMoveTo = true;

        /**
         * Chooses the undo label in moveEntry; only the two-argument resize constructor sets it.
         */
        boolean mbIsResize = false;

        /**
         * Stores the event's Calendar objects and mouse event by reference.
         */
        public POEntryMoveInfo(final DjtDropEvent poEvent) {
            moEntry = poEvent.getEntry();
            moNewStart = poEvent.getNewStartTime();
            moOldStart = poEvent.getOldStartTime();
            moNewEnd = poEvent.getNewEndTime();
            moOldEnd = poEvent.getOldEndTime();
            moMouseEvent = poEvent.getMouseEvent();
            moOriginalEvent = poEvent;
        }

        public POEntryMoveInfo(final DjtResizeEvent poEvent) {
            moEntry = poEvent.getEntry();
            moNewStart = poEvent.getNewStartTime();
            moOldStart = poEvent.getOldStartTime();
            moNewEnd = poEvent.getNewEndTime();
            moOldEnd = poEvent.getOldEndTime();
            moMouseEvent = poEvent.getMouseEvent();
            moOriginalEvent = poEvent;
        }

        /**
         * entryResized passes true so the undo entry is labelled as a length change rather than a
         * shift.
         */
        public POEntryMoveInfo(final DjtResizeEvent poEvent, final boolean pbIsResize) {
            this(poEvent);
            mbIsResize = pbIsResize;
        }

        /**
         * For calls without a UI event: moMouseEvent is null, so the private moveProcess never
         * sees the Ctrl key, and moOriginalEvent is null, so reject() does nothing and checkAction
         * skips its drop- and resize-only checks.
         */
        public POEntryMoveInfo(final DjtDiagramEntry poEntry, final Calendar poNewStart, final Calendar poOldStart, final Calendar poNewEnd,
                final Calendar poOldEnd) {
            moEntry = poEntry;
            moNewStart = poNewStart;
            moOldStart = poOldStart;
            moNewEnd = poNewEnd;
            moOldEnd = poOldEnd;
            moMouseEvent = null;
            moOriginalEvent = null;
        }

        /**
         * Relative move; note the argument order months, years, days. Example: piMonths 1, piYears
         * 0, piDays 3 shifts each date in moveTask by one month and three days.
         */
        public POEntryMoveInfo(final DjtDiagramEntry poEntry, final Calendar poNewStart, final Calendar poOldStart, final Calendar poNewEnd,
                final Calendar poOldEnd, final int piMonths, final int piYears, final int piDays, final boolean pbIsExactMove) {
            this(poEntry, poNewStart, poOldStart, poNewEnd, poOldEnd);

            miYears = piYears;
            miMonths = piMonths;
            miDays = piDays;

            mbIsMoveTo = false;

            this.mbIsExactMove = pbIsExactMove;
        }

        /**
         * Dispatches to the original Djt event type; with any other or a null event nothing
         * happens.
         */
        public void reject() {
            if (moOriginalEvent instanceof DjtDropEvent) {
                ((DjtDropEvent) moOriginalEvent).reject();
            } else if (moOriginalEvent instanceof DjtResizeEvent) {
                ((DjtResizeEvent) moOriginalEvent).reject();
            }
        }

        public boolean isMoveTo() {
            return this.mbIsMoveTo;
        }
    }

    /**
     * Callback run by destroy() after the sheet itself has been torn down.
     */
    public interface DestroyListener {
        void onDestroy();
    }

    /**
     * Wires focus, resize and drop listeners so that Gantt events drive entryResized and
     * entryDropped, and sets the header of the table's key column.
     */
    public JPODjtGanttSheet(String a_strTemp) {
        super(a_strTemp);

        addFocusListener(new FocusListener() {
            @Override
            public void focusGained(final FocusEvent a_e) {
                // Repaints the sheet that received focus; repaint(0) asks for a repaint with no
                // delay.
                LOG.debug(JPOMessages.getString("str_ProjectSheet_getFocus"));
                ((DjtSheet) a_e.getSource()).repaint(0);
            }

            @Override
            public void focusLost(final FocusEvent a_e) {
            }
        });
        addResizeListener((DjtResizeEvent e) -> entryResized(e));
        addDropListener((DjtDropEvent e) -> entryDropped(e));

        getTable().setKeyName(JPOMessages.getString("l_ShortNameUniSheet"));
    }

    public void initNewSheet() {
        setAlternatingRowColors();
    }

    /**
     * Two table columns with headers from the messages; the first gets a preferred width of 180.
     */
    @Override
    protected void createCategories() {
        DjtCategory l_cats[] = new DjtCategory[2];
        l_cats[0] = new DjtCategory(JPOMessages.getString("l_ID"));
        l_cats[1] = new DjtCategory(JPOMessages.getString("l_Position"));
        getTable().setCategories(l_cats);
        getTable().getCategories()[0].setPreferredWidth(180);
    }

    /**
     * As written here it only tells the user that refreshing is unavailable; deleteRelation calls
     * it at its end unless it returned early, so an override in a subclass takes effect there.
     */
    public void refreshContent() {
        JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("mb_Aktualisierung_nicht_verfuegbar"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Lets each JPODjtDataDiagram in the diagram panel append its resources to one shared vector;
     * other entry types are skipped and a null array yields an empty vector.
     */
    public Vector getObjectRessources() {
        Vector vecRes = new Vector();

        DjtTableEntry diags[] = getDiagramPanel().getDiagrams();

        for (int i = 0; ((diags != null) && (i < diags.length)); i++) {
            if (diags[i] instanceof JPODjtDataDiagram) {
                ((JPODjtDataDiagram) diags[i]).getObjectResource(vecRes);
            }
        }
        return vecRes;
    }

    /**
     * Same as getObjectRessources, but only for data diagrams whose entry is selected.
     */
    public Vector getObjectRessourcesBySelection() {
        Vector vecRes = new Vector();

        DjtTableEntry diags[] = getDiagramPanel().getDiagrams();

        for (int i = 0; ((diags != null) && (i < diags.length)); i++) {
            if (diags[i] instanceof JPODjtDataDiagram && diags[i].isSelected()) {
                ((JPODjtDataDiagram) diags[i]).getObjectResource(vecRes);
            }
        }
        return vecRes;
    }

    /**
     * Empty hook here; no categories are filled unless a subclass overrides it.
     */
    public void fillCategories(final JPODjtDataDiagram diag) {
    }

    /**
     * While false, checkNewRelation(DjtRelation) accepts every relation without validation and
     * without creating a relation object; changeRelsToNewEntry turns it off around building each
     * replacement.
     */
    protected boolean m_bcheckNewRelations = true;

    public void setNewRelationCheck(final boolean ab_check) {
        m_bcheckNewRelations = ab_check;
    }

    /**
     * Moves every relation of a_oldEntry onto a_newEntry: each is rebuilt with the old entry
     * replaced on whichever side it sat, with the same handles and the same relation object, and
     * the old one is destroyed. Null entries, or an entry equal to the new one, leave everything
     * unchanged.
     */
    public void changeRelsToNewEntry(final DjtDiagramEntry a_oldEntry, final DjtDiagramEntry a_newEntry) {
        // Beziehungen umhaengen
        if (a_oldEntry == null) {
            return;
        }
        if (a_newEntry == null) {
            return;
        }

        if (a_oldEntry.equals(a_newEntry)) {
            return;
        }

        Vector rels = a_oldEntry.getRelations();
        if (rels != null) {
            // Walks backwards so that, if destroy removes the relation at i from this vector, the
            // entries still to visit keep their positions.
            for (int i = rels.size() - 1; i >= 0; i--) {
                DjtDiagramEntry source = ((DjtRelation) rels.get(i)).getSource();
                DjtDiagramEntry target = ((DjtRelation) rels.get(i)).getTarget();
                if (source == a_oldEntry) {
                    source = a_newEntry;
                }
                if (target == a_oldEntry) {
                    target = a_newEntry;
                }

                // Turned off so the new JPODjtRelation is not validated as a fresh link; it
                // receives the old relation object right after construction. Every element of rels
                // must be a JPODjtRelation for that copy.
                setNewRelationCheck(false);
                JPODjtRelation rel = new JPODjtRelation(source, target, ((DjtRelation) rels.get(i)).getSourceHandle(),
                        ((DjtRelation) rels.get(i)).getTargetHandle());
                setNewRelationCheck(true);

                // Fuer die indentische Relation
                rel.setRelationObject(((JPODjtRelation) rels.get(i)).getRelationObject());
                ((JPODjtRelation) rels.get(i)).destroy();
            }
        }
    }

    /**
     * Order: destroy the diagram panel, let a visitor decrement project references over the Gantt
     * diagram (errors are only logged, so teardown continues), run the inherited destroy, and
     * notify destroy listeners last.
     */
    @Override
    public void destroy() {
        getDiagramPanel().destroy();
        POVisitorDecrementProjectRef visitor = new POVisitorDecrementProjectRef();
        try {
            executeVisitorOnGanttDiagram(visitor);
        } catch (Exception ex) {
            LOG.error(null, ex);
        }
        super.destroy();
        destroyListeners.forEach((DestroyListener t) -> t.onDestroy());
    }

    /**
     * Notified in registration order by destroy().
     */
    List<DestroyListener> destroyListeners = new ArrayList<>();

    public void addDestroyListener(final DestroyListener destroyListener) {
        destroyListeners.add(destroyListener);
    }

    /**
     * Opens a slot at the new diagram's sort number: every other JPOGanttProcess sibling whose
     * number is at least the new one's is incremented. Example: siblings 1, 2, 3 and a new entry
     * with 2 end up as 1, 3, 4 plus the new 2. A null diagram or non-process data only logs an
     * error.
     */
    public void calculateSortNrsAfter(final JPODjtDataDiagram loNewDiag) {
        // alle Geschwister ab der Position des neuen Objektes um 1 inkrementieren
        if (null == loNewDiag || !(loNewDiag.getDataObject() instanceof JPOGanttProcess)) {
            LOG.error(JPOMessages.getString("i_Sortierung_kann_nicht"));
            return;
        }
        // Siblings are the children of the parent entry, so the new diagram has to be attached
        // already and have a parent; it is skipped by the equals test below.
        DjtTableEntry[] loLevel = loNewDiag.getParentEntry().getChildren();
        if (null != loLevel && loLevel.length >= 1) {
            // die Position des neuen Objektes
            int lnDiagSortNr = ((JPOGanttProcess) loNewDiag.getDataObject()).getSortNumber();
            for (int i = 0; i < loLevel.length; i++) {
                if (loLevel[i] instanceof JPODjtDataDiagram) {
                    if (!loLevel[i].equals(loNewDiag)) {
                        JPODjtDataDiagram loOneElement = (JPODjtDataDiagram) loLevel[i];
                        if (loOneElement.getDataObject() instanceof JPOGanttProcess) {
                            int lnTempSortNr =
                                    ((JPOGanttProcess) loOneElement.getDataObject()).getSortNumber();
                            if (lnTempSortNr >= lnDiagSortNr) {
                                ((JPOGanttProcess) loOneElement.getDataObject())
                                        .setSortNumber(lnTempSortNr + 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Djt-side validation, returning true to accept the drawn relation. Source and target diagrams
     * must be JPODjtDataDiagram with JPOGanttProcess data; any exception, including a failed cast,
     * is logged and rejects the relation.
     */
    public boolean checkNewRelation(final DjtRelation a_relation) {
        if (!m_bcheckNewRelations) {
            return true;
        }
        try {
            JPOInterfaceRelation l_rel =
                    checkNewRelation(a_relation.getSourceHandle(), a_relation.getTargetHandle(),
                            (JPOGanttProcess) ((JPODjtDataDiagram) a_relation.getSource()
                                    .getDiagram()).getDataObject(),
                            (JPOGanttProcess) ((JPODjtDataDiagram) a_relation.getTarget()
                                    .getDiagram()).getDataObject());
            if (null == l_rel) {
                return false;
            }

            // Only a JPODjtRelation can hold the created relation object; any other relation class
            // is refused with an error dialog.
            if (a_relation instanceof JPODjtRelation) {
                ((JPODjtRelation) a_relation).setRelationObject(l_rel);
                return true;
            } else {
                JOptionPane.showMessageDialog(this,
                        JPOMessages.getString("e_Beziehung_fehlerhaft"));
                return false;
            }
        } catch (Exception ex) {
            LOG.error("", ex);
            return false;
        }
    }

    /**
     * Runs the checks in order and returns null on the first failure; on success it creates the
     * relation object, stores it in the target's project, records an undo step and may reschedule
     * from one end of the link.
     */
    protected JPOInterfaceRelation checkNewRelation(final int ln_sourceHandle,
            final int ln_targetHandle, final JPOGanttProcess l_source,
            final JPOGanttProcess l_target)
            throws Exception {
        // Unless the application allows multi-project links, both processes must belong to the
        // same POProjectAdapter project; otherwise an error dialog is shown.
        if (!JPOInterface.getPropertyInstance().checkValue(
                POApplicationProperties.PROP_INITAPP_ALLOW_MULTIPROJECTLINKS,
                POApplicationProperties.PROPVAL_YES)) {
            if (!((l_source.getProjectRef() instanceof POProjectAdapter) && l_source.getProjectRef()
                    .equals(l_target.getProjectRef()))) {
                String lstrTemp = JPOMessages.getString("str_Bezeihungen_d_rfen");
                LOG.error(lstrTemp);
                JOCErrorHandler.showMessageDialog(this, lstrTemp,
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        // Taken from the target; when multi-project links are allowed and the target's project is
        // not a POProjectAdapter, this cast throws and the public checkNewRelation rejects the
        // relation.
        POProjectAdapter loProject = (POProjectAdapter) l_target.getProjectRef();

        // Only handle values 16 and 4 are accepted at either end; any other handle gets an error
        // dialog.
        if (((ln_sourceHandle != 16 &&
                ln_sourceHandle != 4)
                || (ln_targetHandle != 16 &&
                        ln_targetHandle != 4))) {
            String lstrTemp = JPOMessages.getString("e_Beziehung_nicht_g");
            LOG.error(lstrTemp);
            JOCErrorHandler.showMessageDialog(this, lstrTemp,
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }

        // A process cannot be linked to itself; this refusal is only logged, with no dialog.
        if (l_source == l_target) {
            LOG.error(JPOMessages.getString("e_Beziehung_nicht_gleich_Unterschiede"));
            return null;
        }

        // Relation type from the handle pair: source 16 with target 4 gives 0, 16 with 16 gives 2,
        // 4 with 16 gives 3, 4 with 4 gives 1.
        int ln_reltype = 0;
        if (ln_sourceHandle == 16) {
            if (ln_targetHandle == 4) {
                ln_reltype = 0; // ENDEND;
            } else {
                ln_reltype = 2; // AZ;
            }
        } else {
            if (ln_targetHandle == 16) {
                ln_reltype = 3; // ZA;
            } else {
                ln_reltype = 1; // ZZ;
            }
        }

        // Duplicates are checked in both directions with the same type, so an existing A-to-B link
        // of type 3 also blocks B-to-A of type 3.
        if (loProject.existsRelation(l_source, l_target, ln_reltype)
                || loProject.existsRelation(l_target, l_source, ln_reltype)) {
            LOG.error(JPOMessages.getString("e_Beziehung_besteht_bereits"));
            return null;
        }

        // Keine Beziehungen zwischen einem Vorgang und seinen Elternvorgaengen
        Set loSourceParents = l_source.getParentProcess(true);
        // getParentProcess(true) yields each process's ancestor set; linking a process to any of
        // its ancestors is refused and only logged.
        Set loTargetParents = l_target.getParentProcess(true);

        if (loSourceParents.contains(l_target) || loTargetParents.contains(l_source)) {
            String lstrTemp = JPOMessages.getString("p_com_GS_errorVerkn");
            LOG.error(lstrTemp);
            return null;
        }

        // Process IDs are narrowed to int, so an ID beyond the int range would be stored
        // truncated.
        JPOInterfaceRelation l_rel = JPOInterface.getAppExt().factoryRelation();
        l_rel.initSetDefaultValues();
        l_rel.setNew(true);
        l_rel.setValidation(ln_reltype);
        l_rel.setPred((int) l_source.getID());
        l_rel.setSucc((int) l_target.getID());

        // Links across projects are flagged and also registered in the shared PODataCache link
        // list.
        if (!l_source.getProjectRef().equals(l_target.getProjectRef())) {
            l_rel.setMultiProjectLink(true);

            PODataCache.getInstance().addLink(l_rel);
        }

        // The relation is added to the target's project only.
        loProject.addRelation(l_rel);

        l_source.setChanged(true);
        l_target.setChanged(true);

        PODispDummyUndoRelation loDisp = new PODispDummyUndoRelation(l_rel, this);
        JPOInterface.getInstance().addToUndoStack(loDisp);

        POAppProperty loProp =
                JPOInterface.getPropertyInstance()
                        .get(POApplicationProperties.PROP_ACTIONLINK_SCHEDULEONCHANGE);

        // The centre option is hidden for links; manageProperty evaluates
        // PROP_ACTIONLINK_SCHEDULEONCHANGE to decide whether to schedule, and getScheduleDirection
        // supplies the direction.
        PODialogMoveDirection loDialog = new PODialogMoveDirection(getFrame());
        loDialog.setScheduleDirectionVisible(JPOTermOptions.TERM_CENTER, false);

        boolean lbDoSchedule = loDialog.manageProperty(loProp, false);
        long loDirection = loDialog.getScheduleDirection();

        if (lbDoSchedule) {
            try {
                POProcessAdapter loStartTask;
                boolean lbDirectionFwd;
                long llStart;

                // Backward scheduling starts at the successor from its end date; any other
                // direction starts at the predecessor from its start date. TERM_NONE suppresses
                // the reversed second pass in moveProcess; a scheduling failure is logged and the
                // relation is still returned.
                if (loDirection == JPOTermOptions.TERM_BACKWARD) {
                    loStartTask = (POProcessAdapter) l_rel.getSuccObject();
                    lbDirectionFwd = false;
                    llStart = loStartTask.getEndDateS();
                } else {
                    loStartTask = (POProcessAdapter) l_rel.getPredObject();
                    lbDirectionFwd = true;
                    llStart = loStartTask.getStartDateS();
                }

                moveProcess(loStartTask,
                        llStart,
                        new POScheduleParameter(true, lbDirectionFwd, true, false,
                                false),
                        JPOTermOptions.TERM_NONE,
                        true);
            } catch (Exception ex) {
                LOG.error(ex, ex);
            }
        }
        return l_rel;
    }

    /**
     * IDs of the projects shown as JPODjtProjectDiagram among getDiagrams(); empty when there are
     * none.
     */
    public List<Long> getAllProjects() {
        List<Long> loReturn = new Vector<>();

        DjtDiagram[] loDiags = getDiagrams();
        if (null != loDiags) {
            for (int i = 0; i < loDiags.length; i++) {
                if (loDiags[i] instanceof JPODjtProjectDiagram) {
                    JPODjtProjectDiagram loProjDiag = (JPODjtProjectDiagram) loDiags[i];
                    loReturn.add(loProjDiag.getDataObject().getID());
                }
            }
        }

        return loReturn;
    }

    /**
     * Linear lookup through an ID list that is rebuilt on every call.
     */
    public boolean containsProject(final POProjectAdapter projectAdapter) {
        return getAllProjects().contains(projectAdapter.getID());
    }

    /**
     * Same selection as getAllProjects but returns the data objects, each cast to PO2Project; a
     * project diagram holding another type throws ClassCastException.
     */
    public List<PO2Project> getAllProjectObjects() {
        List<PO2Project> returnValue = new Vector<>();

        DjtDiagram[] diagrams = getDiagrams();
        if (null != diagrams) {
            for (int i = 0; i < diagrams.length; i++) {
                if (diagrams[i] instanceof JPODjtProjectDiagram) {
                    JPODjtProjectDiagram projectDiagram = (JPODjtProjectDiagram) diagrams[i];
                    returnValue.add((PO2Project) projectDiagram.getDataObject());
                }
            }
        }

        return returnValue;
    }

    /**
     * Data objects of all JPODjtProcessDiagram entries, cast to JPOGanttProcess; a new empty list
     * when getDiagrams() is null.
     */
    public List<JPOGanttProcess> getAllProcesses() {
        DjtDiagram[] diagrams = getDiagrams();
        if (diagrams != null) {
            return Arrays.stream(diagrams)
                    .filter(diag -> diag instanceof JPODjtProcessDiagram)
                    .map(diag -> (JPODjtProcessDiagram) diag)
                    .map(JPODjtDataDiagram::getDataObject)
                    .map(obj -> (JPOGanttProcess) obj)
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Deletes a relation on both the chart and the data side: requires a project, refuses
     * read-only projects with a dialog, destroys the visual relation if found, marks both ends
     * changed, removes the relation from the predecessor's and successor's projects, then
     * refreshes both ends. Early returns skip refreshContent; exceptions are logged and still
     * reach it.
     */
    public void deleteRelation(final JPOGanttRelation poRel) {
        try {
            // GanttRel loeschen
            JPOGanttRelation loRel = poRel;
            if (null == loRel.getProjectRef()) {
                String lstrTemp = JPOMessages.getString("str_Beziehung_ist_nicht")
                        + "\n"
                        + JPOMessages.getString("str_Aktion_abgebrochen_");
                LOG.error(lstrTemp);
                JOCErrorHandler.showMessageDialog(this, lstrTemp,
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Visual Objekt suchen
            POVisitorFindRelationForObject loVisiFindRel = new POVisitorFindRelationForObject(poRel);
            executeVisitorOnGanttDiagram(loVisiFindRel);
            JPODjtRelation loVisuRel = loVisiFindRel.getFoundRelation();

            POProjectAdapter loProject = loRel.getProjectRef();

            if (loProject.isReadOnly()) {
                String strTemp =
                        JPOMessages.getString("mb_beziehung_loeschen_verboten") +
                                "\n" +
                                JPOMessages.getString("mb_projekt_read_only");

                LOG.error(strTemp);
                JOCErrorHandler.showMessageDialog(this, strTemp,
                        JOptionPane.INFORMATION_MESSAGE);

                return;
            }

            // gefundene Relation destroyen
            if (null != loVisuRel) {
                loVisuRel.destroy();
            }

            // aus physikalischer Sicht
            if (null != loRel.getPredObject()) {
                ((JPOGanttProcess) loRel.getPredObject()).setChanged(true);
                ((POProjectAdapter) ((JPOGanttProcess) loRel.getPredObject()).getProjectRef())
                        .removeRelation(loRel);
            }

            // The predecessor side is touched only when present, whereas the successor's project
            // removal below runs unconditionally; a null successor throws there and the catch
            // skips both refreshes.
            if (null != loRel.getSuccObject()) {
                ((JPOGanttProcess) loRel.getSuccObject()).setChanged(true);
            }

            ((POProjectAdapter) ((JPOGanttProcess) loRel.getSuccObject()).getProjectRef())
                    .removeRelation(loRel);

            // Visuelle Objekte neu zeichnen
            refreshVisualObjectForGanttProcess((JPOGanttProcess) loRel.getPredObject());
            refreshVisualObjectForGanttProcess((JPOGanttProcess) loRel.getSuccObject());
        } catch (Exception e) {
            LOG.error(e, e);
        }
        refreshContent();
    }

    /**
     * refresht das Visuelle Objekte fuer den <code>poProc</code> GanttProcess
     */
    public void refreshVisualObjectForGanttProcess(final JPOGanttProcess poProc)
            throws Exception {
        if (null == poProc) {
            return;
        }
        // Finds the chart entry for poProc via a visitor and redraws the visual objects of its
        // diagram; nothing happens if no DjtDiagramEntry is found.
        POVisitorFindEntryForTask loVisiFindSucc = new POVisitorFindEntryForTask(poProc);
        executeVisitorOnGanttDiagram(loVisiFindSucc);
        Object loSucc = loVisiFindSucc.getFoundObject();
        if (null != loSucc && loSucc instanceof DjtDiagramEntry) {
            ((JPODjtDataDiagram) ((DjtDiagramEntry) loSucc).getDiagram()).refreshVisualObjects();
        }
    }

    public JPODjtRelation findDjtRelationByObject(final JPOInterfaceRelation poRel)
            throws Exception {
        POVisitorFindRelationForObject loVisi = new POVisitorFindRelationForObject(poRel);
        executeVisitorOnGanttDiagram(loVisi);
        return loVisi.getFoundRelation();
    }

    public DjtDiagramEntry findEntryByObject(final JPOGanttProcess poProc) throws Exception {
        POVisitorFindEntryForTask loVisi = new POVisitorFindEntryForTask(poProc);
        executeVisitorOnGanttDiagram(loVisi);
        return (DjtDiagramEntry) loVisi.getFoundObject();
    }

    /**
     * Descendant data diagrams of poProc's diagram in depth-first pre-order, excluding that
     * diagram itself; poProc must be on the chart, since a null entry throws here.
     */
    public List<JPODjtDataDiagram> findAllSubDiagramms(final JPOGanttProcess poProc)
            throws Exception {
        DjtDiagramEntry loEnt = findEntryByObject(poProc);
        List<JPODjtDataDiagram> loReturn = new Vector<>();
        findAllSubDiagrams((JPODjtDataDiagram) loEnt.getDiagram(), loReturn);
        return loReturn;
    }

    /**
     * Relations attached to any descendant of poRoot's diagram; the root entry's own relations are
     * not included. A relation between two descendants appears in both entries' lists, and the set
     * keeps it once.
     */
    public Set<JPODjtRelation> findAllRelations(final JPOGanttProject poRoot) throws Exception {
        Set<JPODjtRelation> loRels = new HashSet<>();
        List<JPODjtDataDiagram> loDiags = findAllSubDiagramms(poRoot);
        for (JPODjtDataDiagram loOneDiag : loDiags) {
            Vector<?> loR = loOneDiag.getEntry().getRelations();
            if (null != loR) {
                for (Object loOneRel : loR) {
                    if (loOneRel instanceof JPODjtRelation) {
                        loRels.add((JPODjtRelation) loOneRel);
                    }
                }
            }
        }
        return loRels;
    }

    /**
     * Appends each child before recursing into it, so parents precede their children; every child
     * must be a JPODjtDataDiagram or the cast fails.
     */
    public void findAllSubDiagrams(final JPODjtDataDiagram poDiag, final List<JPODjtDataDiagram> loRet) {
        if (null != poDiag.getChildren()) {
            for (int i = 0; i < poDiag.getChildren().length; i++) {
                loRet.add((JPODjtDataDiagram) poDiag.getChildren()[i]);
                findAllSubDiagrams((JPODjtDataDiagram) poDiag.getChildren()[i], loRet);
            }
        }
    }

    /**
     * Same as the six-argument form with allowMoveFixed false, so a fixed process keeps its fixed
     * flag during the move.
     */
    public long moveProcess(final POProcessAdapter poProcess, final long plNewStart,
            final POScheduleParameter poScheduleParams, final long plMultiSchedule,
            final boolean pbWithUI)
            throws POException {
        return moveProcess(poProcess, plNewStart, poScheduleParams, plMultiSchedule, pbWithUI, false);
    }

    /**
     * Verschiebt den Vorgang an das Datum <code>plNewStart</code>. Bei <code>TERM_CENTER</code> wird anschliessend
     * in die Gegenrichtung terminiert.
     *
     * @return <code>long</code> das von <code>move</code> gelieferte abhaengige Datum
     */
    public long moveProcess(final POProcessAdapter poProcess, final long plNewStart,
            final POScheduleParameter poScheduleParams, final long plMultiSchedule,
            final boolean pbWithUI, final boolean allowMoveFixed)
            throws POException {
        long llDependentDate = 0;
        Exception loEx = null;
        try {
            // The fixed flag is read first and restored in the finally, so allowMoveFixed lifts it
            // only for the first move call, even if that call throws; a TERM_CENTER second pass
            // runs with the original flag.
            boolean fixed = poProcess.getFixed();
            if (allowMoveFixed) {
                poProcess.setFixed(false);
            }

            try {
                llDependentDate = poProcess.move(plNewStart, poScheduleParams);
            } finally {
                poProcess.setFixed(fixed);
            }

            // Centre scheduling flips the direction inside the caller's POScheduleParameter, which
            // stays flipped after return, and moves again from the date PODirectorScheduling
            // reports as independent; the second move's result is returned.
            if (plMultiSchedule == JPOTermOptions.TERM_CENTER) {
                poScheduleParams.mbMoveDirectionFwd = !poScheduleParams.mbMoveDirectionFwd;

                llDependentDate =
                        poProcess.move(PODirectorScheduling.getIndependentDate(poProcess,
                                poScheduleParams.mbMoveDirectionFwd), poScheduleParams);
            }
        } catch (Exception ex) {
            // The error is kept so that the resource and chart refresh below still run before it
            // is rethrown.
            loEx = ex;
            LOG.error(loEx, loEx);
            if (pbWithUI) {
                JOCErrorHandler.showMessageDialog(this, loEx.getMessage(),
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        // In automatic resource view mode the dependent resource sheet picks up this process's
        // resources, also after a failed move.
        JPODjtResourceSheet loResSheet;
        if (null != (loResSheet = hasDependentResourceSheet())
                && getFrame().getResourceViewModeType() == JPODjtFrame.RESOURCE_VIEW_MODE_AUTO) {
            loResSheet.addResources(poProcess);
        }

        // Refreshes every task the scheduler touched, with all refresh steps except the resource
        // reload.
        refreshObjects(new Vector(poScheduleParams.mvTouchedTasks));

        // A POException propagates unchanged; any other exception is wrapped in
        // POUnexpectedException with code 37.
        if (loEx instanceof POException) {
            throw (POException) loEx;
        } else if (loEx != null) {
            throw new POUnexpectedException(37, loEx.getMessage(), loEx);
        } else {
            // Die nicht verschobenen Elemente melden
            if (pbWithUI && poScheduleParams.getErrorList().size() > 0) {
                // Reached only when no exception occurred and pbWithUI is set; the hints further
                // down go to the active frame rather than this sheet.
                JOCErrorHandler.showMessageDialog(
                        this,
                        JPOMessages.getString("e_Folgende_Elemente")
                                + "\n"
                                + POException.getErrorMessageList(poScheduleParams.getErrorList()),
                        JOptionPane.ERROR_MESSAGE);
            }

            // Die Hinweise melden
            String pstrHints = poScheduleParams.getHints();
            if (pbWithUI && pstrHints.length() > 0) {
                JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
                        "ACHTUNG\n" + pstrHints,
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }

        return llDependentDate;
    }

    /**
     * Visuelle Objekte fuer die touchedProcesses neu zeichnen, ohne die Ressourcen neu zu laden.
     *
     * @param processes
     * @throws POException
     */
    public void refreshObjects(final Vector processes) throws POException {
        // -1 & ~8 keeps bits 1, 2, 4 and 16; because the Gantt bit is set the table step is
        // skipped, and the resource repaint runs because the reload bit is clear.
        refreshObjects(processes, JPODjtGanttSheet.REFRESHMASK_ALL & (~JPODjtGanttSheet.REFRESHMASK_RESOURCE_RELOAD));
    }

    /**
     * Visuelle Objekte fuer die touchedProcesses neu zeichnen.
     *
     * @param pvTouchedProcesses
     * @param pbRefreshMask bitmaks for refreshing <br>JPODjtGanttSheet.REFRESHMASK_GANTT<br>JPODjtGanttSheet.REFRESHMASK_ENDGANGERMENT<br>
     * JPODjtGanttSheet.REFRESHMASK_RESOURCE<br> JPODjtGanttSheet.REFRESHMASK_RESOURCE_RELOAD<br>
     * JPODjtGanttSheet.REFRESHMASK_TABLE
     * @throws POException
     */
    public void refreshObjects(final Vector pvTouchedProcesses, final int pbRefreshMask) throws POException {
        this.refreshObjectsInternal(pvTouchedProcesses, pbRefreshMask);
    }

    /**
     * Runs the steps selected by the mask in a fixed order: endangerment or CPM recalculation, bar
     * repaint, table refresh, resource repaint or reload, and finally a table change event that
     * fires for every mask. Any failure is logged and rethrown as POUnexpectedException code 33.
     */
    private void refreshObjectsInternal(final Vector pvTouchedProcesses, final int pbRefreshMask)
            throws POUnexpectedException {
        try {
            // The endangerment bit triggers one of two recalculations depending on the frame's
            // view colour: POVisitorCalcEndangerment for ENDANGERMENT, VisitorCPM for CPM, and
            // none for other colours.
            if ((pbRefreshMask & JPODjtGanttSheet.REFRESHMASK_ENDGANGERMENT) != 0
                    && getFrame().getViewColor().equals(POEnumViewColor.ENDANGERMENT)) {
                executeVisitorOnGanttDiagram(new POVisitorCalcEndangerment(pvTouchedProcesses, true));
            }
            if ((pbRefreshMask & JPODjtGanttSheet.REFRESHMASK_ENDGANGERMENT) != 0
                    && getFrame().getViewColor().equals(POEnumViewColor.CPM)) {
                executeVisitorOnGanttDiagram(new VisitorCPM(pvTouchedProcesses, true));
            }
            if ((pbRefreshMask & JPODjtGanttSheet.REFRESHMASK_GANTT) != 0) {
                POVisitorRepaintObjects lo_vis = new POVisitorRepaintObjects(pvTouchedProcesses);
                executeVisitorOnGanttDiagram(lo_vis);
            }
            // Covers the touched processes plus all their ancestors, so parent rows are refreshed
            // too; the set collapses duplicates, and each element must be a JPOGanttProcess.
            if ((pbRefreshMask & JPODjtGanttSheet.REFRESHMASK_TABLE) != 0
                    && (pbRefreshMask & JPODjtGanttSheet.REFRESHMASK_GANTT) == 0) {
                HashSet loSet = new HashSet();
                if (null != pvTouchedProcesses) {
                    loSet.addAll(pvTouchedProcesses);
                }
                if (null != pvTouchedProcesses) {
                    for (int i = 0; i < pvTouchedProcesses.size(); i++) {
                        loSet.addAll(((JPOGanttProcess) pvTouchedProcesses.get(i))
                                .getParentProcess(true));
                    }
                }

                POVisitorRefreshDjtTable lo_vis = new POVisitorRefreshDjtTable(loSet);
                executeVisitorOnGanttDiagram(lo_vis);
            }
            // Repaint and reload exclude each other: with mask 4 | 8 = 12 only the reload visitor
            // runs. Both do nothing without a dependent resource sheet.
            if ((pbRefreshMask & JPODjtGanttSheet.REFRESHMASK_RESOURCE) != 0
                    && (pbRefreshMask & JPODjtGanttSheet.REFRESHMASK_RESOURCE_RELOAD) == 0) {
                // real refresh
                JPODjtResourceSheet loResSheet;
                if (null != (loResSheet =
                        hasDependentResourceSheet())) {
                    POVisitorRepaintRessources lr_vis =
                            new POVisitorRepaintRessources(pvTouchedProcesses, 1);
                    loResSheet.executeVisitorOnGanttDiagram(lr_vis);
                }
            }
            JPODjtResourceSheet loResSheet1;
            if ((pbRefreshMask & JPODjtGanttSheet.REFRESHMASK_RESOURCE_RELOAD) != 0
                    && null != (loResSheet1 = hasDependentResourceSheet())) {
                // cache refresh
                POVisitorReloadResources lr_vis =
                        new POVisitorReloadResources(pvTouchedProcesses, 1);
                loResSheet1.executeVisitorOnGanttDiagram(lr_vis);
            }
            getTable().fireTableChange();
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
            throw new POUnexpectedException(33, ex.getMessage(), ex);
        }
    }

    /**
     *
     * This method is called if a gantt-bar or an event has been resized.
     */

    public void entryResized(final DjtResizeEvent poEvent) {

        LOG.debug(JPOMessages.getString("i_JPODjtGanttSheet"));
        DjtDiagramEntry loEntry = poEvent.getEntry();

        // Holds the dispatcher's moDBToken for the whole move so it does not interleave with other
        // code synchronising on that token; the wait cursor is reset in finally. Only activity and
        // event entries react to a resize.
        synchronized (JPOInterface.getInstance().getDispatcher().moDBToken) {
            try {
                JPOInterface.getInstance().setWaitCursor(true);

                if (loEntry instanceof JPODjtActivityEntry) {
                    moveEntry(new POEntryMoveInfo(poEvent, true));
                }
                if (loEntry instanceof JPODjtEventEntry) {
                    moveEntry(new POEntryMoveInfo(poEvent, true));
                }
            } finally {
                JPOInterface.getInstance().setWaitCursor(false);
            }
        }
    }

    /**
     *
     * This method is called if a gantt-bar or an event has been dropped.
     */
    public void entryDropped(final DjtDropEvent poEvent) {

        LOG.debug(JPOMessages.getString("i_JPODjtGanttSheet1"));
        DjtDiagramEntry loEntry = poEvent.getEntry();

        synchronized (JPOInterface.getInstance().getDispatcher().moDBToken) {
            try {
                JPOInterface.getInstance().setWaitCursor(true);

                // Activity and event entries go through moveEntry with its checks; task entries go
                // through moveTask with start dates; other entry types are ignored.
                if (loEntry instanceof JPODjtActivityEntry) {
                    moveEntry(new POEntryMoveInfo(poEvent));
                }
                if (loEntry instanceof JPODjtEventEntry) {
                    moveEntry(new POEntryMoveInfo(poEvent));
                }
                if (loEntry instanceof JPODjtTaskEntry) {
                    moveTask(new POEntryMoveInfo(poEvent), true);
                }
            } catch (Exception ex) {
                // Failures are logged and shown as one three-part message; the table change in
                // finally fires either way.
                LOG.error(ex, ex);
                JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("p_com_GS_errorDropevent1")
                                + JPOMessages.getString("p_com_GS_errorDropevent2")
                                + JPOMessages.getString("p_com_GS_errorDropevent3"),
                        JOptionPane.ERROR_MESSAGE);
            } finally {
                JPOInterface.getInstance().setWaitCursor(false);
                getTable().fireTableChange();
            }
        }
    }

    /**
     * Vets and performs a single process move: the entry's data must be a POProcessAdapter,
     * otherwise the event is rejected. Entries that are not IPODjtDataEntry are ignored without a
     * rejection.
     */
    private void moveEntry(final POEntryMoveInfo poEvent) {
        POProcessAdapter loProc = null;
        String lstrTemp = null;

        DjtDiagramEntry loEntry = poEvent.moEntry;

        if (loEntry instanceof IPODjtDataEntry) {
            JPOGanttProcess lTask = ((IPODjtDataEntry) loEntry).getDataObject();
            if ((lTask instanceof POProcessAdapter)) {
                loProc = (POProcessAdapter) lTask;
            } else {
                poEvent.reject();
                return;
            }

            try {
                // The project's virtual work calendar is computed before the checks and the
                // scheduling use the calendar.
                JPOInterface.getAppExt().getWorkCalendar()
                        .calculateVirtualCalendar((JPOInterfaceProject) lTask.getProjectRef());

                lstrTemp = checkAction(loProc, poEvent);

                // Any non-null result refuses the move, including the empty string checkAction
                // returns for an immutable process, in which case only the heading and a line
                // break are shown.
                if (null != lstrTemp) {
                    poEvent.reject();
                    lstrTemp = JPOMessages.getString("e_AktionNichtAusfuehrbar") + "\n" + lstrTemp;

                    LOG.debug(lstrTemp);
                    JOCErrorHandler.showMessageDialog(this, lstrTemp,
                            JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // The undo entry is created and pushed before moving; mbIsResize chooses between
                // the length-change and the shift label.
                PODispDummyUndoProcess loDisp = new PODispDummyUndoProcess(loProc, this,
                        poEvent.mbIsResize ? JPOMessages.getString("str_com_GS_vorganslaenge")
                                : JPOMessages.getString("str_com_GS_vorgverschoben"));
                JPOInterface.getInstance().addToUndoStack(loDisp);

                moveProcess(loProc, poEvent);
            } catch (Exception ex) {
                // Fehlermeldung anzeigen
                lstrTemp = JPOMessages.getString("e_Fehler_beim") + ex.getMessage();

                LOG.error(lstrTemp, ex);

                JOCErrorHandler.showMessageDialog(getGanttChart(), lstrTemp, JOptionPane.ERROR_MESSAGE);
            } finally {
                try {
                    // DEFAULT_CALENDAR is reset to the system calendar's ID after every attempt;
                    // if that lookup fails, a RuntimeException escapes to the event handler.
                    JPOInterface.DEFAULT_CALENDAR =
                            JPOInterface.getInstance().getBeanAccess().getCalendarManager().getSystemCalendar()
                                    .getID();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

                // Revokes the permission checkAction may have granted for a fixed or started
                // process.
                if (null != loProc) {
                    loProc.setMoveOfStartetProcAllowed(false);
                }
            }
        }
    }

    /**
     * Applies one drag or resize to poProcess: nothing happens if both dates are unchanged; a
     * resize first recomputes the duration; then it reads the scheduling choice, moves via the
     * public moveProcess, reports errors and hints, logs the new date, adjusts link minimum
     * distances and queues an endangerment recalculation.
     */
    private void moveProcess(final POProcessAdapter poProcess, final POEntryMoveInfo poEvent)
            throws Exception {
        boolean lbDoSchedule;
        boolean lbFwd;
        POException ex = null;

        // Old dates serve the no-change test and, afterwards, the check whether the move changed
        // anything.
        long llOldStart = poProcess.getStartDate();
        long llOldEnd = poProcess.getEndDate();

        POWorkCalendar loWCal = JPOInterface.getAppExt().getWorkCalendar();

        long llNewStart = poEvent.moNewStart.getTime().getTime();
        long llNewEnd = poEvent.moNewEnd.getTime().getTime();

        // Keine Aenderung feststellbar
        if (llOldStart == llNewStart && llOldEnd == llNewEnd) {
            return;
        }

        // Bei Resize wird Dauer angepasst
        if (poEvent.moOriginalEvent instanceof DjtResizeEvent) {

            // User fragen ob die neuen Datum uebernommen werden sollen
            if (poProcess instanceof IPOTaskQuantity
                    && ((IPOTaskQuantity) poProcess).getDurationUseQuantity()) {
                // A quantity-driven duration is replaced only after the user confirms; a refusal
                // rejects the resize, and a confirmation switches the process to a plain duration.
                if (JOptionPane.YES_OPTION != JOCErrorHandler.showConfirmDialog(this, JPOMessages.getString("p_com_GS_dauerUebernehmen1"),
                        JPOMessages.getString("p_com_GS_dauerUebernehmen2"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
                    poEvent.reject();
                    return;
                } else {
                    ((IPOTaskQuantity) poProcess).setDurationUseQuantity(false);
                }
            }

            try {
                // New duration = working time between the new start and end in the process's
                // duration type. If the calendar range is exceeded, the resize is rejected and the
                // exception passes up to moveEntry.
                long llWorkTime = loWCal.calcDuration(llNewStart, llNewEnd, poProcess.getDurationType());
                poProcess.setDuration(llWorkTime);

                LOG.debug(Printf.format(JPOMessages.getString("str_VorgangDauerGesetzt"),
                        new String[]{Long.toString(poProcess.getID()), Double.toString(llWorkTime)}));
            } catch (POExcWorkCalendarExceeded ex1) {
                poEvent.reject();

                throw ex1;
            }
        }

        POAppProperty loProp =
                JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_ACTIONTASK_SCHEDULEONCHANGE);

        PODialogMoveDirection loDialog = new PODialogMoveDirection(getFrame());
        boolean lbUseDefault = false;

        // bei gedrueckter Strg-Taste wird der Standardwert des Properties verwendet
        if (null != poEvent.moMouseEvent) {
            if (poEvent.moMouseEvent.isControlDown()) {
                lbUseDefault = true;
            }
        }
        // lbDoSchedule decides whether dependants are rescheduled and becomes the first
        // POScheduleParameter argument.
        lbDoSchedule = loDialog.manageProperty(loProp, lbUseDefault);

        long llScheduleDirection = loDialog.getScheduleDirection();

        llScheduleDirection = loDialog.getScheduleDirection();

        // Forward and centre both anchor on the new start; backward and any other value anchor on
        // the new end. Centre later gets its reversed second pass inside moveProcess.
        if (llScheduleDirection == JPOTermOptions.TERM_FORWARD || llScheduleDirection == JPOTermOptions.TERM_CENTER) {
            lbFwd = true;
        } else {
            lbFwd = false;
        }

        try {
            POScheduleParameter loParams = new POScheduleParameter(lbDoSchedule, lbFwd, true, false, false);

            // Precision-planning tasks are not pushed along when the moved process is itself a
            // precision task.
            if (poProcess instanceof JPOInterfaceProcess
                    && ((JPOInterfaceProcess) poProcess).getPrecisionTask()) {
                loParams.mbMovePrecisionPlanningTasks = false;
            }

            loParams.mbFollowMultiProjectLinks =
                    JPOInterface.getPropertyInstance().checkValue(
                            POApplicationProperties.PROP_INITAPP_FOLLOW_MULTIPROJECTLINKS,
                            POApplicationProperties.PROPVAL_YES);

            // Linked projects are collected from the chart; if that fails, the move goes on
            // without them.
            POVisitorGetProjects loVisiProjects = new POVisitorGetProjects();
            try {
                executeVisitorOnGanttDiagram(loVisiProjects);
                loParams.addLinkedProjects(loVisiProjects.getProjectObjects());
            } catch (Exception ex1) {
                LOG.error(ex1, ex1);
            }

            // pbWithUI is false, so the inner call shows no dialogs; the error list and hints are
            // shown here instead. Example: a forward drag moving the start from day 10 to day 12
            // passes the new start, while a backward drag passes the new end.
            moveProcess(poProcess, lbFwd ? llNewStart : llNewEnd, loParams, llScheduleDirection, false);

            // Die nicht verschobenen Elemente melden
            if (!loParams.getErrorList().isEmpty()) {
                JOCErrorHandler.showMessageDialog(this,
                        JPOMessages.getString("e_Folgende_Elemente")
                                + "\n"
                                + POException.getErrorMessageList(loParams.getErrorList()),
                        JOptionPane.ERROR_MESSAGE);
            }

            // Die Hinweise melden
            String pstrHints = loParams.getHints();
            if (pstrHints.length() > 0) {
                JOCErrorHandler.showMessageDialog(this, "ACHTUNG\n" + pstrHints,
                        JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (POException exc) {
            // Only POException is handled here; its additional text is expected to hold the
            // failing process ID.
            ex = exc;
            String lstrTemp =
                    ex.getOrigDescription()
                            + " ("
                            + JPOMessages.getString("e_Vorgang")
                            + " "
                            + ex.getAdditionalText()
                            + ")";
            LOG.error(lstrTemp, ex);
        }

        // If an exception occured show it!
        if (null != ex) {
            // When the additional text parses as a number, the failing process is shown via
            // POExcShowProcess; otherwise only the description appears in a dialog.
            try {
                POExcShowProcess loExShow =
                        new POExcShowProcess(97, ex.getMessage(),
                                JPOInterface.getInstance().getProcess(Long.parseLong(ex.getAdditionalText())), this);
                loExShow.executeAction();
            } catch (NumberFormatException exc) {
                JOCErrorHandler.showMessageDialog(this, ex.getOrigDescription(),
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        // Wenn das Verschieben erfolgreich ist logge das neue Datum
        if (llOldStart != poProcess.getStartDate() || llOldEnd != poProcess.getEndDate()) {
            // The changed flag is set only when start or end actually moved.
            poProcess.setChanged(true);

            String ls_Datum = DATEFORMAT.format(poProcess.getStartDateAsDate());

            LOG.debug(JPOMessages.getString("e_Vorgang")
                    + " "
                    + poProcess.getID()
                    + JPOMessages.getString("i_wurde_verschoben")
                    + ls_Datum);
        }

        // Wenn das Startdatum angepasst wird, muessten auch die MultiProjectLinks
        // vor dem Vorgang angepasst werden, also deren Minz Werte
        if (llOldStart != poProcess.getStartDate()
                && JPOInterface.getPropertyInstance().checkValue("pro_ActionLinkAutoOverlap",
                        POApplicationProperties.PROPVAL_YES)) {
            // With the property pro_ActionLinkAutoOverlap on and the start moved, links into this
            // process get new minimum distances.
            Vector loRelations = null;

            loRelations =
                    poProcess.getLinkProjectRef()
                            .getLinksForRelatedProcessesBeforeProcess(poProcess.getID());

            Iterator loRelIter = loRelations.iterator();
            while (loRelIter.hasNext()) {
                JPOGanttRelation loRel = (JPOGanttRelation) loRelIter.next();

                // For each incoming link: difference = working duration (type 2) from the
                // predecessor's start to the link's computed start. If negative, new value =
                // round(minLinkDist / 60000) + difference, capped at 0. Example: minLinkDist
                // 120000 gives 2; difference -5 gives -3, stored via setMinz; difference -1 gives
                // 1, capped to 0.
                long llStartTarget = loRel.calculateLinkedStartTimeBefore();

                long llDifference =
                        loWCal.calcDuration(((POProcessAdapter) loRel.getPredObject()).getStartDateS(),
                                llStartTarget, 2);
                if (llDifference < 0) {
                    long llMinDist = (Math.round(loRel.getMinLinkDist() / 60000.0)) + llDifference;
                    // muessen 0 oder kleiner sein
                    if (llMinDist > 0) {
                        llMinDist = 0;
                    }
                    loRel.setMinz(llMinDist);
                }
            }
        }

        // Recalculate Endangerment
        JPOInterface.getInstance().addTodoAction(new JPODispCalcEndangerment(getFrame(), this), true);
    }

    /**
     * Three-button question about fixed or started subprocesses; returns true when nothing may be
     * moved. "Move all" grants permission to every JPOInterfaceProcess in loSubProc and returns
     * false, "only non-fixed" returns false without permissions, and "no move" or closing the
     * dialog returns true.
     */
    private boolean showConfirmDialog(final Vector loSubProc) {
        String[] defaultText = new String[3];
        defaultText[0] = JPOMessages.getString("JPODjtGanttSheet.moveAll"); //$NON-NLS-1$
        defaultText[1] = JPOMessages.getString("JPODjtGanttSheet.moveOnlyNoFixed"); //$NON-NLS-1$
        defaultText[2] = JPOMessages.getString("JPODjtGanttSheet.noMove"); //$NON-NLS-1$

        JOptionPane pane =
                new JOptionPane(JPOMessages.getString("JPODjtGanttSheet.textPart1")
                        + JPOMessages.getString("JPODjtGanttSheet.textPart2"), JOptionPane.QUESTION_MESSAGE,
                        JOptionPane.DEFAULT_OPTION,
                        null, defaultText, null);

        // The dialog has no parent; setVisible blocks until a button is pressed or the dialog is
        // closed, after which getValue holds the pressed text.
        JDialog dialog = pane.createDialog(null, JPOMessages.getString("JPODjtGanttSheet.title")); //$NON-NLS-1$

        dialog.setVisible(true);

        if (defaultText[2].equals(pane.getValue())) { // Wenn nicht verschieben gewählt wurde wird keine Änderung vorgenommen
            return true;
        } else if (defaultText[0].equals(pane.getValue())) { // Wenn alles verschoben werden soll, wird fuer alle
                                                            // Vorgänge das Verschieben erlaubt
            for (Object loObj : loSubProc) {
                if (loObj instanceof JPOInterfaceProcess) {
                    ((JPOInterfaceProcess) loObj).setMoveOfStartetProcAllowed(true);
                }
            }

            return false;
        } else if (defaultText[1].equals(pane.getValue())) { // Nur nicht fixierte verschieben
            return false;
        }

        // Der Dialog kann einfach geschlossen worden sein, dann soll nichts passieren!
        return true;
    }

    /**
     * Moves a task, project or simple project together with its whole subtree, either by the
     * dragged difference or by a relative year/month/day shift, without rescheduling dependants.
     * Fixed or started members are handled per PROP_ACTIONTASK_MOVEFIXED, and all move permissions
     * are revoked in finally.
     */
    public void moveTask(final POEntryMoveInfo poEvent, final boolean pbMoveStartDates) {
        boolean lbNomove = false;
        Vector loSubProc = new Vector();

        Object loTemp = null;

        try {
            long loOldDate;
            // Day numbers are millis / 86,400,000, i.e. whole days since the epoch in UTC.
            // loOldDate holds the event's new date and loNewDate the old one.
            if (pbMoveStartDates) {
                // Das neue Datum
                loOldDate = poEvent.moNewStart.getTime().getTime() / (1000 * 60 * 60 * 24);
            } else {
                loOldDate = poEvent.moNewEnd.getTime().getTime() / (1000 * 60 * 60 * 24);
            }
            if (poEvent.moEntry instanceof IPODjtDataEntry) {
                loTemp = ((IPODjtDataEntry) poEvent.moEntry).getDataObject();
            }
            JPOGanttProcess loGanttProc;
            long loNewDate; // Das alte Datum

            // POProcessAdapter or JPOInterfaceProject data use the object's own current dates;
            // JPOSimpleProject uses the event's old dates; anything else, including a non-data
            // entry, rejects the move with a message.
            if (!(loTemp instanceof POProcessAdapter) && !(loTemp instanceof JPOInterfaceProject)) {
                if (loTemp instanceof JPOSimpleProject) {
                    loGanttProc = (JPOGanttProcess) loTemp;
                    if (pbMoveStartDates) {
                        loNewDate = poEvent.moOldStart.getTime().getTime() / (1000 * 60 * 60 * 24);
                    } else {
                        loNewDate = poEvent.moOldEnd.getTime().getTime() / (1000 * 60 * 60 * 24);
                    }
                } else {
                    // Verschiebung reverten
                    poEvent.reject();
                    String lstrTemp = JPOMessages.getString("e_Vorgang_nicht");
                    LOG.error(lstrTemp);

                    JOCErrorHandler.showMessageDialog(this, lstrTemp, JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            } else {
                loGanttProc = (JPOGanttProcess) loTemp;

                if (pbMoveStartDates) {
                    loNewDate = loGanttProc.getStartDateS() / (1000 * 60 * 60 * 24); // Das alte Datum
                } else {
                    loNewDate = loGanttProc.getEndDateS() / (1000 * 60 * 60 * 24); // Das alte Datum
                }
            }

            // Sub-Elemente holen
            if (loGanttProc instanceof JPOGanttProject) {
                // A project moves its recursive subprocesses without itself; a process moves
                // together with its subtree and is put first in the list.
                loSubProc =
                        ((JPOGanttProject) loGanttProc).getSubProcessesRecursive(loGanttProc
                                .getID());
            } else {
                // Hier die kompletten Vorgangshierarchie gleich mitverschieben
                loSubProc =
                        loGanttProc.getLinkProjectRef().getSubProcessesRecursive(
                                loGanttProc.getID());
                loSubProc.add(0, loGanttProc);
            }

            // Falls fixierte oder gestartete Vorgaenge mitverschoben werden, dann
            // soll geprueft werden, wie das zu behandeln ist
            boolean lbContaisFixedTasks = false;
            // The subtree counts as containing fixed tasks if any process in it is fixed or has at
            // least STATUS_STARTED.
            for (Object loOneSubProc : loSubProc) {
                if (loOneSubProc instanceof JPOInterfaceProcess) {
                    JPOInterfaceProcess loOneInterProc = (JPOInterfaceProcess) loOneSubProc;
                    if (loOneInterProc.isFixed() || loOneInterProc.getStatus() >= JPOInterfaceObject.STATUS_STARTED) {
                        lbContaisFixedTasks = true;
                    }
                }
            }

            String lstrMoveFixed =
                    JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED).getValue();

            if (lbContaisFixedTasks) {

                if (lstrMoveFixed.equals(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED_NOTHING)) {
                    // do nothing
                    lbNomove = true;
                } else if (lstrMoveFixed.equals(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED_SHOW_DIALOG)) {
                    // ONLY_NONE_FIXED proceeds without granting permissions, MOVE_ALL grants them
                    // to every process, and NOTHING or a declined dialog rejects the move; an
                    // unknown value also proceeds without permissions.
                    lbNomove = showConfirmDialog(loSubProc);
                } else if (lstrMoveFixed
                        .equals(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED_ONLY_NONE_FIXED)) {
                    // nur ohne fixierte verschieben
                    lbNomove = false;
                } else if (lstrMoveFixed.equals(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED_MOVE_ALL)) {
                    lbNomove = false;
                    for (Object loObj : loSubProc) {
                        if (loObj instanceof JPOInterfaceProcess) {
                            ((JPOInterfaceProcess) loObj).setMoveOfStartetProcAllowed(true);
                        }
                    }
                }
            }

            // Differenz der Arbeitstage
            long lChange =
                    JPOInterface.getAppExt().getWorkCalendar().getWorkDay(loOldDate, true)
                            - JPOInterface.getAppExt().getWorkCalendar().getWorkDay(loNewDate, true);

            // No rescheduling of dependants; the direction flag is forward when start dates move
            // and backward when end dates move.
            if (!lbNomove) {
                POScheduleParameter poScheduleParams;
                if (pbMoveStartDates) {
                    poScheduleParams = new POScheduleParameter(false, true, true, false, false);
                } else {
                    poScheduleParams = new POScheduleParameter(false, false, true, false, false);
                }

                String lstrTempString = (loGanttProc instanceof JPOGanttProject) ? "Projekt" : "Vorgang";

                PODispDummyUndoProcess loDisp =
                        new PODispDummyUndoProcess(loGanttProc, this, lstrTempString + " verschieben");
                // Here the undo entry goes through addTodoAction, labelled "Projekt verschieben"
                // or "Vorgang verschieben".
                JPOInterface.getInstance().addTodoAction(loDisp);

                // VORGANG VERSCHIEBEN
                for (int i = loSubProc.size() - 1; i >= 0; i--) {
                    // Processes are moved from the end of the list to the front, so the dragged
                    // process at index 0 moves last. Each element must be a POProcessAdapter, or
                    // the cast ends the loop in the catch.
                    long llNewCalendarDay = 0;

                    POProcessAdapter loProcVec = (POProcessAdapter) loSubProc.elementAt(i);

                    // relative Verschiebung um Jahre, Monate und Tage
                    if (!poEvent.isMoveTo()) {
                        // Relative shift applied to each process's own date: years, then months,
                        // then days. Calendar clamps month ends, e.g. 31 January plus one month
                        // gives the last day of February.
                        Calendar loCalen = Calendar.getInstance();

                        if (pbMoveStartDates) {
                            loCalen.setTime(new Date(loProcVec.getStartDate()));
                            // Das alte Datum
                            loOldDate = loProcVec.getStartDate() / (1000 * 60 * 60 * 24L);
                        } else {
                            loCalen.setTime(new Date(loProcVec.getEndDate()));
                            // Das alte Datum
                            loOldDate = loProcVec.getEndDate() / (1000 * 60 * 60 * 24L);
                        }
                        Calendar loBackup = (Calendar) loCalen.clone();
                        loCalen.add(Calendar.YEAR, poEvent.miYears);
                        loCalen.add(Calendar.MONTH, poEvent.miMonths);
                        loCalen.add(Calendar.DAY_OF_YEAR, poEvent.miDays);

                        // wenn die Wochentage nicht gleich sind, wird der urspruengliche Wochentag gesetzt
                        if (!poEvent.mbIsExactMove) {
                            // Calendar.set(DAY_OF_WEEK) stays within the same week: a Monday
                            // shifted by one year that lands on a Tuesday is set back to the
                            // Monday before it.
                            if (loBackup.get(Calendar.DAY_OF_WEEK) != loCalen.get(Calendar.DAY_OF_WEEK)) {
                                loCalen.set(Calendar.DAY_OF_WEEK, loBackup.get(Calendar.DAY_OF_WEEK));
                            }
                        }
                        llNewCalendarDay = loCalen.getTime().getTime() / (1000 * 60 * 60 * 24L);
                    } else {
                        // um die Differenz zwischen neuem und altem Start verschieben
                        llNewCalendarDay =
                                (loProcVec.getStartDate() + ((poEvent.moNewStart.getTimeInMillis()) - (poEvent.moOldStart
                                        .getTimeInMillis()))) / (86400000L);
                    }

                    // Offset = time of day added to the target day. In the move-to branch above,
                    // start + (new - old event start) is floored to a day, always from the start
                    // date: a start at day 100 plus 12 h dragged by 2 days 6 h gives day 102
                    // (102.75 floored).
                    long llOffset = 0;

                    // Bei Feinplanung wird die Zeit im Tag vom Ziel der Verschiebung uebernommen
                    if (loGanttProc instanceof JPOInterfaceProcess
                            && ((JPOInterfaceProcess) loGanttProc).getPrecisionPlanning()) {
                        // Die Zeit im Tag
                        if (pbMoveStartDates) {
                            // Precision planning of the dragged object copies the drop target's
                            // time of day (UTC) to every process in the subtree.
                            llOffset = poEvent.moNewStart.getTime().getTime() % (1000 * 60 * 60 * 24L);
                        } else {
                            llOffset = poEvent.moNewEnd.getTime().getTime() % (1000 * 60 * 60 * 24L);
                        }
                    }
                    // Falls das Property eingeschaltet ist, bleibt die bisherige Zeit im Tag erhalten
                    else if (JPOInterface.getPropertyInstance()
                            .checkValue(POApplicationProperties.PROP_KEEP_TASK_TIME_MOVE,
                                    POApplicationProperties.PROPVAL_YES)) {

                        // With PROP_KEEP_TASK_TIME_MOVE each process keeps its own time of day;
                        // otherwise the offset stays 0 and the date lands at midnight UTC.
                        if (pbMoveStartDates) {
                            // Die Zeit im Tag
                            llOffset = loProcVec.getStartDate() % (1000 * 60 * 60 * 24L);
                        } else {
                            // Die Zeit im Tag
                            llOffset = loProcVec.getEndDate() % (1000 * 60 * 60 * 24L);
                        }
                    }

                    // Example: day 102 with a 6-hour offset moves to 102 × 86,400,000 + 21,600,000
                    // ms.
                    loProcVec.move((llNewCalendarDay * (1000 * 60 * 60 * 24L) + llOffset),
                            poScheduleParams);
                }

                if (poScheduleParams.errorOccurred()) {
                    JOCErrorHandler.showMessageDialog(getFrame(),
                            JPOMessages.getString("e_Beim_Verschieben_der")
                                    + "\n"
                                    + POException.getErrorMessageList(poScheduleParams.getErrorList()),
                            JOptionPane.ERROR_MESSAGE);
                }

                String pstrHints = poScheduleParams.getHints();
                if (pstrHints.length() > 0) {
                    JOCErrorHandler.showMessageDialog(getFrame(), "ACHTUNG\n" + pstrHints,
                            JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                // Verschiebung reverten, da die Verschiebung der Fixierten nicht gewuenscht
                poEvent.reject();
            }

            // Refreshes the subtree whether it moved or the move was rejected.
            refreshObjects(loSubProc);
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("e_JPODjtTaskEntry"), ex);
        } finally {
            // Revokes any move permission granted by MOVE_ALL or the dialog, also after an error.
            for (Object loObj : loSubProc) {
                if (loObj instanceof JPOInterfaceProcess) {
                    ((JPOInterfaceProcess) loObj).setMoveOfStartetProcAllowed(false);
                }
            }
        }
    }

    /**
     * Prueft, ob die Terminverschiebung erlaubt ist, und liefert sonst eine Meldung.
     */
    private String checkAction(final POProcessAdapter poProcess, final POEntryMoveInfo poEvent) {
        // Returns null to allow the move, otherwise a refusal text; along the way it may grant the
        // process permission to move, which moveEntry revokes afterwards.
        String lstrTemp = null;

        // Missing write permission ends the check immediately.
        if (!poProcess.isWriteable()) {
            return JPOMessages.getString("p_com_GS_ungenRechte1") + JPOMessages.getString("p_com_GS_ungenRechte2");
        }

        // Read-only is refused but not returned at once; with lstrTemp set, the resize checks
        // below are skipped.
        if (poProcess.isReadOnly()) {
            lstrTemp = JPOMessages.getString("mb_vorgang_read_only");
        }
        // Pruefen ob der fixierte Vorgang verschoben werden darf
        else if ((poProcess.isFixed()
                || !poProcess.isMovable() && poEvent.moOriginalEvent instanceof DjtDropEvent)) {

            // && binds tighter than ||: a fixed process is checked on drop and on resize, a
            // non-movable one only on drop. MOVE_ALL grants permission, ONLY_NONE_FIXED and
            // NOTHING refuse, SHOW_DIALOG asks; any other value allows the move without
            // permission.
            String lstrMoveFixed =
                    JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED)
                            .getValue();

            if (lstrMoveFixed.equals(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED_MOVE_ALL)) {
                // Verschiebung wird durchgefuehrt, error bleibt null
                poProcess.setMoveOfStartetProcAllowed(true);
            } else if (lstrMoveFixed
                    .equals(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED_ONLY_NONE_FIXED)
                    || lstrMoveFixed.equals(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED_NOTHING)) {
                // Meldung ins error, dass die Verschiebung nicht durchgefuehrt wird
                lstrTemp = JPOMessages.getString("e_VorgangBereitsBegonnen");
            } else if (lstrMoveFixed
                    .equals(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED_SHOW_DIALOG)) {
                // Dialog mit dem Benutzer zeigen und seine Antwort umsetzen
                // JA => Verschiebung wird durchgefuehrt, error bleibt null
                // NEIN => Meldung ins error, dass die Verschiebung nicht durchgefuehrt wird
                boolean lbMove =
                        JOptionPane.YES_OPTION == JOCErrorHandler.showConfirmDialog(this, JPOMessages
                                .getString("str_fixiertenVorgVerschieben"), JPOMessages
                                .getString("str_Verschiebe_Gestartete"), JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE);

                if (lbMove) {
                    poProcess.setMoveOfStartetProcAllowed(true);
                } else {
                    lstrTemp = JPOMessages.getString("e_VorgangBereitsBegonnen");
                }
            }
        }
        // Pruefen ob die Vorgangslaenge veraendert werden darf
        if ((lstrTemp == null) && (poEvent.moOriginalEvent instanceof DjtResizeEvent)) {
            // Kein Resize bei nicht veraenderbaren Vorgaengen
            if (!poProcess.isMutable()) {
                // Empty but non-null, so the caller treats it as a refusal without detail.
                lstrTemp = "";
            }
            // Pruefen wenn der Vorgang nicht verschiebbar ist und der Startpunkt
            // sich veraendert, ob das Property es erlaubt
            else if (!poProcess.isMovable()
                    && poEvent.moNewStart.getTime().getTime() != poProcess.getStartDate()) {
                // Same policy as above, for a resize that changes the start of a non-movable
                // process; a resize that moves only the end passes.
                String lstrMoveFixed =
                        JPOInterface.getPropertyInstance().get(
                                POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED).getValue();

                if (lstrMoveFixed.equals(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED_MOVE_ALL)) {
                    // Verschiebung wird durchgefuehrt, error bleibt null
                    poProcess.setMoveOfStartetProcAllowed(true);
                } else if (lstrMoveFixed
                        .equals(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED_ONLY_NONE_FIXED)
                        || lstrMoveFixed.equals(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED_NOTHING)) {
                    // Meldung ins error, dass die Verschiebung nicht durchgefuehrt wird
                    lstrTemp = JPOMessages.getString("e_VorgangBereitsBegonnen");
                } else if (lstrMoveFixed
                        .equals(POApplicationProperties.PROP_ACTIONTASK_MOVEFIXED_SHOW_DIALOG)) {
                    // Dialog mit dem Benutzer zeigen und seine Antwort umsetzen
                    // JA => Verschiebung wird durchgefuehrt, error bleibt null
                    // NEIN => Meldung ins error, dass die Verschiebung nicht durchgefuehrt wird
                    boolean lbMove =
                            JOptionPane.YES_OPTION == JOCErrorHandler.showConfirmDialog(this, JPOMessages
                                    .getString("str_fixiertenVorgVerschieben"), JPOMessages
                                    .getString("str_Verschiebe_Gestartete"), JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);

                    if (lbMove) {
                        poProcess.setMoveOfStartetProcAllowed(true);
                    } else {
                        lstrTemp = JPOMessages.getString("e_VorgangBereitsBegonnen");
                    }
                }
            }
        }

        return lstrTemp;
    }

    /**
     * Repaints every resource of the dependent resource sheet, collected into a map by
     * getAllResources(null, ...) and passed as a vector with the value -10, where
     * refreshObjectsInternal passes 1. Errors are only logged.
     */
    public void precisionPlanningRepaintRes() {
        JPODjtResourceSheet loResSheet;
        if (null != (loResSheet = hasDependentResourceSheet())) {
            HashMap loMap = new HashMap();
            loResSheet.getAllResources(null, loMap);
            Vector loRes = new Vector();
            loRes.addAll(loMap.values());

            POVisitorRepaintRessources lr_vis = new POVisitorRepaintRessources(loRes, -10);

            try {
                if (null != hasDependentResourceSheet()) {
                    hasDependentResourceSheet().executeVisitorOnGanttDiagram(lr_vis);
                }
            } catch (Exception e) {
                LOG.error(e, e);
            }
        }
    }
}
