/*
 * Implements the database side of the planning interface by passing almost every read and write to
 * the PODBNativeCommon helper in moPO2DB. That helper must be assigned before any call, because
 * initDatabaseObject and every delegating method dereference it. Around the delegation the class
 * builds SQL WHERE text for project searches, opens and closes transactions for resource and
 * capacity writes, and keeps selected client-side properties when projects or processes are
 * reloaded. It also turns SQLExceptions into logged errors with null, empty or generic-exception
 * results. The login check takes two calls: checkDBUser stores the name that checkDBUserPwd then
 * checks.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCVersion;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JIPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.IPOCharacteristicBar;
import de.eltevio.planout.common.dataObject.IPOCharacteristicOwner;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.POGroup;
import de.eltevio.planout.common.dataObject.PORole;
import de.eltevio.planout.common.dataObject.POSIUnit;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.dataObject.POUser;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.rmi.dataObject.PDProjectSearch;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.po2.dataObject.PO2BurdonElement;
import de.eltevio.planout.po2.dataObject.PO2Capacity;
import de.eltevio.planout.po2.dataObject.PO2CapacityChangeDay;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * getSessionID, addSqlWhere, openTransaction, commit, createNewStatement and getDataBase are used
 * here but not defined in this class, so they come from JPODBInterfaceZ.
 */
public abstract class PODBInterfaceNativeCommon extends JPODBInterfaceZ

  implements IPOResourceAccumulation
{

  private static Category LOG = OCLogCategory.getInstance(PODBInterfaceNativeCommon.class);
  private static Category LOG_Cal = OCLogCategory.getInstance(POWorkCalendar.class);
  /**
   * Does the actual SQL work for nearly every method below; it starts as null, so any delegating
   * call made before it is assigned throws NullPointerException.
   */
  protected PODBNativeCommon moPO2DB = null;
  /**
   * Login name saved by checkDBUser so that a later checkDBUserPwd checks the password for the
   * same user; a second checkDBUser call on the same instance replaces it.
   */
  private String msUserToCheck;
  private final Map moFreeFieldsCache = new Hashtable();




  @Override
  public void initDatabaseObject()
  {
    // All initialization happens in the helper, so moPO2DB must already be set when this runs.
    this.moPO2DB.init();
  }

  /**
   * Each descriptor is {table, column, row condition}; task rows are the T_TASK rows with a
   * positive PARENT_FK, which keeps them apart from the project rows selected in
   * getProjectTypeColumns.
   */
  public String[] getTaskTypeColumns()
  {
    return new String[] { "T_TASK", "TASK_TYPE", "PARENT_FK > 0" };
  }

  public String[] getToDoTypeColumns()
  {
    // The condition element is empty here, unlike the task and project descriptors, so to-do rows
    // get no row restriction.
    return new String[] { "T_TODO", "TODO_TYPE", "" };
  }

  public String[] getProjectTypeColumns()
  {
    // PROJECT_FK = TASK_ID picks the T_TASK rows that are their own project, that is, the project
    // root rows.
    return new String[] { "T_TASK", "TASK_TYPE", "PROJECT_FK = TASK_ID" };
  }

  public String[][] getFreeCatColumnsTask()
  {
    // One descriptor for each of the five free category columns, all limited to task rows by the
    // same condition as getTaskTypeColumns.
    return new String[][] { { "T_TASK", "FREE1_CAT", "PARENT_FK > 0" },
                            { "T_TASK", "FREE2_CAT", "PARENT_FK > 0" },
                            { "T_TASK", "FREE3_CAT", "PARENT_FK > 0" },
                            { "T_TASK", "FREE4_CAT", "PARENT_FK > 0" },
                            { "T_TASK", "FREE5_CAT", "PARENT_FK > 0" } };
  }

  public String[][] getFreeCatColumnsProject()
  {
    // The same five free category columns as for tasks, but limited to project root rows.
    return new String[][] { { "T_TASK", "FREE1_CAT", "PROJECT_FK = TASK_ID" },
                            { "T_TASK", "FREE2_CAT", "PROJECT_FK = TASK_ID" },
                            { "T_TASK", "FREE3_CAT", "PROJECT_FK = TASK_ID" },
                            { "T_TASK", "FREE4_CAT", "PROJECT_FK = TASK_ID" },
                            { "T_TASK", "FREE5_CAT", "PROJECT_FK = TASK_ID" } };
  }



  public String[][] getFreeCatColumnsCalendar()
  {
    // Same five-column layout for T_CALENDAR, each with an empty row condition.
    return new String[][] { { "T_CALENDAR", "FREE1_CAT", "" }, { "T_CALENDAR", "FREE2_CAT", "" }, { "T_CALENDAR", "FREE3_CAT", "" },
                           { "T_CALENDAR", "FREE4_CAT", "" }, { "T_CALENDAR", "FREE5_CAT", "" } };
  }

  public String[][] getFreeCatColumnsCalendarGroup()
  {
    // Same five-column layout for T_CALENDAR_GROUP, each with an empty row condition.
    return new String[][] { { "T_CALENDAR_GROUP", "FREE1_CAT", "" }, { "T_CALENDAR_GROUP", "FREE2_CAT", "" },
                           { "T_CALENDAR_GROUP", "FREE3_CAT", "" }, { "T_CALENDAR_GROUP", "FREE4_CAT", "" },
                           { "T_CALENDAR_GROUP", "FREE5_CAT", "" } };
  }

  public String[][] getFreeCatColumnsToDo()
  {
    // Same five-column layout for T_TODO, each with an empty row condition.
    return new String[][] { { "T_TODO", "FREE1_CAT", "" }, { "T_TODO", "FREE2_CAT", "" }, { "T_TODO", "FREE3_CAT", "" },
                           { "T_TODO", "FREE4_CAT", "" }, { "T_TODO", "FREE5_CAT", "" } };
  }



  @Override
  public Vector readProjectList(String sqlWhere) throws Exception
  {
    // Unlike the two-argument overload, this passes the WHERE text on unchanged with no TEMPLATE
    // filter. An SQLException is logged and replaced by a plain Exception with a localized
    // message, so the original cause appears only in the log.
    Vector vec = new Vector();

    try
    {
      vec = this.moPO2DB.readProjectList(getSessionID(), sqlWhere);
    }
    catch (SQLException ex)
    {
      this.LOG.error(JPOMessages.getString("w_Fehler_beim_Lesen_der4"), ex);
      throw new Exception(JPOMessages.getString("e_Lesen_Projektliste"));
    }

    return vec;
  }

  @Override
  public Vector leseVorgaengerBeziehungen(PDProcessTypeID po_procID, JPOInterface factoryObject)
  {
    // An SQLException is logged and the empty Vector is returned, so callers cannot tell a failed
    // read from a process that has no predecessor relations.
    Vector vec = new Vector();

    try
    {
      vec = this.moPO2DB.leseVorgaengerBeziehungen(getSessionID(), po_procID, factoryObject);
    }
    catch (SQLException ex)
    {
      this.LOG.error(JPOMessages.getString("w_Fehler_beim_Lesen"), ex);
    }

    return vec;
  }

  @Override
  public JPOInterfaceProject leseProjekt(int ProjektID) throws Exception
  {
    // Returns null both when the helper returns null and when it throws SQLException; any other
    // exception propagates to the caller.
    JPOInterfaceProject result = null;

    try
    {
      result = this.moPO2DB.getProjectO(getSessionID(), ProjektID);
    }
    catch (SQLException ex)
    {
      this.LOG.error(JPOMessages.getString("w_Fehler_beim_Lesen1"), ex);
      result = null;
    }
    return result;
  }

  /**
   * Loads a project completely by its long ID, keeping the 'visu_offen' property
   * and the properties starting with 'view_sort_nr@' of the given project.
   */
  public POProjectAdapter loadProjectComplete(long plProjektID, POProjectAdapter poProject) throws Exception
  {
    POProjectAdapter loResult = null;

    try
    {
      // These values are saved before poProject.clear(), so the project's visu_offen value and its
      // per-view sort numbers survive the reload.
      String lstrVisuOpen = null;
      HashMap loOldProperties = new HashMap();
      if (poProject != null)
      {
        lstrVisuOpen = poProject.getProperty("visu_offen");

        try
        {
          // Properties löschen, aber nicht die, die mit 'view_sort_nr@' beginnen
          if ((loOldProperties = poProject.getProperties()) != null)
          {
            // Removes every key that does not start with view_sort_nr@; for example, keys
            // visu_offen, view_sort_nr@3 and color leave only view_sort_nr@3.
            for (Iterator loIter = loOldProperties.keySet().iterator(); loIter.hasNext();)
              if (!((String) loIter.next()).startsWith("view_sort_nr@"))
                loIter.remove();
          }
        }
        catch (Exception ex1)
        {
          // A failure while filtering is only logged, and the reload goes on with whatever
          // loOldProperties holds at that point.
          this.LOG.error(null, ex1);
        }
        poProject.clear();
      }

      // With a null poProject the helper receives null; visu_offen then stays null and
      // loOldProperties stays an empty map.
      loResult = this.moPO2DB.loadProjectComplete(plProjektID, poProject);

      if (loResult != null)
      {
        // visu_offen is written back even when it was null, and the kept sort entries are merged
        // over the freshly loaded properties.
        loResult.setProperty("visu_offen", lstrVisuOpen);
        loResult.addProperties(loOldProperties);
      }
    }
    catch (SQLException ex)
    {
      this.LOG.error(JPOMessages.getString("w_Fehler_beim_Lesen1"), ex);
      // An SQLException ends in null; exceptions of other types thrown by the helper propagate.
      loResult = null;
    }
    return loResult;

  }

  @Override
  public JPOInterfaceResource leseRessource(int ResourceID)
  {
    JPOInterfaceResource result = null;
    try
    {
      // Every exception, not only SQLException, is logged and turned into a null result; the
      // helper's second argument is always null here.
      result = this.moPO2DB.readResource(ResourceID, null);
    }
    catch (Exception ex)
    {
      this.LOG.error(ex, ex);
      result = null;
    }
    return result;
  }

  @Override
  public HashMap leseKapazitaet(int day_since_1970, int resource_id)
  {
    // Only forwards to readCapacity, so its behaviour is whatever readCapacity does in the
    // concrete subclass.
    return readCapacity(day_since_1970, resource_id);
  }

  public HashMap readCapacity(int piDaySince1970, int piResourceID)
  {
    // Throws unless a subclass overrides it, and leseKapazitaet fails the same way because it
    // calls this method.
    throw new UnsupportedOperationException("Method not allowed in this context.");
  }

  public Map<Long, HashSet<PO2BurdonElement>> readBurdons(long pl_daySince1970, long pl_numDays) throws Exception
  {
    // Hands the window (start day counted from 1970, number of days) straight to the helper;
    // exceptions propagate.
    return this.moPO2DB.readBurdons(pl_daySince1970, pl_numDays);
  }

  @Override
  public Vector readProcessForResource(long a_start, long a_ende, long an_resID) throws Exception
  {
    // A non-zero resource ID uses the per-resource query with the session ID. Zero falls through
    // to readProcess, which takes its own zero branch and reads every process in the time range.
    if (an_resID != 0)
    {

      return this.moPO2DB.readProcessForResource(getSessionID(), a_start, a_ende, an_resID);
    }
    return readProcess(a_start, a_ende, an_resID);
  }

  @Override
  public Vector readProcess(long a_start, long a_ende, long an_resID) throws Exception
  {
    // A resource ID of 0 means no resource filter, so only the time window is passed on, without
    // the session ID.
    if (an_resID != 0)
      return this.moPO2DB.readProcessForResource(getSessionID(), a_start, a_ende, an_resID);
    return this.moPO2DB.readProcess(a_start, a_ende);
  }

  @Override
  public Vector readProjectsForResource(long an_start, long an_ende, long an_resid) throws Exception
  {
    return this.moPO2DB.readProjectsForResource(an_start, an_ende, an_resid);
  }

  @Override
  public Vector<Long> readProjectsInRange(long an_start, long an_ende, List<Long> resourcesInView) throws Exception
  {
    return this.moPO2DB.readProjectsInRange(an_start, an_ende, resourcesInView);
  }

  @Override
  public Vector readJPOProcessesForResource(long resource_id, long nUW)
  {
    Vector result = null;

    try
    {
      // If the read fails with SQLException, the method returns null rather than an empty Vector.
      result = this.moPO2DB.readJPOProcessesForResource(resource_id, nUW);
    }
    catch (SQLException ex)
    {
      this.LOG.error(JPOMessages.getString("w_Fehler_beim_Lesen2"), ex);
    }

    return result;
  }



  @Override
  public Vector getKumGraphData(long resource_id, int p_process_level, int p_resource_level, long startdatum, long enddatum) throws Exception
  {

    throw new UnsupportedOperationException("Method getKumGraphData not yet impelemented");
  }



  @Override
  public Vector getProjectList(PDProjectSearch po_objWhere, int pi_projectSelectType) throws Exception
  {

    String sqlWhere = "";


    PDProjectSearch p_oProjectSearch = po_objWhere;

    // Missing bounds default to the work calendar's first or last day. Lower bounds go through
    // setBackToMidnight and upper bounds through setForwardToMidnight before they are turned into
    // SQL.
    Date loStartFrom = null != p_oProjectSearch.m_oStart_from ? POWorkCalendar.setBackToMidnight(p_oProjectSearch.m_oStart_from) : POWorkCalendar.setBackToMidnight(
        JPOInterface.getAppExt().getWorkCalendar().getFirstDay().getDate());
    Date loStartTo = null != p_oProjectSearch.m_oStart_to ? POWorkCalendar.setForwardToMidnight(p_oProjectSearch.m_oStart_to) : POWorkCalendar.setForwardToMidnight(JPOInterface.getAppExt().getWorkCalendar().getLastDay().getDate());
    Date loEndFrom = null != p_oProjectSearch.m_oEnd_from ? POWorkCalendar.setBackToMidnight(p_oProjectSearch.m_oEnd_from) : POWorkCalendar.setBackToMidnight(JPOInterface.getAppExt().getWorkCalendar().getFirstDay().getDate());
    Date loEndTo = null != p_oProjectSearch.m_oEnd_to ? POWorkCalendar.setForwardToMidnight(p_oProjectSearch.m_oEnd_to) : POWorkCalendar.setForwardToMidnight(JPOInterface.getAppExt().getWorkCalendar().getLastDay().getDate());

    // Select types above 2 use the extended search. A project matches when one of its leaf tasks
    // (no row has that task as PARENT_FK) starts within [startFrom, endTo], ends within it, or
    // starts before startFrom and ends after endTo, i.e. any leaf task overlapping the window. In
    // this branch the end-from and start-to bounds are not used.
    if (pi_projectSelectType > 2)
    {
      // kompliziertes SQL für erweiterte Suche
      sqlWhere = addSqlWhere(sqlWhere, "v1.TASK_ID IN (SELECT v2.PROJECT_FK FROM T_TASK v2 WHERE ((" +
                                       createSQLDateRange("v2.DATESTART_TARGET", loStartFrom, loEndTo) + " ) OR ( " +
                                       createSQLDateRange("v2.DATEEND_TARGET", loStartFrom, loEndTo) + " ) OR ( " +
                                       createSQLDateRange("v2.DATEEND_TARGET", loEndTo, null) + " AND " +
                                       createSQLDateRange("v2.DATESTART_TARGET", null, loStartFrom) +
                                       ")) AND (SELECT COUNT(v3.TASK_ID) FROM T_TASK v3 WHERE v3.PARENT_FK = v2.TASK_ID) = 0) ");
    }
    else
    {
      // Types 0 to 2 filter the project row's own start and end dates separately. Because the
      // defaults above fill in both bounds, createSQLDateRange never returns null here.
      sqlWhere = addSqlWhere(sqlWhere, createSQLDateRange("v1.DATESTART_TARGET", loStartFrom, loStartTo));
      sqlWhere = addSqlWhere(sqlWhere, createSQLDateRange("v1.DATEEND_TARGET", loEndFrom, loEndTo));
    }

    sqlWhere = addSqlWhere(sqlWhere, createSQLIntRange("v1.CONTROL_STATUS", p_oProjectSearch.m_nStatus_from, p_oProjectSearch.m_nStatus_to));
    // The task type bounds come from the search's user-defined map under the keys tasktype_from
    // and tasktype_to.
    sqlWhere = addSqlWhere(sqlWhere, createSQLStringRange("v1.TASK_TYPE", (String) p_oProjectSearch.m_hUserDefined.get("tasktype_from"), (String) p_oProjectSearch.m_hUserDefined.get("tasktype_to")));

    if (p_oProjectSearch.m_strName != null && p_oProjectSearch.m_strName.length() > 0)
    {
      // Single quotes in the name are doubled so the text stays inside the SQL literal. The value
      // is used as a LIKE pattern, so any % or _ the user typed act as wildcards.
      sqlWhere = addSqlWhere(sqlWhere, " v1.SHORT_NAME LIKE '" + p_oProjectSearch.m_strName.replace("'", "''")) + "' ";
    }

    String ls_responsible = (String) p_oProjectSearch.m_hUserDefined.get("responsible_name");
    // A blank or whitespace-only responsible name adds no filter; otherwise quotes are doubled as
    // for the project name.
    if (ls_responsible != null && ls_responsible.trim().length() > 0)
    {
      sqlWhere = addSqlWhere(sqlWhere, " T_USER.SHORT_NAME LIKE '" + ls_responsible.replace("'", "''")) + "' ";
    }

    String lstrPyExt = (String) po_objWhere.getProperty("jython_Extension");
    // The jython_Extension property is appended exactly as given, with no AND or space added here,
    // so it must carry its own connector.
    sqlWhere += (null != lstrPyExt ? lstrPyExt : "");

    // The select type is passed on so that readProjectList can add the TEMPLATE condition to the
    // assembled text.
    return readProjectList(sqlWhere, pi_projectSelectType);
  }

  @Override
  public JPOProjectShortInfo getProjectShortInfo(long projectID) throws Exception
  {


    // Reuses the list query with select type 0, so the result is TEMPLATE=0 AND (TASK_ID = id);
    // the ID of a template project therefore yields null.
    List result = readProjectList("TASK_ID = " + projectID, 0);

    if (result.size() > 0)
      return (JPOProjectShortInfo) result.get(0);
    else
      return null;
  }

  @Override
  public JPOProjectShortInfo getProjectForTask(long plTaskID) throws Exception
  {
    return this.moPO2DB.readProjectForTask(plTaskID);
  }

  @Override
  public Vector readProjectList(String sqlWhere, int pi_projectSelectType) throws Exception
  {

    Vector vec = new Vector();
    String lstrTemp = null;

    // Types 0 and 3 select non-templates, 1 and 4 templates, and 2 and 5 both; any other value
    // produces the condition v1.TEMPLATE=NULL.
    if (pi_projectSelectType == 0 || pi_projectSelectType == 3)
    {
      lstrTemp = "v1.TEMPLATE=0";
    }
    else if (pi_projectSelectType == 1 || pi_projectSelectType == 4)
    {
      lstrTemp = "v1.TEMPLATE=1";
    }
    else if (pi_projectSelectType == 2 || pi_projectSelectType == 5)
    {
      lstrTemp = null;
    }
    else
    {
      lstrTemp = "v1.TEMPLATE=NULL";
    }

    // A null WHERE text becomes the template condition alone, which is null for types 2 and 5. An
    // empty WHERE text is also replaced by the template condition, but for types 2 and 5 it is
    // passed on as the empty string.
    if (null == sqlWhere)
    {
      sqlWhere = lstrTemp;
    }
    else if (null != lstrTemp)
    {
      if (sqlWhere == null || sqlWhere.equals(""))
      {
        sqlWhere = lstrTemp;
      }
      else
      {
        // For example, type 4 with WHERE text x gives v1.TEMPLATE=1 AND (x); the parentheses stop
        // OR terms in x from binding to the template test.
        sqlWhere = Printf.format("%s AND (%s)", new String[] { lstrTemp, sqlWhere });
      }
    }

    try
    {
      vec = this.moPO2DB.readProjectList(getSessionID(), sqlWhere);
    }
    catch (SQLException ex)
    {
      this.LOG.error(JPOMessages.getString("w_Fehler_beim_Lesen_der4"), ex);
      throw new Exception(JPOMessages.getString("e_Lesen_Projektliste"));
    }

    return vec;

  }

  @Override
  public Vector readCapRanges(long p_resource_id) throws Exception
  {
    // These capacity range and rule methods add the session ID and pass their arguments to the
    // helper unchanged.
    return this.moPO2DB.readCapRanges(getSessionID(), p_resource_id);
  }

  @Override
  public void writeCapRange(long p_resource_id, long p_von, long p_bis, long p_step) throws Exception
  {
    this.moPO2DB.writeCapRange(getSessionID(), p_resource_id, p_von, p_bis, p_step);
  }

  @Override
  public void deleteCapRanges(long p_resource_id) throws Exception
  {
    this.moPO2DB.deleteCapRanges(getSessionID(), p_resource_id);
  }

  @Override
  public void writeCapRules(long pl_resource_id, int pi_voranmeldezeitraum, int pi_minDauerCapAnpassung) throws Exception
  {
    this.moPO2DB.writeCapRules(getSessionID(), pl_resource_id, pi_voranmeldezeitraum, pi_minDauerCapAnpassung);
  }

  @Override
  public boolean connect(String ps_db_username, String ps_db_pwd, int pi_mandant, String ps_rmi_poServerHost, String ps_rmi_poServerName)
  {
    // The RMI host and server name are ignored; the superclass receives empty strings in their
    // place.
    boolean result = super.connect(ps_db_username, ps_db_pwd, pi_mandant, "", "");

    // The user ID comes from the application's current user, or is -1 when there is none, and it
    // is set even when the connection failed.
    if (null != JPOInterface.getInstance().getActUser())
      this.miUserID = (int) JPOInterface.getInstance().getActUser().getID();
    else
      this.miUserID = -1;

    if (result)
    {
      try
      {
        // Auto-commit is turned on only after a successful connect; if this fails, the error is
        // only logged and connect still returns true.
        this.moPO2DB.getDatabase().getConnection().setAutoCommit(true);
      }
      catch (SQLException ex)
      {

        this.LOG.error(ex, ex);
      }
    }

    return result;
  }

  /**
   * refresh data of an already loaded project
   *
   * @param poProject the PO2Project
   */
  @Override
  public void reloadProject(POProjectAdapter poProject) throws Exception
  {

    String lstrVisuOpen = null;
    HashMap loOldProperties = new HashMap();
    // Unlike loadProjectComplete, poProject must not be null here; its visu_offen value and its
    // view_sort_nr@ entries are kept in the same way.
    lstrVisuOpen = poProject.getProperty("visu_offen");

    try
    {
      // Properties löschen, aber nicht die, die mit 'view_sort_nr@' beginnen
      if ((loOldProperties = poProject.getProperties()) != null)
      {
        for (Iterator loIter = loOldProperties.keySet().iterator(); loIter.hasNext();)
          if (!((String) loIter.next()).startsWith("view_sort_nr@"))
            loIter.remove();
      }
    }
    catch (Exception ex1)
    {
      this.LOG.error(null, ex1);
    }

    long llProjectID = poProject.getID();
    // Vorgaenge und Beziehungen bleiben am Projekt; POApplicationExtension.reloadProject liest danach jeden Vorgang an Ort und Stelle neu
    Vector loTasks = poProject.getvProcesses();
    Vector loRelations = poProject.getRelations();
    poProject.clear();

    // The project data is read again into the same object, with the ID narrowed to int. Because
    // clear() emptied the process and relation lists, the saved references are added back
    // afterwards, and the process objects themselves are not re-read in this method.
    this.moPO2DB.getProject0(getSessionID(), (int) llProjectID, poProject);
    for (Object loTask : loTasks)
      poProject.addProcess(loTask);
    for (Object loRelation : loRelations)
      poProject.addRelation((JPOGanttRelation) loRelation);

    poProject.setProperty("visu_offen", lstrVisuOpen);
    poProject.addProperties(loOldProperties);
  }

  @Override
  public void reloadProcess(POProcessAdapter poProcess) throws Exception
  {
    // The same process object is refilled. Its visu_offen value, project reference and parent are
    // saved before clear() and set again after the helper has read the process by its saved ID.
    String lstrVisuOpen = poProcess.getProperty("visu_offen");
    long llID = poProcess.getID();
    // an Projekt und Elternobjekt bleibt der Vorgang gebunden
    JPOGanttProject loProject = poProcess.getProjectRef();
    JIPOGanttProcess loParent = poProcess.getParentProcess();
    poProcess.clear();
    this.moPO2DB.reloadProcess(poProcess, llID);
    poProcess.setProjectRef(loProject);
    poProcess.setParentProcess(loParent);
    poProcess.setProperty("visu_offen", lstrVisuOpen);
  }

  @Override
  public String readResponsibleName(int piRespID)
  {
    return this.moPO2DB.readResponsibleName(piRespID);
  }

  @Override
  public JPOInterfaceResource reloadResource(JPOInterfaceResource poResource) throws Exception
  {
    return this.moPO2DB.reloadResource(poResource);
  }

  @Override
  public void writeViewRes(HashMap loAllResources, long plViewID) throws Exception
  {
    // Positions start at 1 and follow the iteration order of the map's values. For a HashMap that
    // order is unspecified, so three resources get positions 1, 2 and 3 in whatever order values()
    // yields them.
    Vector loVec = new Vector(loAllResources.values());

    for (int x = 0; x < loVec.size(); x++)
    {
      long llID = ((JPOInterfaceResource) loVec.get(x)).getID();
      this.moPO2DB.writeViewRes(llID, plViewID, x + 1);
    }
  }

  @Override
  public Vector getViewRes(long nMPID)
  {
    return this.moPO2DB.getViewRes(nMPID);
  }

  public long writeRoleToDB(PORole poRole) throws Exception
  {
    return this.moPO2DB.writeRoleToDB(poRole);
  }

  @Override
  public long getIDForTable(String pstrTable) throws Exception
  {
    // Passes the call to the program database object held by the superclass, which must be a
    // JPOProgramDB or the cast throws ClassCastException.
    return ((JPOProgramDB) this.m_spdb).getIDForTable(pstrTable);
  }

  public Vector getAllRoles() throws SQLException
  {
    return this.moPO2DB.getAllRoles();
  }

  public Vector getAllGUIElementsForRole(PORole poRole) throws SQLException
  {
    return this.moPO2DB.getAllGUIElementsForRole(poRole);
  }

  public Vector getAllGUIElements() throws SQLException
  {
    return this.moPO2DB.getAllGUIElements();
  }

  public void removeRole(PORole poRole) throws SQLException
  {
    this.moPO2DB.removeRole(poRole);
  }

  @Override
  public Set getAllUsers() throws Exception
  {
    Set ret = new HashSet();

    // The helper returns an open ResultSet, and its Statement is closed here after all rows have
    // been read.
    ResultSet lcolUserIDs = this.moPO2DB.getAllUsers();

    // Each row is built into a user and its roles are read; null users are not added to the set.
    while (lcolUserIDs.next())
    {
      POUser loUser = this.moPO2DB.buildUser(lcolUserIDs);
      this.moPO2DB.readRoleForUser(loUser);
      if (loUser != null)
        ret.add(loUser);
    }
    // Characteristic bars are read in a second pass after the rows are consumed; readCB logs SQL
    // failures instead of throwing, so one failing owner does not abort the whole set.
    for (Iterator loIter = ret.iterator(); loIter.hasNext();)
    {
      readCB((IPOCharacteristicOwner) loIter.next());
    }
    lcolUserIDs.getStatement().close();
    return ret;
  }

  @Override
  public Set getAllGroups() throws Exception
  {
    Set ret = new HashSet();

    // Same steps as getAllUsers, except that roles are not read for groups.
    ResultSet lcolUserIDs = this.moPO2DB.getAllGroups();
    while (lcolUserIDs.next())
    {
      POUser loUser = this.moPO2DB.buildUser(lcolUserIDs);
      if (loUser != null)
        ret.add(loUser);
    }
    for (Iterator loIter = ret.iterator(); loIter.hasNext();)
    {
      readCB((IPOCharacteristicOwner) loIter.next());
    }
    lcolUserIDs.getStatement().close();
    return ret;
  }

  @Override
  public POGroup getGroup(long plID) throws Exception
  {
    ResultSet loRes = this.moPO2DB.readGroup(plID);
    POUser loUser = null;
    // Returns null when no row is found; if the row builds into something that is not a POGroup,
    // the cast throws ClassCastException.
    if (loRes.next())
    {
      loUser = this.moPO2DB.buildUser(loRes);
      readCB(loUser);
    }
    loRes.getStatement().close();
    return (POGroup) loUser;
  }

  @Override
  public POSingleUser readUser(String pstrLoginName) throws Exception
  {
    POUser loUser;
    ResultSet loRS = this.moPO2DB.readUser(pstrLoginName);
    try
    {
      // Only the first row is used. A row that builds to null or to anything other than a
      // POSingleUser yields null, and only single users get their roles read.
      if (loRS.next())
      {

        if ((null != (loUser = this.moPO2DB.buildUser(loRS))) && (loUser instanceof POSingleUser))
        {
          this.moPO2DB.readRoleForUser(loUser);
        }
        else
        {
          loUser = null;
        }

        return (POSingleUser) loUser;
      }


      return null;
    }
    finally
    {
      // The finally block closes the statement on every path, including when buildUser or
      // readRoleForUser throws.
      if (null != loRS)
      {
        loRS.getStatement().close();
      }
    }
  }

  public List<String> getAllUserShortNames() throws SQLException
  {
    List<String> loRet = new Vector();

    Statement loStmt = getDataBase().createNewStatement();

    try
    {
      // Leaves out the __SYSTEM__ account and sorts by name; the statement is closed in finally
      // even if the query fails.
      ResultSet loRes = loStmt.executeQuery("SELECT SHORT_NAME FROM " + "T_USER" + " WHERE SHORT_NAME != '__SYSTEM__' ORDER BY SHORT_NAME");
      while (loRes.next())
      {
        loRet.add(loRes.getString("SHORT_NAME"));
      }
      loRes.close();

      return loRet;
    }
    finally
    {
      if (null != loStmt)
      {
        loStmt.close();
      }
    }
  }

  public List<String> getAllTaskTypes() throws SQLException
  {
    List<String> loRet = new Vector();

    Statement loStmt = getDataBase().createNewStatement();

    try
    {
      // DISTINCT collapses repeated types; a NULL task type comes back from getString as a null
      // element in the list.
      ResultSet loRes = loStmt.executeQuery("SELECT DISTINCT TASK_TYPE FROM T_TASK ORDER BY TASK_TYPE");
      while (loRes.next())
      {
        loRet.add(loRes.getString("TASK_TYPE"));
      }
      loRes.close();

      return loRet;
    }
    finally
    {
      if (null != loStmt)
      {
        loStmt.close();
      }
    }
  }

  /**
   * liest einen User aus der Datenbank
   *
   * @param plUserID die ID des Users
   */
  @Override
  public POUser readUser(long plUserID) throws Exception
  {
    POUser ret = null;

    ResultSet loRS = this.moPO2DB.readUser(plUserID);

    // Returns null when no row matches; otherwise roles are read for the built user unless
    // building returned null.
    if (loRS.next())
    {
      if (null != (ret = this.moPO2DB.buildUser(loRS)))
      {
        this.moPO2DB.readRoleForUser(ret);
      }

    }
    else
    {
      List lcolFree = new ArrayList();

      for (int j = 1; j <= 5; j++)
      {
        lcolFree.add("Free_" + j);
      }
      for (int j = 1; j <= 5; j++)
      {
        lcolFree.add("FreeCat_" + j);
      }



    }
    loRS.getStatement().close();
    return ret;
  }

  @Override
  public void removeUser(POUser poUser) throws Exception
  {
    this.moPO2DB.removeUser(poUser);
  }

  @Override
  public void removeRelation(POSingleUser poUser, POGroup poGroup) throws Exception
  {
    this.moPO2DB.removeRelation(poUser, poGroup);
  }

  @Override
  public void freeReservedTask(PDProcessTypeID poTaskID)
  {


  }

  @Override
  public String readDBUserName(long plUserID) throws Exception
  {
    return this.moPO2DB.readDBUserName(plUserID);
  }

  @Override
  public String readDBPassword(long plUserID) throws Exception
  {
    return this.moPO2DB.readDBPassword(plUserID);
  }

  @Override
  public int checkDBUser(String strUserName)
  {
    // The name is stored before the check, so a following checkDBUserPwd uses it even when the
    // user was not found.
    this.msUserToCheck = strUserName;
    return this.moPO2DB.checkIfUserExists(strUserName);
  }





  @Override
  public boolean checkDBUserPwd(String pstrPwd)
  {
    try
    {
      // Uses the name from the last checkDBUser call, which is null if none was made; any
      // exception counts as a failed check.
      return this.moPO2DB.checkUserAndPassword(this.msUserToCheck, pstrPwd);
    }
    catch (Exception ex)
    {
      this.LOG.error("", ex);
      return false;
    }

  }

  @Override
  public long writeMultiProject(POViewShortInfo poSheetInfo, boolean deleteViewInfos) throws POException
  {
    // The current user's ID is added before the call is passed to the helper.
    return this.moPO2DB.writeMultiProject(getUserID(), poSheetInfo, deleteViewInfos);
  }

  @Override
  public void writeApplicationProperties() throws Exception
  {
    POApplicationProperties loPropHash = JPOInterface.getPropertyInstance();

    // Stores every entry of the application-wide property instance under the current user's ID.
    this.moPO2DB.writeUserProps(loPropHash.getAll(), getUserID());
  }

  @Override
  public void writeApplicationProperties(Collection<POAppProperty> poProps, long plUserID) throws Exception
  {

    this.moPO2DB.writeUserProps(poProps, plUserID);
  }

  @Override
  public void readApplicationProperties() throws Exception
  {
    // Merges the stored properties into the global property instance with putAll, so keys that are
    // not in the database keep their current values.
    JPOInterface.getPropertyInstance().putAll(this.moPO2DB.readApplicationProperties(getUserID()));
  }

  @Override
  public HashMap readApplicationProperties(long plUserID) throws Exception
  {
    return this.moPO2DB.readApplicationProperties(plUserID);
  }

  @Override
  public void canUserReachDB(String login, String passwort) throws Exception
  {
    // Opens a separate JDBC connection to the same URL as the helper's connection, using the given
    // credentials, and closes it at once. The check passes by returning normally and fails through
    // the SQLException from DriverManager.
    Connection con = DriverManager.getConnection(this.moPO2DB.getDatabase().getConnection().getMetaData().getURL(), login, passwort);
    con.close();
  }

  @Override
  public Collection getExistentValues(String[] values)
  {
    // The array must have at least three elements in {table, column, condition} order, like the
    // descriptors above; a shorter array throws ArrayIndexOutOfBoundsException.
    return this.moPO2DB.getExistentValues(values[0], values[1], values[2]);
  }

  @Override
  public Map readAllResourcesUnsorted()
  {

    Map lRet;
    try
    {
      // A failed read is logged and replaced by an empty map, so the loop does nothing and an
      // empty map is returned.
      lRet = this.moPO2DB.readAllResources();
    }
    catch (SQLException e)
    {
      lRet = new HashMap();
      LOG.error(e, e);
    }

    // Each PO2Resource is attached to its parent from the same map, which builds the tree in place
    // while the returned map still holds every resource by ID; entries that are not PO2Resource
    // are left untouched.
    for (Iterator i = lRet.keySet().iterator(); i.hasNext();)
    {
      Long key = (Long) i.next();
      JPOInterfaceResource loRes = (JPOInterfaceResource) lRet.get(key);
      if (loRes instanceof PO2Resource)
      {
        PO2Resource loOneRes = (PO2Resource) loRes;
        loOneRes.addResource(null);
        if (loRes.getParentID() != 0)
        {
          PO2Resource loParent = (PO2Resource) lRet.get(loRes.getParentID());
          loParent.addResource(loOneRes);
        }
      }


    }
    return lRet;
  }

  @Override
  public List readAllResources() throws Exception
  {
    List loRet = new ArrayList();
    Map lcolWorkingCopy = this.moPO2DB.readAllResources();

    // Unlike the unsorted variant, only root resources (parent ID 0) go into the list, and every
    // other resource is reachable only through its parent. For example, A with parent 0 and B with
    // parent A give a list containing only A, with B added under it.
    for (Iterator i = lcolWorkingCopy.keySet().iterator(); i.hasNext();)
    {
      Number key = (Number) i.next();
      JPOInterfaceResource loRes = (JPOInterfaceResource) lcolWorkingCopy.get(key);

      if (loRes.getParentID() != 0)
      {
        PO2Resource loParent = (PO2Resource) lcolWorkingCopy.get(loRes.getParentID());
        loParent.addResource((PO2Resource) loRes);
      }
      else
        loRet.add(loRes);
    }

    return loRet;
  }


  /**
   * writeResource speichert eine Ressource in einer Transaktion in die DB,
   * als PO2Resource oder als PO2ResourceRole.
   *
   * @param moResource die zu speichernde Ressource
   * @param pstrName der aktuelle Name der Ressource
   */
  @Override
  public void writeResource(JPOInterfaceResource moResource, String pstrName) throws Exception
  {
    this.moPO2DB.openTransaction();
    try
    {
      // Anything that is not a PO2Resource is cast to PO2ResourceRole, so another resource type
      // fails with ClassCastException, which is rolled back and rethrown like any other error.
      if (moResource instanceof PO2Resource)
        this.moPO2DB.writeResource((PO2Resource) moResource, pstrName);
      else
        this.moPO2DB.wirteResourceRole((PO2ResourceRole) moResource, pstrName);
      this.moPO2DB.commit();
    }
    catch (Exception ex)
    {
      this.moPO2DB.rollback();
      throw ex;
    }
  }

  @Override
  public void writeResourceNoTransaction(JPOInterfaceResource moResource, String pstrName) throws Exception
    {
      // Uses the same dispatch without opening or committing, so the write joins a transaction the
      // caller has open, or runs under auto-commit.
      if (moResource instanceof PO2Resource)
        this.moPO2DB.writeResource((PO2Resource) moResource, pstrName);
      else
        this.moPO2DB.wirteResourceRole((PO2ResourceRole) moResource, pstrName);
    }

  @Override
  public void updateStatus(JPOInterfaceObject moResource, String psTable, String psID, int piID) throws Exception
  {
    this.moPO2DB.updateStatus(moResource, psTable, psID, piID);
  }



  @Override
  public void deleteResource(JPOInterfaceResource poRes) throws Exception
    {
      try
      {
          // openTransaction sits inside the try, so a failure while opening also leads to a
          // rollback and rethrow.
          this.moPO2DB.openTransaction();
          deleteResourceInternal(poRes);
          this.moPO2DB.commit();
      }
      catch (Exception ex)
      {
          this.moPO2DB.rollback();
      throw ex;
    }

  }

  @Override
  public void deleteResources(List<JPOInterfaceResource> poList) throws Exception
    {
      try
      {
          // All deletions share one transaction, and a failure on any resource rolls back the
          // whole batch, including the deletions before it.
          this.moPO2DB.openTransaction();
          Iterator<JPOInterfaceResource> loIter = poList.iterator();
          while(loIter.hasNext())
          {
              deleteResourceInternal(loIter.next());
          }
          this.moPO2DB.commit();
      }
      catch (Exception ex)
      {
          this.moPO2DB.rollback();
      throw ex;
    }

  }

  private void deleteResourceInternal(JPOInterfaceResource poResource) throws Exception
    {
      // Capacities are removed first, through two helper calls keyed by resource ID, and the
      // resource row is deleted last.
      deleteCapacities(poResource.getID());
      this.moPO2DB.deleteCapacityByResourceID(poResource.getID());
      this.moPO2DB.deleteResource(poResource);
  }

  @Override
  public void deleteCapacities(long plResID) throws Exception
    {
      this.moPO2DB.deleteCapacity(plResID);
  }
  @Override
  public void updateCapacity(PO2Capacity moCap, long mlMillis, String msChangeReason) throws Exception
    {
      // Wraps the capacity and the millisecond value in one-element lists and uses the batch path.
      updateCapacities(Collections.singletonList(moCap), Collections.singletonList(mlMillis), msChangeReason);
  }

  @Override
  public void updateCapacities(List poCaps, List mlMillis, String msChangeReason) throws Exception
    {
      openTransaction();
      try
      {
        // Both lists are read by the same index, so mlMillis needs at least as many Long entries
        // as poCaps; for example, caps [c1, c2] with millis [t1, t2] update c1 with t1 and c2 with
        // t2.
        for (int i = 0; i < poCaps.size(); i++) {
            this.moPO2DB.updateCapacity(((PO2Capacity) poCaps.get(i)).getID(), ((Long) mlMillis.get(i)).longValue(), msChangeReason);
        }
        commit();
      }
      catch (Exception ex)
      {
        // The transaction is opened and committed through the inherited methods, but rolled back
        // through the helper.
        this.moPO2DB.rollback();
        throw ex;
      }
  }




  @Override
  public void writeProjectExtensions(JPOInterfaceProject poProject) throws Exception
    {
    this.moPO2DB.writeProjectExtensions(poProject);
  }

  public void deleteProjectComplete(POProjectAdapter poProject) throws Exception
    {
    this.moPO2DB.deleteProjectComplete(poProject);
  }

  @Override
  public OCVersion getDBVersion() throws Exception
  {
    return this.moPO2DB.getDBVersion();
  }

  public void readCB(IPOCharacteristicOwner pOwner)
  {
    try
    {
      // The second argument is always null here. An SQLException is logged and not rethrown, so
      // callers cannot see the failure.
      this.moPO2DB.readCharacteristicBar(pOwner, null);
    }
    catch (SQLException ex)
    {
      this.LOG.error(JPOMessages.getString("w_Fehler_beim_Lesen_der_CB_DEF"), ex);
    }
  }

  @Override
  public Hashtable readCharacteristicBarDef()
  {
    Hashtable t = new Hashtable();

    try
    {
      // An empty Hashtable is returned when the read fails.
      t = this.moPO2DB.readCharacteristicBarDef();
    }
    catch (SQLException ex)
    {
      this.LOG.error(JPOMessages.getString("w_Fehler_beim_Lesen_der_CB_DEF"), ex);
    }

    return t;
  }

  @Override
  public void writeCharacteristicBarDef(Hashtable c) throws POExpectedException, SQLException
  {
    try
    {
      // SQL failures are logged and rethrown unchanged; other exceptions propagate without
      // logging.
      this.moPO2DB.writeCharacteristicBarDef(c);
    }
    catch (SQLException ex)
    {
      this.LOG.error(JPOMessages.getString("w_Fehler_beim_Schreiben_der_CB_DEF"), ex);
      throw ex;
    }
  }

  @Override
  public void writeCharacteristicBarDef(IPOCharacteristicBar poCB) throws POExpectedException, SQLException
  {
    try
    {
      // Same logging and rethrow as the Hashtable variant, but for a single bar definition.
      this.moPO2DB.writeCharacteristicBarDef(poCB);
    }
    catch (SQLException ex)
    {
      this.LOG.error(JPOMessages.getString("w_Fehler_beim_Schreiben_der_CB_DEF"), ex);
      throw ex;
    }
  }

  @Override
  public void deleteCharacteristicBarDef(IPOCharacteristicBar poCB) throws POExpectedException, SQLException
  {
    try
    {
      // A failed delete is logged with its own message and rethrown.
      this.moPO2DB.deleteCharacteristicBarDef(poCB);
    }
    catch (SQLException ex)
    {
      this.LOG.error(JPOMessages.getString("p_com_INC_errorDelCBdef"), ex);
      throw ex;
    }
  }

  public Hashtable readSIUnit()
  {
    Hashtable t = POSIUnit.getSIUnitTable();

    // The table from POSIUnit is used when it is not empty. Only an empty one triggers a database
    // read, whose result is returned but not stored back here, and on failure the empty table is
    // returned.
    if (t.size() == 0)
    {
      try
      {
        t = this.moPO2DB.readSIUnit();
      }
      catch (SQLException ex)
      {
        this.LOG.error(JPOMessages.getString("w_ErrorReadSIUnit"), ex);
      }
    }
    return t;
  }

  @Override
  protected String createSQLDateRange(String ps_fieldname, Date pd_from, Date pd_to)
  {
    // Timestamp.toString gives the JDBC escape format yyyy-mm-dd hh:mm:ss.fffffffff, which is
    // quoted into the SQL text.
    Timestamp ls_from = pd_from == null ? null : new Timestamp(pd_from.getTime());
    Timestamp ls_to = pd_to == null ? null : new Timestamp(pd_to.getTime());
    String result = "";

    // With both dates the lower and upper bound are joined by addSqlWhere. With neither the result
    // is null rather than empty, so callers can tell that no condition was produced.
    if (ls_from != null)
      result += " " + ps_fieldname + ">='" + ls_from + "'";

    if (ls_to != null)
      result = addSqlWhere(result, " " + ps_fieldname + "<='" + ls_to + "'");

    return result.length() > 0 ? result : null;
  }

  @Override
  public POViewShortInfo readProjectView(long plProjectID) throws Exception
  {
    return this.moPO2DB.readProjektView(plProjectID);
  }

  @Override
  public void deleteProjectView(long plProjectID) throws Exception
  {
    POViewShortInfo loViewData = this.moPO2DB.readProjektView(plProjectID);

    // Nothing is deleted when the project has no stored view.
    if (null != loViewData)
    {
      this.moPO2DB.deleteMultiProject(loViewData);
    }

  }

  public Collection getTaskNameList(String pstrMatch)
  {
    return this.moPO2DB.getTaskNameList(pstrMatch);
  }

  @Override
  public void deleteRelation(JPOInterfaceRelation poRelation) throws Exception
  {
    this.moPO2DB.deleteRelation(poRelation);
  }

  @Override
  public void writeRelation(JPOInterfaceRelation poRelation) throws Exception
  {
    // The relation is deleted first and then written as a one-element link list, so writing an
    // existing relation replaces it instead of adding a second row; the first argument to
    // writeProcessLinks is 0L here.
    this.moPO2DB.deleteRelation(poRelation);
    Vector loLinks = new Vector();
    loLinks.add(poRelation);
    this.moPO2DB.writeProcessLinks(0L, loLinks);
  }

  @Override
  public Vector getProjectOverview(long plProjectID)
  {
    return this.moPO2DB.getProjectOverview(plProjectID);
  }

  @Override
  public Vector getAllProjectOverviews() throws Exception
  {
    return this.moPO2DB.getAllProjectOverviews();
  }

  @Override
  public long countUsers() throws Exception
  {

    // Loads every user ID and counts them by the collection's size.
    return this.moPO2DB.getAllUserIDs().size();
  }

  @Override
  public Map<Long, Map<Long, PO2CapacityChangeDay>> readCapacityChanges() throws Exception
  {
    return this.moPO2DB.readCapacityChanges();
  }

  @Override
  public void wirteCapacityChanges(Collection<PO2CapacityChangeDay> poChanges) throws Exception
  {
    this.moPO2DB.wirteCapacityChanges(poChanges);
  }

  @Override
  public String[] checkCalendarUsage(long plCalID) throws SQLException
  {
    return this.moPO2DB.checkCalendarUsage(plCalID);
  }

  @Override
  public long getProjectForExternalID(String pstrExtID) throws Exception
  {
    return this.moPO2DB.getProjectForExternalID(pstrExtID);
  }


  @Override
  public Set<Long> loadAllProjectIDs() throws SQLException
  {
    return this.moPO2DB.loadAllProjectIDs();

  }

  @Override
  public Set<Long> loadAllResourceIDs() throws SQLException
  {
    return this.moPO2DB.loadAllResourceIDs();
  }

  @Override
  public int getProjectCount() throws SQLException
  {
    return this.moPO2DB.getProjectCount();
  }

  @Override
  public int getTaskCount() throws SQLException
  {
    return this.moPO2DB.getTaskCount();
  }

  @Override
  public Vector<Long> getTasksForRessource(long resourceID) throws SQLException
  {
    Vector<Long> loTasks = new Vector<Long>();

    Statement loStmt = createNewStatement();
    // The resource ID replaces %s as plain text in the SQL. The subquery finds the task IDs
    // assigned to that resource in t_task_res.
    loStmt.execute("select task_id from t_task where task_id in (select task_fk from t_task_res where res_fk = %s)".replaceAll("%s", String.valueOf(resourceID)));

    ResultSet loResult = loStmt.getResultSet();

    while (loResult.next())
    {

      loTasks.add(loResult.getLong("task_id"));
    }

    // Closing the statement also closes its ResultSet.
    loStmt.close();
    return loTasks;
  }
}
