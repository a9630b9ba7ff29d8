/*
 * Lists and restores deleted projects from the history tables. Listing uses JPA on POHistoryTask.
 * Restoring works through one plain JDBC statement: it finds the project's deletion transaction
 * ID, collects the task, task-resource and task-link history rows logged under it, and builds
 * INSERT ... SELECT copies for them. It then runs all copies and deletes that transaction's
 * history rows in one manual commit.
 */
package de.eltevio.server.historymanager;

import de.eltevio.common.util.ArrayToString;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODBInterfaceZ;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.server.POAbstractServerDAO;
import de.eltevio.server.historymanager.dataobject.POHistoryTask;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.persistence.NoResultException;

import org.apache.log4j.Category;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class POHistoryManagerDAO extends POAbstractServerDAO implements
	IPOHistorymanagerDAO {

    private static Category LOG = OCLogCategory
	    .getInstance(POHistoryManagerDAO.class);

    public POHistoryManagerDAO() {
	LOG.debug(JPOMessages.getString("POHistoryManagerDAO.POHM_DAO_erzeugt"));
    }

    @Override
    @Transactional
    public List<POHistoryTask> getAllDeletedProjects() {

	try {
	    // A deleted project is the history row of the task whose taskID equals its own projectFK,
	    // logged with action 'D'.
	    List<?> loResult = moEntityManager
		    .createQuery(
			    "from POHistoryTask where taskID = projectFK and logAction = 'D'")
		    .getResultList();
	    List<POHistoryTask> loReturn = new Vector<POHistoryTask>();
	    for (Object loOneRes : loResult) {
		loReturn.add((POHistoryTask) loOneRes);
	    }

	    return loReturn;
	} catch (NoResultException ex) {
	    return new Vector<POHistoryTask>();
	}
    }

    @Override
    public void restoreProject(long plProjectID) throws Exception {

	Statement loStmt = ((JPODBInterfaceZ) JPOGetDBInterface.getDBInstance())
		.createNewStatement();

	// Only the first matching row is used. If none exists, the transaction ID stays 0 and every
	// later lookup runs with LOG_XID = 0.
	ResultSet loRes = loStmt
		.executeQuery(String
			.format("SELECT LOG_XID FROM T_TASK_HISTORY WHERE TASK_ID = %s AND LOG_ACTION = 'D'",
				plProjectID));
	long llTransactionID = 0;

	if (loRes.next()) {
	    llTransactionID = loRes.getLong(1);
	}

	Set<Long> loResIDs = new HashSet<>();
	// All live resource IDs are read once, so each task-resource row can be checked without a
	// further query.
	loRes = loStmt.executeQuery("SELECT RES_ID FROM T_RES");
	while (loRes.next()) {
	    loResIDs.add(loRes.getLong(1));
	}

	// The same column list fills both the target and the SELECT side of each copy, so each history
	// table must have every column of its live table.
	String allColumnsTask = getAllColumns("T_TASK", loStmt);
	String allColumnsTaskLink = getAllColumns("T_TASK_LINK", loStmt);
	String allColumnsTaskRes = getAllColumns("T_TASK_RES", loStmt);

	String lstrTaskIDsSQL = String
		.format("SELECT TASK_ID FROM T_TASK_HISTORY WHERE PROJECT_FK = %s AND LOG_XID = %s",
			plProjectID, llTransactionID);

	// Executing a new query on loStmt closes its previous ResultSet, so each result is read fully
	// into lists before the next query runs.
	loRes = loStmt.executeQuery(lstrTaskIDsSQL);
	List<String> lstrAllSQLs = new Vector<String>();

	List<Long> llTaskIDs = new Vector<Long>();
	while (loRes.next()) {
	    long llOneTaskID = loRes.getLong(1);
	    llTaskIDs.add(llOneTaskID);

	    // For example, task 42 under transaction 7 yields INSERT INTO T_TASK (cols) SELECT cols
	    // FROM T_TASK_HISTORY WHERE TASK_ID = 42 AND LOG_XID = 7.
	    String lstrInsertTaskSQL = String
		    .format("INSERT INTO T_TASK (%s) SELECT %s FROM T_TASK_HISTORY WHERE TASK_ID = %s "
			    + " AND LOG_XID = %s", allColumnsTask, allColumnsTask,
			    llOneTaskID, llTransactionID);
	    lstrAllSQLs.add(lstrInsertTaskSQL);
	}

	for (Long llOne : llTaskIDs) {
	    String lstrSelectTaskResID = String.format(
		    "SELECT TASK_RES_ID, RES_FK FROM T_TASK_RES_HISTORY WHERE TASK_FK = %s AND LOG_XID = %s",
		    llOne, llTransactionID);

	    loRes = loStmt.executeQuery(lstrSelectTaskResID);
	    while (loRes.next()) {
		long llOneID = loRes.getLong(1);

		// task resources are only restored if their resource still exists
		if (loResIDs.contains(loRes.getLong(2))) {

		    String lstrInsertTaskRes = String.format(
			    "INSERT INTO T_TASK_RES (%s) SELECT %s \t"
				    + "FROM T_TASK_RES_HISTORY WHERE TASK_RES_ID = %s "
				    + "AND LOG_XID = %s", allColumnsTaskRes,
			    allColumnsTaskRes, llOneID, llTransactionID);
		    lstrAllSQLs.add(lstrInsertTaskRes);
		} else {
		    LOG.debug("Task Ressource wurde übersprungen, da die zugehörige Ressource nicht mehr "
			    + "vorhanden ist");
		}

	    }

	    // Only links starting at a restored task, found by FROM_TASK_FK, are copied.
	    String lstrSelectLinks = String
		    .format("SELECT TASK_LINK_ID FROM T_TASK_LINK_HISTORY WHERE FROM_TASK_FK = %s AND LOG_XID = %s",
			    llOne, llTransactionID);
	    loRes = loStmt.executeQuery(lstrSelectLinks);
	    while (loRes.next()) {
		long llOneTaskLinkID = loRes.getLong(1);
		String lstrInsertTaskLink = String
			.format("INSERT INTO T_TASK_LINK (%s) SELECT %s FROM T_TASK_LINK_HISTORY"
				+ " WHERE TASK_LINK_ID = %s AND LOG_XID = %s",
				allColumnsTaskLink, allColumnsTaskLink,
				llOneTaskLinkID, llTransactionID);

		lstrAllSQLs.add(lstrInsertTaskLink);
	    }

	}

	// Up to here the statements were only collected. The inserts and history deletes now run as
	// one unit that is rolled back together on any failure, and autocommit is switched back on in
	// every case.
	loStmt.getConnection().setAutoCommit(false);
	try {

	for (String pstrStr : lstrAllSQLs) {
	    loStmt.execute(pstrStr);
	}

	// This removes every history row of the transaction, including task-resource rows skipped
	// above because their resource was gone.
	loStmt.execute("DELETE FROM T_TASK_HISTORY WHERE LOG_XID = "
		+ llTransactionID);
	loStmt.execute("DELETE FROM T_TASK_RES_HISTORY WHERE LOG_XID = "
		+ llTransactionID);
	loStmt.execute("DELETE FROM T_TASK_LINK_HISTORY WHERE LOG_XID = "
		+ llTransactionID);

	loStmt.getConnection().commit();
	} catch (Exception ex) {
	    loStmt.getConnection().rollback();
	    throw ex;
	} finally {
	    loStmt.getConnection().setAutoCommit(true);
	}

    }

    /**
     * The body is empty, so the before-delete hook that calls this writes nothing.
     */
    @Override
    @Transactional
    public void writeProjectToHistory(long plProjectID, String pstrAction)
	    throws Exception {

    }

    private String getAllColumns(String pstrTable, Statement poStmt)
	    throws Exception {
	// Reads column metadata for the table in the schema named by the upper-cased database user
	// name. The collected names are joined by ArrayToString.get into the column list used in the
	// INSERT statements.
	ResultSet loRes = poStmt
		.getConnection()
		.getMetaData()
		.getColumns(
			null,
			JPOInterface.getInstance().getDBData().getUsername()
				.toUpperCase(), pstrTable, null);
	List<String> loColumsTask = new Vector<String>();

	while (loRes.next()) {
	    loColumsTask.add(loRes.getString("COLUMN_NAME"));
	}

	String allColumns = "";
	allColumns = ArrayToString.get(loColumsTask.toArray(), "", "", ",",
		"\"");

	return allColumns;
    }

}
