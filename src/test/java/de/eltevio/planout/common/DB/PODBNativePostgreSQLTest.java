/*
 * Skips itself unless a plain JDBC connection to the test database succeeds, which also clears the
 * po_pd and public schemas so the client's first connect creates the schema anew. It then builds
 * the planning application's JPOInterface, a PODBDataPostgreSQL over a temporary ini file, and a
 * PODBInterfaceNativePostgreSQL that connects with it. Writes and the first load go through that
 * interface's moPO2DB in the order the client uses; the reload methods are called on the interface
 * itself. The connection is closed in finally whatever the checks do.
 */
package de.eltevio.planout.common.DB;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Relation;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Dictionary;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Save, close and reopen of a project on PostgreSQL (127.0.0.1:5432, role planout/planout, the
 * database named by PO_TEST_PG_DATABASE, default planout_srvtest, as POServerPostgreSQLTest): the
 * first connect creates the shipped schema; a project with two tasks, a link and an assignment is
 * written as the planning client writes it, loaded back complete and reloaded in place as after
 * a save. Skipped when the database cannot be reached.
 */
class PODBNativePostgreSQLTest {

	/**
	 * Instance field: JUnit gives each test method a fresh directory for the ini file.
	 */
	@TempDir
	Path moDir;

	@Test
	void projectIsSavedReopenedAndReloadedWithItsTasksLinksAndAssignments() throws Exception {
		// A system property wins over the environment variable, which wins over the default name.
		String lstrDB = System.getProperty("PO_TEST_PG_DATABASE", null == System.getenv("PO_TEST_PG_DATABASE") ? "planout_srvtest" : System.getenv("PO_TEST_PG_DATABASE"));
		String lstrProblem = null;
		try (Connection loCon = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + lstrDB, "planout", "planout"); Statement loStmt = loCon.createStatement()) {
			// Removes every object in both schemas, leaving an empty public schema for the
			// client's connect to fill.
			loStmt.execute("DROP SCHEMA IF EXISTS po_pd CASCADE");
			loStmt.execute("DROP SCHEMA public CASCADE");
			loStmt.execute("CREATE SCHEMA public");
		} catch (Exception ex) {
			lstrProblem = ex.getMessage();
		}
		// A failed assumption ends the test as skipped, not failed.
		Assumptions.assumeTrue(null == lstrProblem, "PostgreSQL database " + lstrDB + " not reachable: " + lstrProblem);

		// the planning program's application, connected as the client connects (schema from db/scripts/create_postgresql.sql)
		JPOInterface loInter = null == JPOInterface.getInstance() || !(JPOInterface.getAppExt() instanceof PO2AppExtension) ? new JPOInterface(new PO2AppExtension())
				: JPOInterface.getInstance();
		// Empty override so the ini values come only from the writeIniMap calls below.
		PODBDataPostgreSQL loData = new PODBDataPostgreSQL(loInter, new JPOIniInterface(loInter, Files.createFile(moDir.resolve("test.ini")).toString(), "file")) {
			@Override
			public void initIniMap(JPOIniInterface poIniSink, Dictionary<String, String> poMap) {
			}
		};
		loInter.writeIniMap("db_host_postgresql", "127.0.0.1");
		loInter.writeIniMap("db_port_postgresql", "5432");
		loInter.writeIniMap("db_database_postgresql", lstrDB);
		// No user or password keys are set; connect receives them as arguments.
		loInter.writeIniMap("db_pwdsv_postgresql", "1");
		loInter.setDBData(loData);
		PODBInterfaceNativePostgreSQL loDB = new PODBInterfaceNativePostgreSQL();
		loDB.setDBData(loData);
		assertTrue(loDB.connect("planout", "planout", 0, null, null), loDB.getLastError());
		// Writes go through the same connection the interface holds, so the count queries below
		// see them after the commit.
		PODBNativeCommon loNative = loDB.moPO2DB;
		try {
			long llDay = 20000L * JPOProgramDB.MILLISECONDS_PER_DAY;
			PO2Task loProjectRow = new PO2Task();
			loProjectRow.setID(100);
			loProjectRow.setName("Haus");
			loProjectRow.setStartDate(llDay);
			loProjectRow.setEndDate(llDay + 5 * JPOProgramDB.MILLISECONDS_PER_DAY);
			PO2Task loA = PODBNativeCommonTest.task(101, "Rohbau", llDay, llDay + 2 * JPOProgramDB.MILLISECONDS_PER_DAY);
			PO2Task loB = PODBNativeCommonTest.task(102, "Dach", llDay + 3 * JPOProgramDB.MILLISECONDS_PER_DAY, llDay + 5 * JPOProgramDB.MILLISECONDS_PER_DAY);
			// Only holds the two tasks; the project's own row is written separately as
			// loProjectRow.
			PO2Project loSaved = new PO2Project();
			loSaved.setID(100);
			loSaved.addProcess(loA);
			loSaved.addProcess(loB);
			PCCProcessResource loPR = new PCCProcessResource();
			// No task ID is set on this assignment; the check below still expects its row under
			// task 102, the task it is added to.
			loPR.setResource_id_fk(1);
			loPR.setDemand(960);
			loB.addProcessResource(loPR);
			PO2Relation loLink = new PO2Relation();
			loLink.setPredObject(loA);
			loLink.setSuccObject(loB);
			// as JPOInterfaceProject.writeDataToDB_internal: project row, tasks with their assignments, links
			loNative.openTransaction();
			loNative.writeProcess(0, loProjectRow);
			loNative.writeProcess(0, loA);
			loNative.writeProcess(0, loB);
			loNative.writeProcessResource(0, loPR);
			loNative.writeProcessLinks(0, new java.util.Vector<>(List.of(loLink)));
			loNative.commit();
			// Three rows: the project row and its two tasks.
			assertEquals(3, count(loDB, "SELECT COUNT(*) FROM T_TASK WHERE PROJECT_FK = 100"));
			assertEquals(1, count(loDB, "SELECT COUNT(*) FROM T_TASK_LINK WHERE FROM_TASK_FK = 101 AND TO_TASK_FK = 102"));
			assertEquals(1, count(loDB, "SELECT COUNT(*) FROM T_TASK_RES WHERE TASK_FK = 102 AND RES_FK = 1"));

			// the project list of Datei > Projekt oeffnen, with the creation date
			JPOProjectShortInfo loInfo = (JPOProjectShortInfo) loNative.readProjectList(0, "v1.SHORT_NAME = 'Haus'").get(0);
			assertEquals(100, loInfo.mDpiid);
			assertTrue(null != loInfo.moCreatedOn);

			// reopen (Datei > Projekt oeffnen)
			POProjectAdapter loProject = loNative.loadProjectComplete(100, null);
			JPOInterfaceProcess loB2 = (JPOInterfaceProcess) loProject.getProcess(102L);
			assertEquals(2, loProject.getSubProcessesRecursive(100).size());
			// assertSame: the loaded assignment and link point at the very task object the project
			// holds, not at copies.
			assertSame(loB2, loB2.getProcessResources().get(1L).getProcess());
			assertSame(loB2, ((JPOInterfaceRelation) loProject.getRelations().get(0)).getSuccObject());

			// after a save the client reloads project and tasks in place (POApplicationExtension.reloadProject)
			loDB.reloadProject(loProject);
			loDB.reloadProcess(loB2);
			assertEquals("Haus", loProject.getName());
			assertEquals(2, loProject.getSubProcessesRecursive(100).size());
			assertEquals(1, loProject.getRelations().size());
			assertSame(loProject, loB2.getProjectRef());
			assertSame(loProject, loB2.getParentProcess());
			assertEquals("Dach", loB2.getName());
			assertSame(loB2, loB2.getProcessResources().get(1L).getProcess());
		} finally {
			loDB.close();
		}
	}

	/**
	 * Runs on the interface's own connection; try-with-resources closes the statement and result
	 * set, and the query must return a row.
	 */
	private static int count(PODBInterfaceNativePostgreSQL poDB, String pstrSQL) throws Exception {
		try (Statement loStmt = poDB.getConnection().createStatement(); ResultSet loRS = loStmt.executeQuery(pstrSQL)) {
			loRS.next();
			return loRS.getInt(1);
		}
	}
}
