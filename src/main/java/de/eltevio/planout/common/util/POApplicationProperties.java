/*
 * Keeps application settings as a map from key strings to POAppProperty objects, declares the key
 * and value strings used to look them up, and pushes part of those settings into the timeline and
 * Gantt views. Callers fill the map through put or putAll, and can empty it with clear, before
 * calling applySettings. applySettings reads the table font, view width, grid, weekday text and
 * undo stack size entries. It then sets the static JPODjtTimeLine defaults and the dispatcher's
 * undo size, and repaints the Gantt sheet of each open frame that has one. getDefaultEntityHeight
 * and isDefaultEntityHeightAuto interpret the default entry height entry. checkValue compares an
 * entry with an expected value through the instance returned by JPOInterface.getPropertyInstance
 * rather than through this map.
 */
package de.eltevio.planout.common.util;

import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.djt.JPODjtTimeLine;
import de.eltevio.planout.common.visitor.POVisitorRepaintObjects;
import de.eltevio.planout.po2.gui.PO2Frame;

import java.util.Collection;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * Instances are plain containers: nothing here loads or saves properties, so the map holds only
 * what callers have put in it, and a lookup of a key never stored returns null.
 */
public class POApplicationProperties {
    /**
     * Logger used by getDefaultEntityHeight and applySettings; both pass the exception object as
     * message and as throwable.
     */
    private static Category LOG = OCLogCategory
            .getInstance(POApplicationProperties.class);

    /**
     * In this class the PROPVAL_ names serve as values compared with equals against
     * POAppProperty.getValue, as in checkValue(PROP_INITVIEW_SHOW_WEEKDAYTEXT, PROPVAL_NO). The
     * one exception is PROPVAL_INITVIEW_DEFAULT_ENTRY_HEIGHT, which is used as a map key.
     */
    public static String PROPVAL_YES = "pro_Yes";
    public static String PROPVAL_NO = "pro_No";

    public static String PROPVAL_MINUTES = "pro_minutes";
    public static String PROPVAL_HOURS = "pro_hours";
    public static String PROPVAL_WORKDAYS = "pro_workdays";
    /**
     * PROPVAL_WEEK is the only grid value applySettings recognises: a PROP_INITVIEW_GRID entry
     * equal to it sets grid level 2, and any other value leaves level 3.
     */
    public static String PROPVAL_DAY = "pro_Day";
    public static String PROPVAL_WEEK = "pro_Week";
    public static String PROPVAL_NONE = "pro_None";

    public static String PROP_PATTERNSELECTION = "pro_DialogProjektvorlagen";

    public static String PROPVAL_PROJECT = "pro_Projekte";
    public static String PROPVAL_PROCESSGROUP = "pro_VAs";

    public static final String PROPCAT_ACTIONLINK = "pro_ActionLink"; // Linkflüsse
    public static final String PROP_ACTIONLINK_AUTOOVERLAP = "pro_ActionLinkAutoOverlap";
    public static String PROP_ACTIONLINK_SCHEDULEONCHANGE = "pro_ActionLink_ScheduleOnChange";

    public static final String PROPCAT_ACTIONPROJECT = "pro_ActionProject"; // Projektaktionen
    public static final String PROPVAL_SELECTPROJECTORIGIN = "pro_SelectProjectOrigin";
    public static final String PROP_ACTIONPROJECT_SHOWONSCHEDULING = "pro_ProjectShowOnScheduling";
    public static final String PROP_ACTIONPROJECT_OVERWRITERESPONSIBLEONCOPY = "pro_ProjectOverwriteRespOnCopy"; // Verantwortliche
                                                                                                                 // beim
                                                                                                                 // Kopieren/erzeugen
                                                                                                                 // überschreiben
    public static final String PROP_ACTIONPROJECT_OVERWRITERESPONSIBLEONCOPYPATTERN = "pro_ProjectOverwriteRespOnCopyPattern";

    public static final String PROPCAT_INITTASK = "pro_InitTask"; // Vorgangseinstellung
    public static String PROP_INITTASK_DURATIONUNIT = "pro_InitTaskDurationUnit";
    public static String PROP_INITTASK_INTENSITY = "pro_InitTaskIntensity";
    public static String PROP_INITTASK_DISPATCHED = "pro_InitTaskDispatched";
    public static String PROP_INITTASK_RESET_STATUS = "pro_reset_task_status";
    public static String PROP_INITTAST_STATUSFROMPATTERN = "pro_TaskStatusVonVorlage";
    public static String PROP_INITAPP_USEFLEXTRANSITIONS = "pro_UseFlexTransistions";
    public static final String PROP_INITAPP_TEMPLATE_USE_CAPACITY = "pro_TemplateUseCapacity";
    public static final String PROP_INITTASK_SCHEDHANDICAP = "pro_InitTaskSchedulingHandicap";
    public static final String PROPVAL_SCHEDULE_EQUALBURDON = "pro_EqualBurdon"; // Vorgangseinstellungen
                                                                                  // für
                                                                                  // Abt.belastung
    public static final String PROPVAL_SCHEDULE_RESAVAILABILITY = "pro_ResourceAvailability"; // Vorgangseinstellungen
                                                                                               // für
                                                                                               // Ressourcenverfügbarkeit

    public static final String PROPCAT_INITLINK = "pro_InitLink"; // Verbindungseinstellungen
    public static String PROP_INITLINK_DURATIONUNIT = "pro_InitLinkDurationUnit";
    public static String PROP_DIALOGTASK_IDVISIBLE = "pro_DialogTaskIDVisible";

    public static String PROP_ACTIONTASK_MOVEFIXED = "pro_AllowMoveFixedProcs"; // Feste
                                                                                 // Vorgänge
                                                                                 // verschieben/Verlängern/Schrumpfen
    public static String PROP_ACTIONTASK_MOVEFIXED_NOTHING = "pro_MoveNothing";
    public static String PROP_ACTIONTASK_MOVEFIXED_ONLY_NONE_FIXED = "pro_MoveOnlyNotFixed";
    public static String PROP_ACTIONTASK_MOVEFIXED_SHOW_DIALOG = "pro_ShowMoveDialog";
    public static String PROP_ACTIONTASK_MOVEFIXED_MOVE_ALL = "pro_MoveAll";
    public static String PROP_KEEP_TASK_TIME_MOVE = "pro_KeepTaskTime";

    public static String PROP_ACTIONTASK_RESOURCE_SCHEDULING = "pro_DemandDispatchType"; // Feinplanung
    public static String PROP_ACTIONTASK_RESOURCE_SCHEDULING_TYPE_FINE = "pro_TypeA";
    public static String PROP_ACTIONTASK_RESOURCE_SCHEDULING_TYPE_ROUGHT = "pro_TypeB";
    public static String PROP_ACTIONTASK_CHANGESTATUSSUMPROC = "pro_StatusAnUeberVorg";
    public static String PROP_ACTIONTASK_SHOWENDANGERDIGIT = "pro_TaskShowEndangerDigit";
    public static String PROP_ACTIONTASK_SCHEDULEONCHANGE = "pro_ActionTask_ScheduleOnChange"; // Ab/Vorwärts
                                                                                                // rechnen
                                                                                                // nach
                                                                                                // Veränderung
                                                                                                // von
                                                                                                // Dauer
                                                                                                // bzw.
                                                                                                // Terminen
    public static String PROPVAL_SCHEDULE_NONE = "pro_ScheduleNone";
    public static String PROPVAL_SCHEDULE_FWD = "pro_ScheduleFwd";
    public static String PROPVAL_SCHEDULE_BWD = "pro_ScheduleBwd";
    public static String PROPVAL_SCHEDULE_CENTER = "pro_ScheduleCenter";
    public static String PROPVAL_SCHEDULE_ASK = "pro_ScheduleAsk";

    /**
     * Key for the initial chart width. applySettings maps its value to a timeline level and
     * element width; for example, PROPVAL_INITVIEW_WIDTHWEEKWIDE gives level 2 and width 120.
     */
    public static String PROP_INITVIEW_WIDTH = "pro_ViewDefaultWidth";
    public static String PROPVAL_INITVIEW_WIDTHDAYWIDE = "pro_WidthDayWide";
    public static String PROPVAL_INITVIEW_WIDTHDAYNORMAL = "pro_WidthDayNormal";
    public static String PROPVAL_INITVIEW_WIDTHWEEKWIDE = "pro_WidthWeekWide";
    public static String PROPVAL_INITVIEW_WIDTHWEEKNORMAL = "pro_WidthWeekNormal";
    public static String PROPVAL_INITVIEW_WIDTHWEEKNARROW = "pro_WidthWeekNarrow";
    public static String PROPVAL_INITVIEW_WIDTHMONTHWIDE = "pro_WidthMonthWide";
    public static String PROPVAL_INITVIEW_WIDTHMONTHNORMAL = "pro_WidthMonthNormal";
    public static String PROPVAL_INITVIEW_WIDTHMONTHNARROW = "pro_WidthMonthNarrow";
    /**
     * Key for the grid level entry; see PROPVAL_WEEK for how applySettings reads its value.
     */
    public static String PROP_INITVIEW_GRID = "pro_ViewGridLevel";
    /**
     * Key whose value applySettings parses as "font" or "font,size", e.g. "Arial,10".
     */
    public static String PROP_TABEL_FONT = "pro_TableFont";

    public static String PROP_INITVIEW_LOADCOCOMPLETE = "pro_ViewLoadCOComplete";
    public static String PROP_INITVIEW_STATUS_WITH_TI = "pro_ViewShowStatusWithTI";
    public static String PROP_INITVIEW_FORECAST_RANGE1 = "pro_ViewForecastRange1";
    public static String PROP_INITVIEW_FORECAST_RANGE2 = "pro_ViewForecastRange2";
    public static String PROP_INITVIEW_FORECAST_RANGE3 = "pro_ViewForecastRange3";
    public static String POP_USE_VIRTUAL_CALENDAR = "pro_use_virtual_calendar";
    /**
     * Weekday text stays on unless this entry's value equals PROPVAL_NO exactly; a missing entry
     * also keeps it on.
     */
    public static String PROP_INITVIEW_SHOW_WEEKDAYTEXT = "pro_ShowWeekDayText";
    public static String PROP_INITVIEW_ENABLEF2EDITING = "pro_ViewAllowF2Edit";
    public static final String PROP_INHERIT_COLORS_RECURSIV = "pro_inherit_colors_recursiv";
    public static String PROP_INITVIEW_SHOWUSERCOLORINTABLE = "pro_ShowUserColorInTable";
    public static String PROP_INITVIEW_SHOWSTATUSCOLORINTABLE = "pro_ShowStatusColorInTable";
    public static String PROP_INITVIEW_MATRIXDEFAULTCOLOR = "pro_MatrixDefaultColor";
    public static String PROPVAL_INITVIEW_COLOR_USER = "pro_ViewIndividuelleFarben";
    public static String PROPVAL_INITVIEW_COLOR_USER_FILTER = "pro_ViewIndividuelColorFilter";
    public static String PROPVAL_INITVIEW_COLOR_FORECAST = "pro_ViewFaelligkeit";
    public static String PROPVAL_INITVIEW_COLOR_ENDANGER = "pro_ViewGefaehrdung";
    public static String PROPVAL_INITVIEW_COLOR_CPM = "pro_ViewCPM";
    public static String PROPVAL_INITVIEW_COLOR_STATUS = "pro_ViewStatus";
    // statusfarben nach TI-schicht
    public static String PROPVAL_INITVIEW_COLOR_TI = "pro_View_TI";
    public static String PROPVAL_INITVIEW_COLOR_TI_ENDANGERMENT = "pro_View_TI_ENDANGERMENT";
    public static String PROPVAL_INITVIEW_STATUS_TI_TOLERANCE = "pro_statusTITolerance";
    
    public static String PROPVAL_INITVIEW_COLOR_BBURDVIEW_PROJECT = "pro_View_bv_project";
    public static String PROPVAL_INITVIEW_COLOR_BBURDVIEW_TASK = "pro_View_bv_task";
    public static String PROPVAL_INITVIEW_COLOR_BBURDVIEW_RANDOM = "pro_View_random";
    public static String PROPVAL_INITVIEW_COLOR_BBURDVIEW_RES_COL = "pro_Res_color";
    public static String PROPVAL_INITVIEW_COLOR_RES_COL = "pro_PVRes_color";
    public static String PROPVAL_INITVIEW_COLOR_BURDVIEW_STATUS = "pro_View_bv_Status";
    public static String PROPVAL_INITVIEW_COLOR_PLANDEMAND_COMPARE = "pro_View_plandemandcompare";
    public static String PROPVAL_INITVIEW_RES_COLOR_BY_ENDAN = "pro_res_color_by_endan";
    /**
     * Used as a key, not a value: its entry holds "auto" or a whole number, read by
     * getDefaultEntityHeight and isDefaultEntityHeightAuto.
     */
    public static String PROPVAL_INITVIEW_DEFAULT_ENTRY_HEIGHT = "pro_default_entry_height";

    public static String PROP_INITPRINT_WIDTH = "pro_PrintDefaultWidth";
    public static String PROPSTRING_PRINTTITLE = "pro_PrintTitle";

    public static String PROP_INITDB_LOADCAPRANGE = "pro_InitDBLoadCapRange";

    public static String PROPCAT_INITAPP = "pro_InitApp";
    public static String PROP_GUIDATEFORMAT = "pro_GuiDateFormat";
    public static String PROPVAL_DATETIME = "pro_DateTime";
    public static String PROPVAL_CALENDARDAY = "pro_CalendarDay";
    public static String PROPVAL_CALENDARDAYSHORT = "pro_CalDateShort";
    public static String PROPVAL_CALENDARWEEK = "pro_CalendarWeek";
    public static String PROP_INITAPP_COMBOBOXFORMAT = "pro_ComboBoxFormat";
    public static String PROP_INITAPP_LISTELEMENTFORMAT = "pro_ListElementFormat";
    public static String PROPVAL_IDNAME = "pro_IDName";
    
    public static String PROPVAL_IDNONAME = "pro_IDnoName";
    public static String PROPVAL_IDNOLONGNAME = "pro_IDnoLongName";
    public static String PROPVAL_NAMELONGNAME = "pro_NameLongName";
    public static String PROPVAL_NAME = "pro_Name";
    public static String PROPVAL_ID = "pro_ID";
    public static String PROP_INITAPP_DEFAULTPLANNINGVIEW = "pro_DefaultPlanningView";
    public static String PROP_INITAPP_FIELDLEN_TASKSHORTNAME = "pro_FieldLenTaskShortName";
    public static String PROP_INITAPP_FIELDLEN_TASKLONGNAME = "pro_FieldLenTaskLongName";

    public static String PROP_INITAPP_FIELDLEN_CBDEFSHORTNAME = "pro_FieldLenCBDefShortName";
    public static String PROP_INITAPP_FIELDLEN_CBDEFLONGNAME = "pro_FieldLenCBDefLongName";

    public static String PROP_INITAPP_ALLOW_MULTIPROJECTLINKS = "pro_AllowMultiprojectLinks";
    public static String PROP_INITAPP_MINIMAL_PLANNINGUNIT = "pro_MinimalPlanningUnit";
    public static String PROP_INITAPP_FOLLOW_MULTIPROJECTLINKS = "pro_FollowMultiprojectLinks";
    public static String PROP_SHOW_MULTIPROJECT_CONFLICTS = "pro_ShowMultiprojectConflicts";
    public static String PROP_ALLOW_RESROLE_ASSIGN = "pro_allowResRoleAssigne";
    public static String PROP_CREATE_RANDOM_COLOR_FOR_NEW_PROJECTS = "pro_createRandomColorForNewProjects";

    /**
     * Key for the undo stack size. Its value must parse as an int, otherwise applySettings stops
     * with an exception before the repaint step.
     */
    public static String PROP_INITAPP_UNDOSTACKSIZE = "pro_UndoStackSize";

    public static String PROP_TASK_ADD_FREE_RES_ONLY = "pro_AddOnlyFreeRes";

    public static final String PROP_COLOR_OVERLAY = "pro_ColorOverlay";
    public static final String PROP_COLOR_OVERLAY_PAINT_WHITE = "pro_paintWhite";
    public static final String PROP_COLOR_OVERLAY_PAINT_IN_ORDER = "pro_paintInOrder";
    /**
     * Backing store keyed by property key strings. The map is raw, so get casts each value to
     * POAppProperty, and a value of another type added through putAll only fails at that cast.
     */
    protected HashMap moProps = new HashMap();
    /**
     * Flag stored beside the map: setResourceTI sets it, clear resets it to false, and within this
     * class only getResourceTI reads it.
     */
    protected boolean moResourceTI = false;

    public final static String PRO_PERMISSION_MODEL = "pro_permission_model";
    public final static String PRO_USE_PROJECT = "pro_use_project";
    public final static String PRO_USE_ADMIN_STATUS = "pro_use_admin_status";
    public final static String PRO_JUSTSORTPROJECTS = "pro_JustSortProjects";

    public static final String PRO_DURATION_CALULATION_TYPE = "pro_duration_calulation_type";
    public static final String PRO_DURATION_CALULATION_TYPE_ACTION_CHANGE_DATES = "pro_action_change_dates";
    public static final String PRO_DURATION_CALULATION_TYPE_ACTION_CHANGE_DURATION = "pro_action_change_duration";
    public static final String PRO_DURATION_CALULATION_TYPE_SHOW_DIALOG = "pro_show_dialog";
    public static final String PRO_DURATION_CALULATION_TYPE_EXECUTE_SCRIPT = "pro_execute_script";

    public static final String PRO_DISPATCH_ON_APPROVE = "pro_dispatch_on_approve";
    public static final String PRO_UNDISPATCH_ON_FIN_TASK = "pro_undispatch_on_fin_task";
    public static final String PRO_TASK_TRACKING = "pro_task_tracking";
    public static final String PRO_ACTION_ON_APPROVE = "pro_action_on_approve";
    public static final String PRO_ACTION_ON_APPROVE_NOTHING = "pro_action_on_approve_nothing";
    public static final String PRO_ACTION_ON_APPROVE_ALL_SUBS = "pro_action_on_approve_all_subs";
    public static final String PRO_ACTION_ON_APPROVE_ALL_SUBS_REC = "pro_action_on_approve_all_subs_rec";
    public static final String PRO_ACTION_ON_APPROVE_SUB_PROC_START_SUM = "pro_action_on_approve_sub_proc_start_sum";
    public static final String PRO_ACTION_ON_APPROVE_SUB_PROC_START_SUM_REC = "pro_action_on_approve_sub_proc_start_sum_rec";

    public static final String PRO_ACTION_ON_START_SUM = "pro_action_on_start_sum";
    public static final String PRO_ACTION_ON_START_SUM_NOTHING = "pro_action_on_start_sum_nothing";
    public static final String PRO_ACTION_ON_START_SUM_START_FIRST_SUBS = "pro_action_on_start_sum_start_first_subs";
    public static final String PRO_ACTION_ON_START_SUM_START_ALL_SUBS = "pro_action_on_start_sum_start_all_subs";
    public static final String PRO_ACTION_ON_START_SUM_START_ALL_SUBS_REC = "pro_action_on_start_sum_start_all_subs_rec";
    public static final String PRO_ACTION_ON_START_SUM_START_SUM = "pro_action_on_start_sum_start_sum";
    public static final String PRO_ACTION_ON_START_SUM_START_SUM_REC = "pro_action_on_start_sum_start_sum_rec";

    public static final String PRO_ACTION_ON_END_SUM = "pro_action_on_end_sum";
    public static final String PRO_ACTION_ON_END_SUM_NOTHING = "pro_action_on_end_sum_nothing";
    public static final String PRO_ACTION_ON_END_SUM_ALL_SUBS = "pro_action_on_end_sum_all_subs";
    public static final String PRO_ACTION_ON_END_SUM_ALL_SUBS_REC = "pro_action_on_end_sum_all_subs_rec";
    public static final String PRO_ACTION_ON_END_SUM_END_SUM = "pro_action_on_end_sum_end_sum";
    public static final String PRO_ACTION_ON_END_SUM_END_SUM_REC = "pro_action_on_send_sum_end_sum_rec";

    public static final String PRO_ACTION_ON_CANDEL = "pro_action_on_candel";
    public static final String PRO_ACTION_ON_CANCEL_NOTHING = "pro_action_on_cancel_nothing";
    public static final String PRO_ACTION_ON_CANCEL_ALL_SUBS = "pro_action_on_cancel_all_subs";
    public static final String PRO_ACTION_ON_CANCEL_ALL_SUBS_REC = "pro_action_on_cancel_all_subs_rec";

    public static final String PRO_ACTION_ON_PRED_ENDS = "pro_action_on_pred_ends";
    public static final String PRO_ACTION_ON_PRED_ENDS_NOTHING = "pro_action_on_pred_ends_nothing";
    public static final String PRO_ACTION_ON_PRED_END_NOT_READY_RELEASED = "pro_action_on_pred_end_not_ready_released";
    public static final String PRO_ACTION_ON_PRED_ENDS_RELEASED_STARTED = "pro_action_on_pred_ends_released_started";

    public static final String PRO_ACTION_ON_SUCC_STARTS = "pro_action_on_succ_starts";
    public static final String PRO_ACTION_ON_SUCC_STARTS_NOTHING = "pro_action_on_succ_starts_nothing";
    public static final String PRO_ACTION_ON_SUCC_STARTS_STARTED_END = "pro_action_on_succ_starts_started_end";

    public static final String PRO_ACTION_ON_TASK_PROGRESS_START = "pro_action_on_start_progress";
    public static final String PRO_ACTION_ON_TASK_PROGRESS_START_NOTHING = "pro_action_on_start_progress_nothing";
    public static final String PRO_ACTION_ON_TASK_PROGRESS_START_START_TASK = "pro_action_on_start_progress_start_task";

    public static final String PRO_ACTION_ON_TASK_PROGRESS_END = "pro_action_on_finish_progress";
    public static final String PRO_ACTION_ON_TASK_PROGRESS_END_NOTHING = "pro_action_on_finish_progress_nothing";
    public static final String PRO_ACTION_ON_TASK_PROGRESS_END_FINISH_TASK = "pro_action_on_finish_progress_finish_task";

    public static final String PRO_DIALOG_RESOURCE_DD = "pro_dialog_resource_allocation";
    public static final String PRO_DIALOG_RESOURCE_DD_FIX = "pro_dialog_fixed_demant";
    public static final String PRO_DIALOG_RESOURCE_DD_UTALIZATION = "pro_dialog_utalization";
    public static final String PRO_DIALOG_RESOURCE_DD_EXTENDED_DIALOG = "pro_dialog_extended";
    public static final String PRO_DIALOG_RESOURCE_DD_EXPERT = "pro_dialog_expert";

    public static final String PRO_COPY_EXT_ID = "pro_copy_ext_id";
    public static final String PRO_NOT_COPY_EXT_ID = "pro_not_copy_ext_id";
    public static final String PRO_CREATE_EXT_ID = "pro_create_ext_id";

    public static final String PRO_SHOW_PROJECT_BOUNDARIES_IN_PLANNING_TABLE = "pro_ShowProjectBoundaryInPlanningTable";
    public static final String PRO_AUTO_LOCK_PROJECTS_IN_PLANNING_TABLE = "pro_AutoLockProjectInPlanningTable";
    public static final String PRO_SHOW_TI_IN_VIEW = "pro_show_ti_in_view";
    public static final String PRO_SHOW_TIME_NOW = "pro_show_time_now";
    public static final String PRO_INITAPP_USECALENDAR = "pro_use_calendar";

    /**
     * Replaces any earlier entry under the same key, since HashMap keeps one value per key.
     */
    public void put(String poKey, POAppProperty poValue) {
        moProps.put(poKey, poValue);
    }

    /**
     * Returns null for a key that was never put or was removed by clear, so the result must be
     * checked before calling getValue on it.
     */
    public POAppProperty get(String poKey) {
        return (POAppProperty) moProps.get(poKey);
    }

    /**
     * Copies each entry of loValues into the map and overwrites entries with the same key. The
     * values must be POAppProperty objects because get casts them.
     */
    public void putAll(HashMap loValues) {
        moProps.putAll(loValues);
    }

    /**
     * Returns HashMap.values(), a live view backed by the map: later put or clear calls show up in
     * it, and removing from the view removes entries from the map.
     */
    public Collection getAll() {
        return moProps.values();
    }
    
    /**
     * Resets both pieces of instance state, so the object behaves like a fresh one; the static key
     * constants are not touched.
     */
    public void clear(){
        moProps.clear();
        moResourceTI = false;
    }

    public void setResourceTI(boolean pbTI) {
        moResourceTI = pbTI;
    }

    public boolean getResourceTI() {
        return moResourceTI;
    }
    
    
    /**
     * Returns null in this class regardless of piType.
     */
    public String getProjectGroups(int piType) throws Exception {
        return null;
    }

    /**
     * The value is lowercased and trimmed first. "auto" yields 9, a number yields itself (e.g. "
     * 14 " gives 14), and text such as "big" is logged and also gives 9. The entry must exist,
     * since getValue is called on the result of get without a null check.
     */
    public int getDefaultEntityHeight() {
        POAppProperty prop = get(POApplicationProperties.PROPVAL_INITVIEW_DEFAULT_ENTRY_HEIGHT);
        String value = prop.getValue().toLowerCase().trim();
        if (value.equals("auto"))
            return 9; // "auto" currently answers 9 points
        try{
            // Zero or negative numbers pass through unchanged; no range check is made.
            return Integer.parseInt(value);
        } catch (Exception ex){
            // The parse error is logged rather than thrown, so the caller still receives the
            // fallback of 9.
            LOG.error(ex, ex);
        }
        return 9;
    }
    
    /**
     * Uses the same lowercasing and trimming as getDefaultEntityHeight, so " AUTO " counts as
     * auto. This lets callers tell an explicit 9 apart from the 9 returned for auto. The entry
     * must exist here too.
     */
    public boolean isDefaultEntityHeightAuto(){
        POAppProperty prop = get(POApplicationProperties.PROPVAL_INITVIEW_DEFAULT_ENTRY_HEIGHT);
        String value = prop.getValue().toLowerCase().trim();
        if (value.equals("auto"))
            return true;
        return false;
    }

    /**
     * Pushes stored view settings into the static JPODjtTimeLine defaults and the dispatcher, then
     * repaints the Gantt sheets. An exception at any step is logged and rethrown, and the steps
     * after it are skipped, while settings already applied stay in effect.
     */
    public void applySettings() throws Exception {

        try {
            String lstrTemp;

            // These starting values are what the timeline receives when no width or grid entry
            // matches.
            int liLevel = 3; // Anfangsniveau 3 = Tage
            int liWidth = 18; // Anfangsbreite eines Elements
            int liGridLevel = 3; // Anfangsraster

            POAppProperty loProp = get(PROP_INITVIEW_WIDTH);
            // getValue is called here without a null check. If the table font entry is missing,
            // applySettings ends with an exception before any timeline default, grid or undo size
            // is set.
            String lstrFontProp = get(PROP_TABEL_FONT).getValue();
            int liSizeFont = 12; // Anfangsschriftgröße
            String lstrFont = "Helvetica"; // Anfangsschriftart

            /** Font übernehmen */
            if (null != lstrFontProp && lstrFontProp.trim().length() > 0) {
                // With a comma the text is split: "Arial,10" gives font Arial and size 10, and
                // "Arial,10,bold" ignores the third part. "Arial, 10" keeps size 12 because
                // parseInt rejects the space, and so does "Arial," because split drops the
                // trailing empty part and loVals[1] is out of bounds. Both exceptions are
                // swallowed.
                if (lstrFontProp.contains(",")) {
                    String loVals[] = lstrFontProp.split(",");
                    lstrFont = loVals[0];
                    try {
                        liSizeFont = Integer.parseInt(loVals[1]);
                    } catch (Exception e) {
                    }
                } else {
                    // Without a comma the whole text is the font name and the size stays 12.
                    lstrFont = lstrFontProp;
                }
            }

            /** Breite übernehmen */
            if (null != loProp) {
                String lstrTemp1 = loProp.getValue();

                // The checks are separate ifs, but each compares with a different constant, so at
                // most one matches. A value with no branch, including the month wide and month
                // narrow keys, keeps level 3 and width 18.
                if (PROPVAL_INITVIEW_WIDTHDAYWIDE.equals(lstrTemp1)) {
                    liLevel = 3;
                    liWidth = 72;
                }
                if (PROPVAL_INITVIEW_WIDTHDAYNORMAL.equals(lstrTemp1)) {
                    liLevel = 3;
                    liWidth = 18;
                }
                if (PROPVAL_INITVIEW_WIDTHWEEKWIDE.equals(lstrTemp1)) {
                    liLevel = 2;
                    liWidth = 120;
                }
                if (PROPVAL_INITVIEW_WIDTHWEEKNORMAL.equals(lstrTemp1)) {
                    liLevel = 2;
                    liWidth = 50;
                }
                if (PROPVAL_INITVIEW_WIDTHWEEKNARROW.equals(lstrTemp1)) {
                    liLevel = 2;
                    liWidth = 22;
                }
                if (PROPVAL_INITVIEW_WIDTHMONTHNORMAL.equals(lstrTemp1)) {
                    liLevel = 1;
                    liWidth = 30;
                }
                JPODjtTimeLine.setDefaultLevel(liLevel, liWidth);
            }
            else {
                /* Abfrage auf Breite (w/d) der Diagrammanzeige */
                lstrTemp = JPOInterface.getInstance().readIniMap(
                        "gui_date_format");
                // Without a width entry the choice falls back to the "gui_date_format" ini value.
                // "w" or "W" gives level 2 and width 50, "d" gives level 3 and width 18, and
                // anything else, including null, keeps the starting values.
                if ("w".equalsIgnoreCase(lstrTemp)) {
                    liLevel = 2;
                    liWidth = 50;
                } else if ("d".equalsIgnoreCase(lstrTemp)) {
                    liLevel = 3;
                    liWidth = 18;
                }
            }
            // Runs for both branches, so the fallback from the ini map also reaches the timeline;
            // when the width entry exists, the same values are set a second time.
            JPODjtTimeLine.setDefaultLevel(liLevel, liWidth);

            /** Grid Level übernehmen */
            loProp = get(PROP_INITVIEW_GRID);
            if (null != loProp) {
                lstrTemp = loProp.getValue();

                // Only the week value lowers the grid to level 2; for example, PROPVAL_DAY leaves
                // level 3.
                if (PROPVAL_WEEK.equals(lstrTemp)) {
                    liGridLevel = 2;
                }
                JPODjtTimeLine.setDefaultGrid(liGridLevel);
            }
            // Runs whether or not the grid entry exists, so a missing entry still sets grid level
            // 3.
            JPODjtTimeLine.setDefaultGrid(liGridLevel);

            // checkValue reads from JPOInterface.getPropertyInstance(), not from this object's
            // map, so this decision follows that instance even when this object holds a different
            // value.
            if (checkValue(POApplicationProperties.PROP_INITVIEW_SHOW_WEEKDAYTEXT, POApplicationProperties.PROPVAL_NO)) {
                JPODjtTimeLine.setUseWeekDayText(false);
            } else {
                JPODjtTimeLine.setUseWeekDayText(true);
            }

            // überschreibe die Undo/Redo Stack Größe mit evlt. gesetztem Wert
            loProp = get(PROP_INITAPP_UNDOSTACKSIZE);
            if (null != loProp) {
                // A non-numeric value throws NumberFormatException here, which reaches the outer
                // catch, so the repaint loop below does not run.
                int liSize = Integer.parseInt(loProp.getValue());
                JPOInterface.getInstance().getDispatcher()
                        .setUndoStackSize(liSize);
            }
            
            // alle Elemente im Diagramm neu zeichnen
            for(Object loFrameObj : JPOInterface.getInstance().getFrameList()){
                // Each element of getFrameList is cast to PO2Frame, so an element of another type
                // ends applySettings with a ClassCastException.
                PO2Frame loFrame = (PO2Frame) loFrameObj;
                DjtSheet loSheet = loFrame.getGanttChart().getSheet();
                // A resource view's sheet has no Gantt diagram to repaint.
                if (!(loSheet instanceof JPODjtGanttSheet))
                    continue;
                JPODjtGanttSheet loganttSheet = (JPODjtGanttSheet) loSheet;
                // A fresh visitor, constructed with null, is made for each sheet and handed to
                // that sheet's executeVisitorOnGanttDiagram. This runs after the timeline defaults
                // above are set, so the repaint sees them.
                POVisitorRepaintObjects loVisitor = new POVisitorRepaintObjects(null);
                loganttSheet.executeVisitorOnGanttDiagram(loVisitor);
            }
            

        } catch (Exception ex) {
            LOG.error(ex, ex);
            // Rethrowing after logging lets callers of applySettings see the failure; settings
            // applied before the error are not rolled back.
            throw ex;
        }
    }

    
    
    /**
     * Returns true only when the entry exists and its value equals pstrValue exactly, with case
     * counting; a missing entry gives false. The lookup goes through
     * JPOInterface.getPropertyInstance(), so the result does not depend on this instance's map.
     */
    public boolean checkValue(String pstrProperty, String pstrValue){
        POAppProperty loProp = JPOInterface.getPropertyInstance().get(pstrProperty);
        if (null != loProp && loProp.getValue().equals(pstrValue)) {
            return true;
        }
        return false;
    }
}
