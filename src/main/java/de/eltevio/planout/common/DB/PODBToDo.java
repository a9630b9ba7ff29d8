package de.eltevio.planout.common.DB;

import de.eltevio.common.util.ArrayToString;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPOObject;
import de.eltevio.planout.common.dataObject.IPOToDo;
import de.eltevio.planout.common.dataObject.POObject;
import de.eltevio.planout.common.dataObject.POToDo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * 
 * PODBToDo, to handle task instances ( ToDos )
 * 
 */
public class PODBToDo extends PODBDelegate {

    private static Category LOG = OCLogCategory.getInstance(PODBToDo.class);

    /**
     * The methods below reach the database through getDatabase() and mDatabase, both inherited
     * from PODBDelegate.
     */
    public PODBToDo(PODBNativeCommon pDatabase) {
        super(pDatabase);
    }

    /**
     * Loads every T_TODO row whose TASK_FK equals the task's ID and attaches each as a new to-do
     * on pTask. If poStmt is null, a statement is created here and closed at the end; a statement
     * passed in by the caller is left open for reuse.
     */
    public void fillTaskToDos(JPOGanttProcess pTask, Statement poStmt) throws SQLException {
        String lstrSQL = "SELECT T_TODO.* FROM T_TODO WHERE T_TODO.TASK_FK = " + pTask.getID();

        boolean lbCloseStmt = false;
        if (poStmt == null) {
            poStmt = getDatabase().createNewStatement();
            lbCloseStmt = true;
        }

        ResultSet loRS = poStmt.executeQuery(lstrSQL);

        // tasks by ID, to attach the ToDos to
        HashMap loTasks = new HashMap();
        // getID() is boxed to a Long key, which matches the new Long(TASK_FK) lookup in the row
        // loop; a one-entry map lets single-task and batch loading share that loop.
        loTasks.put(pTask.getID(), pTask);

        // fill it
        fillTaskToDos(loTasks, loRS);

        loRS.close();
        if (lbCloseStmt) {
            poStmt.close();
        }
    }

    /**
     * 
     * @param pTasks
     * @param pRS
     * @throws SQLException
     */
    public void fillTaskToDos(HashMap pTasks, ResultSet pRS) throws SQLException {
        IPOToDo lToDo = null;
        JPOGanttProcess lTask = null;
        int lTaskFK = 0;

        // Each row becomes a fresh IPOToDo and is added to the task found under its TASK_FK. Every
        // TASK_FK in the result set must be a Long key in pTasks, e.g. TASK_FK 42 is looked up as
        // Long 42, so a map keyed by Integer 42 would not match.
        while (pRS.next()) {
            lToDo = getToDos(pRS);
            lTaskFK = lToDo.getTaskFK();
            lTask = (JPOGanttProcess) pTasks.get(new Long(lTaskFK));
            lTask.addToDo(lToDo);
        }
    }

    /**
     * Fills ToDo's object-data
     * 
     * @param pTask
     * @param poStmt
     * @throws SQLException
     */
    public void fillTaskToDoObjects(JPOGanttProcess pTask, Statement poStmt) throws SQLException {
        String lstrSQL = "SELECT T_TODO.TODO_ID, T_TODO.TASK_FK, T_OBJECT.* FROM T_TODO, T_OBJECT WHERE T_TODO.TASK_FK = " + pTask.getID()
                + " AND T_OBJECT.OBJECT_ID = T_TODO.OBJECT_FK";

        boolean lbCloseStmt = false;
        if (poStmt == null) {
            poStmt = getDatabase().createNewStatement();
            lbCloseStmt = true;
        }

        ResultSet loRS = poStmt.executeQuery(lstrSQL);

        // tasks by ID, to attach the objects to
        HashMap loTasks = new HashMap();
        // Same single-entry Long-keyed map as in fillTaskToDos, here used to find the task that
        // already holds the to-dos.
        loTasks.put(pTask.getID(), pTask);

        // fill it
        fillTaskToDoObjects(loTasks, loRS);

        loRS.close();
        if (lbCloseStmt) {
            poStmt.close();
        }
    }

    /**
     * Fills ToDo's object-data
     * 
     * @param pTasks
     * @param pRS
     * @throws SQLException
     */
    public void fillTaskToDoObjects(HashMap pTasks, ResultSet pRS) throws SQLException {
        IPOToDo lToDo = null;
        JPOGanttProcess lTask = null;
        int lTaskFK = 0;
        int lToDoID = 0;

        while (pRS.next()) {
            // get TODO'id and task-FK
            lToDoID = pRS.getInt("TODO_ID");
            lTaskFK = pRS.getInt("TASK_FK");

            // get the task
            lTask = (JPOGanttProcess) pTasks.get(new Long(lTaskFK));

            // get the ToDo from task
            lToDo = lTask.getToDo(lToDoID);

            // set ToDo's object
            lToDo.setObjectData(getToDoObjects(pRS));
        }
    }

    /**
     * 
     * @param poToDos
     * @param pTask
     * @throws SQLException
     */
    protected void deleteUntransferredToDos(Hashtable poToDos, JPOGanttProcess pTask) throws SQLException {
        // Collects the to-do IDs the task still holds; with a null or empty table the list gets
        // Integer.MIN_VALUE as its only entry so that NOT IN still receives a non-empty list.
        Object[] loKeys;
        if ((null != poToDos) && (poToDos.size() > 0)) {
            loKeys = poToDos.keySet().toArray();
        } else {
            loKeys = new Object[] {new Integer(Integer.MIN_VALUE)};
        }
        String lstrKeys = ArrayToString.get(loKeys, "(", ")", ",", "");

        String lstrSQL = String.format("DELETE FROM T_TODO WHERE TASK_FK = %s AND TODO_ID NOT IN %s", new Long(pTask.getID()), lstrKeys);
        getDatabase().executeStatement(lstrSQL);
    }

    /**
     * 
     * @param pTask
     * @throws SQLException
     * @throws Exception
     */
    public void writeTaskToDos(JPOGanttProcess pTask) throws SQLException, Exception {
        // A null task writes and deletes nothing.
        if (pTask == null) {
            return;
        }

        // get ToDos from task
        Hashtable lToDos = pTask.getToDos();

        // delete all untransferred ToDos from database
        deleteUntransferredToDos(lToDos, pTask);

        // Reached after the delete, so a task whose to-do table is null has all its T_TODO rows
        // removed and nothing written.
        if (lToDos == null) {
            return;
        }

        // Collects the to-dos keyed by their final IDs, since new ones only receive an ID inside
        // the loop; it replaces the task's table at the end.
        Hashtable lNewToDos = new Hashtable();

        IPOToDo lToDo = null;
        IPOObject lObject = null;
        String lstrSQL = null;
        boolean lbInsert = false;

        // Write ToDos to database
        for (Iterator it = lToDos.values().iterator(); it.hasNext();) {
            // Every to-do is rewritten with the task's ID as its TASK_FK, narrowed from long to
            // int.
            lToDo = (IPOToDo)it.next();
            lObject = lToDo.getObjectData();

            // update task_fk
            lToDo.setTaskFK(new Long(pTask.getID()).intValue());

            // if ToDo is referencing an object, store it first
            if (lObject != null) {
                //-- GET ID ----------------------------------
                if (lObject.getObjectID() > 0) {
                    // An object with a positive ID is updated in place and the to-do keeps its
                    // loaded OBJECT_FK.
                    lbInsert = false; // update object
                } else {
                    // An ID of 0 or below gets the next ID for T_OBJECT, and only then is the
                    // to-do's OBJECT_FK set. The object row is written before the to-do so
                    // OBJECT_FK refers to a stored row.
                    lObject.setObjectID(new Long(getIDForTable("T_OBJECT")).intValue()); // insert new object
                    lToDo.setObjectFK(lObject.getObjectID());
                    lbInsert = true;
                }
                //-- STORE OBJECT -----------------------------
                lstrSQL = writeToDoObjects(lObject, lbInsert);
                getDatabase().executeStatement(lstrSQL);
            }

            //-- GET ID ----------------------------------
            if (lToDo.getToDoID() >= 0) {
                // update ToDo
                lbInsert = false;
            } else {
                // insert new ToDo
                lToDo.setToDoID(new Long(getIDForTable("T_TODO")).intValue());
                // Only a negative to-do ID counts as new; an ID of 0 takes the update path, while
                // for objects 0 means insert.
                lbInsert = true;
            }

            //-- STORE ToDo -----------------------------
            lNewToDos.put(lToDo.getToDoID(), lToDo);
            // write ToDo
            lstrSQL = writeToDos(lToDo, lbInsert);
            getDatabase().executeStatement(lstrSQL);
        }

        // reset new state of ToDos in task
        pTask.setToDos(lNewToDos);
    }

    /**
     * 
     * @param pID
     * @throws SQLException
     */
    public void deleteToDos(long pID) throws SQLException {
        // Deletes all to-dos of one task; the T_OBJECT rows they referenced are left in place.
        String lstrSQL = "DELETE FROM T_TODO WHERE TASK_FK = " + pID;
        getDatabase().executeStatement(lstrSQL);
    }

    /**
     * 
     * @param pTaskIDs
     * @throws SQLException
     */
    public void deleteToDos(Object[] pTaskIDs) throws SQLException {
        // A null or empty array returns early, so no statement with an empty IN list is built.
        if ((null == pTaskIDs) || (0 == pTaskIDs.length)) {
            return;
        }

        // No brackets are added here because the SQL supplies them, e.g. IDs 1 and 2 become IN (
        // 1,2 ).
        String lstrIDs = ArrayToString.get(pTaskIDs, "", "", ",", "");
        String lstrSQL = "DELETE FROM T_TODO WHERE TASK_FK IN ( " + lstrIDs + " )";
        getDatabase().executeStatement(lstrSQL);
    }

    /**
     * 
     * @param poRS
     * @return
     * @throws SQLException
     */
    protected IPOToDo getToDos(ResultSet poRS) throws SQLException {
        // Maps one full T_TODO row, so the result set must contain all these columns, as SELECT
        // T_TODO.* does; readCommonDataProps then fills the shared data properties.
        IPOToDo lToDo = new POToDo();

        lToDo.setToDoID(poRS.getInt("TODO_ID"));
        lToDo.setIDNo(poRS.getString("ID_NO"));
        lToDo.setShortName(poRS.getString("SHORT_NAME"));
        lToDo.setLongName(poRS.getString("LONG_NAME"));
        lToDo.setTaskFK(poRS.getInt("TASK_FK"));
        lToDo.setToDoType(poRS.getString("TODO_TYPE"));
        lToDo.setWeighting(poRS.getInt("WEIGHTING"));
        lToDo.setUserComment(poRS.getString("USER_COMMENT"));
        lToDo.setControlStatus(poRS.getInt("CONTROL_STATUS"));
        // JDBC getInt returns 0 for SQL NULL, so a to-do without an object reads as OBJECT_FK 0;
        // writeToDos turns 0 back into a null value.
        lToDo.setObjectFK(poRS.getInt("OBJECT_FK"));

        lToDo.setSortNr(poRS.getInt("SORT_NR"));
        lToDo.setExternalID(poRS.getString("EXTERNAL_ID"));
        lToDo.setExtTimestamp(poRS.getString("EXT_TIMESTAMP"));

        // fill common data props.
        mDatabase.readCommonDataProps(lToDo, poRS);

        return lToDo;
    }

    /**
     * 
     * @param poRS
     * @return
     * @throws SQLException
     */
    protected IPOObject getToDoObjects(ResultSet poRS) throws SQLException {
        // Maps the T_OBJECT columns of a joined row into a new POObject; the names match those
        // selected by fillTaskToDoObjects.
        IPOObject loObject = new POObject();

        loObject.setObjectID(poRS.getInt("OBJECT_ID"));
        loObject.setIDNo(poRS.getString("ID_NO"));
        loObject.setShortName(poRS.getString("SHORT_NAME"));
        loObject.setLongName(poRS.getString("LONG_NAME"));
        loObject.setObjectType(poRS.getString("OBJECT_TYPE"));
        loObject.setUserComment(poRS.getString("USER_COMMENT"));
        loObject.setControlStatus(poRS.getInt("CONTROL_STATUS"));
        loObject.setAppPath(poRS.getString("APP_PATH"));
        loObject.setDocPath(poRS.getString("DOC_PATH"));
        // A NULL PARENT_FK reads as 0, and writeToDoObjects writes 0 back as null.
        loObject.setParentFK(poRS.getInt("PARENT_FK"));

        // fill common data props.
        mDatabase.readCommonDataProps(loObject, poRS);

        return loObject;
    }

    /**
     * 
     * @param poToDo
     * @param insertFlag
     * @return
     */
    protected String writeToDos(IPOToDo poToDo, boolean insertFlag) {
        // One timestamp and user name serve both audit pairs, so an insert gets identical CREATED
        // and UPDATED values.
        String lstrDate = mDatabase.convertToSQLString(mDatabase.getTimeStamp());
        String lstrUser = JPOInterface.getInstance().getActUserName();

        String lstrSQL = "";

        // Entries follow the INSERT column order: 0 is the ID, 1 to 12 the to-do fields, 13 and 14
        // plus 15 and 16 the user and date pairs. An OBJECT_FK of 0 is written through
        // convertToSQLString(null) instead of the number.
        String[] data = new String[] {
            Integer.toString(poToDo.getToDoID()),
            mDatabase.convertToSQLString(poToDo.getIDNo()),
            mDatabase.convertToSQLString(poToDo.getShortName()),
            mDatabase.convertToSQLString(poToDo.getLongName()),
            Integer.toString(poToDo.getTaskFK()),
            mDatabase.convertToSQLString(poToDo.getToDoType()),
            Integer.toString(poToDo.getWeighting()),
            mDatabase.convertToSQLString(poToDo.getUserComment()),
            Integer.toString(poToDo.getControlStatus()),
            poToDo.getObjectFK() == 0 ? mDatabase.convertToSQLString((String)null) : Integer.toString(poToDo.getObjectFK()),
            Integer.toString(poToDo.getSortNr()),
            mDatabase.convertToSQLString(poToDo.getExternalID()),
            mDatabase.convertToSQLString(poToDo.getExtTimestamp()),
            mDatabase.convertToSQLString(lstrUser),
            lstrDate,
            mDatabase.convertToSQLString(lstrUser),
            lstrDate};

        if (insertFlag) {
            // The format ends in a comma so the common-property values from
            // writeCommonDataProps(poToDo, true) follow directly, in the same order as the column
            // names from writeCommonDataProps(poToDo, false).
            lstrSQL = "INSERT INTO T_TODO " + "(TODO_ID, ID_NO, SHORT_NAME, LONG_NAME, TASK_FK, TODO_TYPE, WEIGHTING, USER_COMMENT, CONTROL_STATUS, OBJECT_FK, SORT_NR, EXTERNAL_ID, EXT_TIMESTAMP, CREATEDBY, CREATEDON, UPDATEDBY, UPDATEDON, " + mDatabase.writeCommonDataProps(poToDo, false) + ") VALUES (" + Printf.format("%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s , %s, %s, ", data) + mDatabase.writeCommonDataProps(poToDo, true) + ")";
        } else {
            // The update takes data[1] to data[14], skipping the ID, which goes into the WHERE
            // clause, and leaving CREATEDBY and CREATEDON untouched; common-property assignments
            // are appended after the trailing comma.
            lstrSQL = "UPDATE T_TODO SET " + Printf.format("ID_NO=%s, SHORT_NAME=%s, LONG_NAME=%s, TASK_FK=%s, TODO_TYPE=%s, WEIGHTING=%s, USER_COMMENT=%s, CONTROL_STATUS=%s, OBJECT_FK=%s, SORT_NR=%s, EXTERNAL_ID=%s, EXT_TIMESTAMP=%s, UPDATEDBY=%s, UPDATEDON=%s, ", new String[] {data[1], data[2], data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14]}) + mDatabase.writeCommonDataProps(poToDo) + " WHERE TODO_ID=" + poToDo.getToDoID();
        }

        return lstrSQL;
    }

    /**
     * 
     * @param poObject
     * @param insertFlag
     * @return
     */
    protected String writeToDoObjects(IPOObject poObject, boolean insertFlag) {
        // Same layout as writeToDos with 14 entries: 0 is the ID, 1 to 9 the object fields, 10 to
        // 13 the user and date pairs; a PARENT_FK of 0 is written as null.
        String lstrDate = mDatabase.convertToSQLString(mDatabase.getTimeStamp());
        String lstrUser = JPOInterface.getInstance().getActUserName();

        String lstrSQL = "";

        String[] data = new String[] {
            Integer.toString(poObject.getObjectID()),
            mDatabase.convertToSQLString(poObject.getIDNo()),
            mDatabase.convertToSQLString(poObject.getShortName()),
            mDatabase.convertToSQLString(poObject.getLongName()),
            mDatabase.convertToSQLString(poObject.getObjectType()),
            mDatabase.convertToSQLString(poObject.getUserComment()),
            Integer.toString(poObject.getControlStatus()),
            mDatabase.convertToSQLString(poObject.getAppPath()),
            mDatabase.convertToSQLString(poObject.getDocPath()),
            poObject.getParentFK() == 0 ? mDatabase.convertToSQLString((String)null) : Integer.toString(poObject.getParentFK()),
            mDatabase.convertToSQLString(lstrUser),
            lstrDate,
            mDatabase.convertToSQLString(lstrUser),
            lstrDate};

        if (insertFlag) {
            lstrSQL = "INSERT INTO T_OBJECT " + "(OBJECT_ID, ID_NO, SHORT_NAME, LONG_NAME, OBJECT_TYPE, USER_COMMENT, CONTROL_STATUS, APP_PATH, DOC_PATH, PARENT_FK, CREATEDBY, CREATEDON, UPDATEDBY, UPDATEDON, " + mDatabase.writeCommonDataProps(poObject, false) + ") VALUES (" + Printf.format("%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, ", data) + mDatabase.writeCommonDataProps(poObject, true) + ")";
        } else {
            // The update uses data[1] to data[11], so UPDATEDBY and UPDATEDON take the current
            // user and timestamp while the creation columns stay unchanged; the row is chosen by
            // OBJECT_ID.
            lstrSQL = "UPDATE T_OBJECT SET " + Printf.format("ID_NO=%s, SHORT_NAME=%s, LONG_NAME=%s, OBJECT_TYPE=%s, USER_COMMENT=%s, CONTROL_STATUS=%s, APP_PATH=%s, DOC_PATH=%s, PARENT_FK=%s, UPDATEDBY=%s, UPDATEDON=%s, ", new String[] {data[1], data[2], data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11]}) + mDatabase.writeCommonDataProps(poObject) + " WHERE OBJECT_ID=" + poObject.getObjectID();
        }

        return lstrSQL;
    }
}
