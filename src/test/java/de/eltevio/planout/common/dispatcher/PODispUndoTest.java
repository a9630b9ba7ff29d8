/*
 * Creates an in-memory Derby database holding only the T_ID and T_TASK_RES tables, which are cut
 * out of the Derby creation script. It saves two assignments of one task through
 * PODBNativePostgreSQL, then backs the task up with PODispUndo, moves its dates, restores it and
 * saves again. The asserts check that the dates return and that each resource still has exactly
 * one row.
 */
package de.eltevio.planout.common.dispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.eltevio.common.db.MDatabase;
import de.eltevio.planout.common.DB.PODBNativePostgreSQL;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.sql.ResultSet;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * Undo of a change to a task (e.g. a reschedule): the task gets its dates back and its assignments
 * keep their rows, so the next save updates them in T_TASK_RES instead of adding them again.
 */
class PODispUndoTest {

	@Test
	void undoRestoresTheDatesAndTheNextSaveKeepsOneRowPerAssignment() throws Exception {
		// Creates the application interface with the PO2 extension only when none exists or
		// another extension is installed.
		if (null == JPOInterface.getInstance() || !(JPOInterface.getAppExt() instanceof PO2AppExtension)) new JPOInterface(new PO2AppExtension());
		MDatabase loDB = new MDatabase("org.apache.derby.jdbc.EmbeddedDriver");
		// System.nanoTime in the URL gives every run its own in-memory database.
		loDB.connect("jdbc:derby:memory:undo" + System.nanoTime() + ";create=true", "sa", "sa");
		String lstrScript;
		try (java.io.InputStream loIn = getClass().getResourceAsStream("/db/scripts/create_derby_server.sql")) {
			lstrScript = new String(loIn.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
		for (String lstrTable : new String[] { "T_ID", "T_TASK_RES" }) {
			// Takes each CREATE TABLE statement up to its closing ");", and the + 1 keeps the ")"
			// while dropping the ";".
			int liStart = lstrScript.indexOf("CREATE TABLE " + lstrTable + " (");
			loDB.executeStatement(lstrScript.substring(liStart, lstrScript.indexOf(");", liStart) + 1));
		}
		PODBNativePostgreSQL loNative = new PODBNativePostgreSQL(loDB, null);

		PO2Task loTask = new PO2Task();
		loTask.setID(3);
		loTask.setName("Mauern");
		loTask.setStartDate(1000L * 86400000L);
		loTask.setEndDate(1002L * 86400000L);
		// The task starts with an empty assignment map, so only the two assignments added below
		// are saved.
		loTask.setProcessResources(new Hashtable());
		for (long llRes : new long[] { 101, 102 }) {
			PCCProcessResource loPR = new PCCProcessResource();
			loPR.setProzess_id_fk(3);
			loPR.setResource_id_fk(llRes);
			loPR.setDemand(480);
			loTask.addProcessResource(loPR);
			loNative.writeProcessResource(0, loPR); // the saved project: one row each
		}

		// The backup is taken before the dates change, and restoreTask copies it back onto the
		// same task object.
		JPOInterfaceProcess loBackup = PODispUndo.backupTask(loTask);
		loTask.setStartDate(1007L * 86400000L); // rescheduled a week later
		loTask.setEndDate(1009L * 86400000L);
		PODispUndo.restoreTask(loTask, loBackup);

		assertEquals(1000L * 86400000L, loTask.getStartDate());
		assertEquals(1002L * 86400000L, loTask.getEndDate());
		for (PCCProcessResource loPR : loTask.getProcessResources().values()) {
			// Each restored assignment still points to the task object itself.
			assertSame(loTask, loPR.getProcess());
			loNative.writeProcessResource(0, loPR); // saving after the undo
		}
		// Two rows with two distinct resources; a second insert for each assignment would give
		// four rows.
		try (ResultSet loRS = loDB.executeQuery("SELECT COUNT(*), COUNT(DISTINCT RES_FK) FROM T_TASK_RES WHERE TASK_FK = 3")) {
			loRS.next();
			assertEquals(2, loRS.getInt(1));
			assertEquals(2, loRS.getInt(2));
		}
		loDB.close();
	}
}
