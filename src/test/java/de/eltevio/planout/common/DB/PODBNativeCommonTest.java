/*
 * Each test gets a new in-memory Derby database through MDatabase, small hand-made tables and rows
 * from setUp, and a PODBNativePostgreSQL over that connection, and drives it through
 * PODBNativeCommon methods. Tests that need the real table layout drop setUp's simpler tables and
 * copy the CREATE TABLE statements from the program's Derby script through createTables. Results
 * are checked by loading back through the same object or by count queries straight on the
 * database. The static task helper is also used by the PostgreSQL test.
 */
package de.eltevio.planout.common.DB;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.common.db.MDatabase;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.POViewRes;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.po2.dataObject.PO2BurdonElement;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Relation;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.common.util.POAppProperty;

import de.eltevio.planout.po2.PO2AppExtension;

import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The shared SQL layer on an embedded Derby database: application properties with per-user values,
 * login check against the encrypted password, which resources use a work calendar, and a project
 * with tasks, links, resource assignments and burdens written and loaded back complete.
 */
class PODBNativeCommonTest {

	private MDatabase moDB;
	private PODBNativeCommon moNative;

	@BeforeEach
	void setUp() throws Exception {
		// The nanoTime suffix gives every test its own database name, so rows from one test never
		// reach another.
		moDB = new MDatabase("org.apache.derby.jdbc.EmbeddedDriver");
		moDB.connect("jdbc:derby:memory:bcore" + System.nanoTime() + ";create=true", "sa", "sa");
		// Fixture: pro_A has system value '10' and user 7 overrides it with '20'; pro_B has only
		// its system value; resources Mayer and Adams use calendar 3, Other uses calendar 4.
		for (String lstrSQL : new String[] { "CREATE TABLE T_ID (TNAME_ID VARCHAR(40), ACT_ID BIGINT)",
				"CREATE TABLE T_APP_PROPERTY (APP_PROPERTY_ID BIGINT, PROP_NAME VARCHAR(255), CATEGORY VARCHAR(255), PROP_CONSTRAINTS VARCHAR(2000), VISIBLE SMALLINT, EDITABLE SMALLINT, PROP_VALUE VARCHAR(255))",
				"CREATE TABLE T_USER_PROPERTY (USER_PROPERTY_ID BIGINT, USER_FK BIGINT, APP_PROPERTY_FK BIGINT, PROP_VALUE VARCHAR(255))",
				"CREATE TABLE T_USER (USER_ID BIGINT, USER_CLASS VARCHAR(1), SHORT_NAME VARCHAR(20), PTS_LOGIN_NAME VARCHAR(40), PTS_PASSWORD BLOB, USER_ACTIV SMALLINT)",
				"CREATE TABLE T_RES (RES_ID BIGINT, SHORT_NAME VARCHAR(20), CALENDAR_FK BIGINT)",
				"INSERT INTO T_APP_PROPERTY VALUES (1, 'pro_A', NULL, 'we:int', 1, 1, '10')",
				"INSERT INTO T_APP_PROPERTY VALUES (2, 'pro_B', NULL, 'we:text', 1, 1, 'sys')",
				"INSERT INTO T_USER_PROPERTY VALUES (1, 7, 1, '20')",
				"INSERT INTO T_RES VALUES (1, 'Mayer', 3)", "INSERT INTO T_RES VALUES (2, 'Adams', 3)", "INSERT INTO T_RES VALUES (3, 'Other', 4)" }) {
			moDB.executeStatement(lstrSQL);
		}
		// The PostgreSQL class's SQL is run here against Derby.
		moNative = new PODBNativePostgreSQL(moDB, null);
	}

	@AfterEach
	void tearDown() throws Exception {
		moDB.close();
	}

	/**
	 * Throws NullPointerException if the property name is not in the map.
	 */
	private static String value(HashMap poProps, String pstrName) {
		return ((POAppProperty) poProps.get(pstrName)).mstrValue;
	}

	@Test
	void userValuesOverrideSystemValuesAndAreWrittenPerUser() throws Exception {
		HashMap loProps = moNative.readApplicationProperties(7);
		assertEquals("20", value(loProps, "pro_A"));
		assertEquals("sys", value(loProps, "pro_B"));
		// User 8 has no row in T_USER_PROPERTY, so the system value '10' comes back.
		assertEquals("10", value(moNative.readApplicationProperties(8), "pro_A"));

		POAppProperty loB = (POAppProperty) loProps.get("pro_B");
		loB.mstrValue = "mine";
		moNative.writeUserProps(List.of(loB), 7);
		loB.mstrValue = "mine2";
		// The count below shows no second row: 2 is user 7's pro_A row plus the one pro_B row
		// written here.
		moNative.writeUserProps(List.of(loB), 7); // second write updates the same row
		assertEquals("mine2", value(moNative.readApplicationProperties(7), "pro_B"));
		// The value written for user 7 does not leak to user 8.
		assertEquals("sys", value(moNative.readApplicationProperties(8), "pro_B"));
		assertEquals(2, count("SELECT COUNT(*) FROM T_USER_PROPERTY WHERE USER_FK = 7"));
	}

	/**
	 * Reads the first column of the first row; the query must return at least one row.
	 */
	private int count(String pstrSQL) throws Exception {
		java.sql.ResultSet loRS = moDB.executeQuery(pstrSQL);
		loRS.next();
		return loRS.getInt(1);
	}

	@Test
	void loginNeedsActiveUserAndMatchingPassword() throws Exception {
		// The password column is a BLOB holding JPOProgramDB.encrypt output, the form
		// checkUserAndPassword compares against.
		PreparedStatement loStmt = moDB.prepareStatement("INSERT INTO T_USER VALUES (?, 'U', ?, ?, ?, ?)");
		// Each row: ID, short name, login, password in plain text, active flag; Bert is inactive.
		Object[][] loUsers = { { 1L, "Anna", "anna", "secret", 1 }, { 2L, "Bert", "bert", "secret", 0 } };
		for (Object[] loU : loUsers) {
			loStmt.setLong(1, (Long) loU[0]);
			loStmt.setString(2, (String) loU[1]);
			loStmt.setString(3, (String) loU[2]);
			loStmt.setBytes(4, JPOProgramDB.encrypt((String) loU[3]));
			loStmt.setInt(5, (Integer) loU[4]);
			loStmt.executeUpdate();
		}
		assertTrue(moNative.checkUserAndPassword("anna", "secret"));
		assertFalse(moNative.checkUserAndPassword("anna", "wrong"));
		assertFalse(moNative.checkUserAndPassword("bert", "secret")); // inactive
		assertFalse(moNative.checkUserAndPassword("nobody", "secret"));
		// checkIfUserExists ignores the active flag: it gives the ID of any existing login, and 0
		// when none matches.
		assertEquals(1, moNative.checkIfUserExists("anna"));
		assertEquals(2, moNative.checkIfUserExists("bert")); // the login reads the user with this ID
		assertEquals(0, moNative.checkIfUserExists("nobody"));
	}

	@Test
	void deletingAProjectRemovesOnlyItsRows() throws Exception {
		for (String lstrSQL : new String[] { "CREATE TABLE T_TASK (TASK_ID BIGINT, PROJECT_FK BIGINT)", "CREATE TABLE T_TASK_RES (TASK_RES_ID BIGINT, TASK_FK BIGINT)",
				"CREATE TABLE T_TASK_LINK (TASK_LINK_ID BIGINT, FROM_TASK_FK BIGINT, TO_TASK_FK BIGINT)", "CREATE TABLE T_BURDON (BURDON_ID BIGINT, TASK_RES_FK BIGINT)",
				"CREATE TABLE T_TODO (TODO_ID BIGINT, TASK_FK BIGINT)", "INSERT INTO T_TASK VALUES (10, 10), (11, 10), (12, 10), (20, 20), (21, 20)",
				"INSERT INTO T_TASK_RES VALUES (1, 11), (2, 21)", "INSERT INTO T_BURDON VALUES (1, 1), (2, 2)", "INSERT INTO T_TASK_LINK VALUES (1, 11, 12), (2, 20, 21)",
				"INSERT INTO T_TODO VALUES (1, 12), (2, 21)" }) {
			moDB.executeStatement(lstrSQL);
		}
		// The test gives deleteProjectComplete nothing but the project ID.
		moNative.deleteProjectComplete(new JPOInterfaceProject() {
			@Override
			public long getID() {
				return 10;
			}
		});
		assertEquals(2, count("SELECT COUNT(*) FROM T_TASK"));
		assertEquals(0, count("SELECT COUNT(*) FROM T_TASK WHERE PROJECT_FK = 10"));
		assertEquals(1, count("SELECT COUNT(*) FROM T_TASK_RES WHERE TASK_FK = 21"));
		assertEquals(1, count("SELECT COUNT(*) FROM T_TASK_RES"));
		assertEquals(1, count("SELECT COUNT(*) FROM T_BURDON"));
		assertEquals(1, count("SELECT COUNT(*) FROM T_TASK_LINK"));
		assertEquals(1, count("SELECT COUNT(*) FROM T_TODO"));
	}

	@Test
	void calendarUsageListsTheResourcesOfTheCalendar() throws Exception {
		// Adams comes before Mayer though Mayer was inserted first, so the names come back sorted;
		// Other, on calendar 4, is left out.
		assertArrayEquals(new String[] { "Adams", "Mayer" }, moNative.checkCalendarUsage(3));
		// A calendar no resource uses gives an empty array, not null.
		assertArrayEquals(new String[0], moNative.checkCalendarUsage(9));
	}

	/** legt die Tabellen wie im Derby-Schema des Programms an */
	private void createTables(String... poTables) throws Exception {
		String lstrScript;
		// Read from the class path root; a missing script gives a null stream and the read fails.
		try (java.io.InputStream loIn = getClass().getResourceAsStream("/db/scripts/create_derby_server.sql")) {
			lstrScript = new String(loIn.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
		for (String lstrTable : poTables) {
			// Finds the statement by "CREATE TABLE name (", so T_TASK does not match T_TASK_RES,
			// and cuts at the first ");" after it, the +1 keeping ")" and dropping ";"; a table
			// missing from the script makes indexOf return -1 and substring throw.
			int liStart = lstrScript.indexOf("CREATE TABLE " + lstrTable + " (");
			moDB.executeStatement(lstrScript.substring(liStart, lstrScript.indexOf(");", liStart) + 1));
		}
	}

	@Test
	void projectWithTasksLinksAndResourcesIsWrittenAndLoadedComplete() throws Exception {
		// the planning program's application builds the project objects that the load fills
		if (null == JPOInterface.getInstance() || !(JPOInterface.getAppExt() instanceof PO2AppExtension)) new JPOInterface(new PO2AppExtension());
		// setUp's T_ID has a different layout; it is dropped so the script's version can be
		// created.
		moDB.executeStatement("DROP TABLE T_ID");
		createTables("T_ID", "T_TASK", "T_TASK_RES", "T_TASK_LINK", "T_TODO", "T_CB_TASK", "T_BURDON");
		// Day 20000 after the epoch in milliseconds; task A runs days 0 to 2 from it, B days 3 to
		// 5.
		long llDay = 20000L * JPOProgramDB.MILLISECONDS_PER_DAY;
		PO2Project loProject = new PO2Project();
		loProject.setID(100);
		loProject.setName("Bau");
		loProject.setTemplate(true);
		PO2Task loA = task(101, "Plan", llDay, llDay + 2 * JPOProgramDB.MILLISECONDS_PER_DAY);
		PO2Task loB = task(102, "Build", llDay + 3 * JPOProgramDB.MILLISECONDS_PER_DAY, llDay + 5 * JPOProgramDB.MILLISECONDS_PER_DAY);
		loB.setProperty("FREE1", "x");
		loProject.addProcess(loA);
		loProject.addProcess(loB);
		// Assignment of resource 1 to task 102 with demand 480 and intensity 2; the load below
		// expects 480 back as 480000.
		PCCProcessResource loPR = new PCCProcessResource();
		loPR.setProzess_id_fk(102);
		loPR.setResource_id_fk(1);
		loPR.setDemand(480);
		loPR.setIntensity(2);
		loB.addProcessResource(loPR);
		PO2Relation loLink = new PO2Relation();
		loLink.setPredObject(loA);
		loLink.setSuccObject(loB);
		loLink.setMinz(60);
		loProject.addRelation(loLink);

		// the order in which JPOInterfaceProject.writeDataToDB_internal writes through JPODataInterface
		JPOInterfaceProcess loProjectRow = new PO2Task();
		loProjectRow.setID(100);
		loProjectRow.setName("Bau");
		loProjectRow.setStartDate(llDay);
		loProjectRow.setEndDate(llDay + 5 * JPOProgramDB.MILLISECONDS_PER_DAY);
		moNative.openTransaction();
		moNative.writeProcess(0, loProjectRow);
		moNative.writeProjectExtensions(loProject);
		for (PO2Task loTask : List.of(loA, loB)) {
			moNative.writeProcess(0, loTask);
			for (Object loRes : loTask.getProcessResources().values()) {
				moNative.writeProcessResource(0, (PCCProcessResource) loRes);
			}
		}
		moNative.writeProcessLinks(0, new java.util.Vector<>(List.of(loLink)));
		moNative.commit();
		loB.setName("Build 2");
		// Written again after the commit; the count of 3 shows the row was updated, not added.
		moNative.writeProcess(0, loB); // second write updates the row
		assertEquals(3, count("SELECT COUNT(*) FROM T_TASK"));
		// The writes gave the assignment and the link their IDs.
		assertTrue(loPR.getID() > 0 && loLink.getID() > 0);

		POProjectAdapter loLoaded = moNative.loadProjectComplete(100, null);
		assertEquals("Bau", loLoaded.getName());
		assertTrue(((PO2Project) loLoaded).isTemplate());
		// The project row itself is not among the sub-processes: only the 2 tasks.
		java.util.Vector loTasks = loLoaded.getSubProcessesRecursive(100);
		assertEquals(2, loTasks.size());
		JPOInterfaceProcess loB2 = (JPOInterfaceProcess) loLoaded.getProcess(102L);
		assertEquals("Build 2", loB2.getName());
		// The parent is the loaded project object, so loaded tasks are linked to it, not to a
		// copy.
		assertEquals(loLoaded, loB2.getParentProcess());
		assertEquals(loB.getStartDate(), loB2.getStartDate());
		assertEquals(loB.getEndDate(), loB2.getEndDate());
		assertEquals("x", loB2.getProperty("FREE1"));
		PCCProcessResource loPR2 = loB2.getProcessResources().get(1L);
		assertEquals(480000, loPR2.getSollkapazitaet());
		assertEquals(2f, loPR2.getIntensity());
		assertEquals(loB2, loPR2.getProcess()); // die Zuordnung kennt ihren Vorgang
		assertEquals(1, loLoaded.getRelations().size());
		JPOInterfaceRelation loLink2 = (JPOInterfaceRelation) loLoaded.getRelations().get(0);
		assertEquals(101, loLink2.getPredObject().getID());
		assertEquals(loB2, loLink2.getSuccObject());
		assertEquals(60, loLink2.getMinz());
		// Task IDs of project 100 come back in the order 101, 102.
		assertEquals(List.of(101L, 102L), moNative.leseProjektProzesse(0, new PDProcessTypeID(100L, PDProcessTypeID.PD_PROCESSTYPE_PROJECT)).stream().map(o -> Long.parseLong(((PDProcessTypeID) o).getID())).toList());
		// The test expects existsProcess to throw for task 101 on this database.
		assertThrows(Exception.class, () -> moNative.existsProcess(0, new PDProcessTypeID(101L, PDProcessTypeID.PD_PROCESSTYPE_PROCESS)));

		PO2BurdonElement loBu = new PO2BurdonElement();
		loBu.setResID(1);
		loBu.setProcID(102);
		// Day 20003 is llDay's day plus 3, the start of task B; readBurdons(20003, 1) returns
		// burdens keyed by resource ID, here 1.
		loBu.setDay(20003);
		loBu.setBurdon(240);
		moNative.writeBurdon(0, List.of(loBu));
		PO2BurdonElement loBu2 = moNative.readBurdons(20003, 1).get(1L).iterator().next();
		assertEquals(240, loBu2.getBurdon());
		assertEquals(20003, loBu2.getDay());
		assertEquals(102, loBu2.getProcID());
	}

	@Test
	void savedViewsKeepTheirProjectsColumnsAndResourcesAndAreListedToOpen() throws Exception {
		moDB.executeStatement("DROP TABLE T_USER");
		moDB.executeStatement("DROP TABLE T_ID");
		// The script's tables replace setUp's T_USER and T_ID so the view tables and their joins
		// work.
		createTables("T_ID", "T_USER", "T_OVERVIEW", "T_OVERVIEW_COLS", "T_OVERVIEW_TASKS", "T_OVERVIEW_RES");
		// User 7's short name is what the view list shows as the user name.
		moDB.executeStatement("INSERT INTO T_USER (USER_ID, SHORT_NAME) VALUES (7, 'Anna')");
		// as POUniSheet.writeDataToDB: the view, its projects in order, its columns
		for (String lstrName : new String[] { "Bau", "Wartung" }) {
			POViewShortInfo loView = new POViewShortInfo();
			loView.mIdentifier = lstrName;
			long llView = moNative.writeMultiProject(7, loView, true);
			// Projects written 12 before 10, with sort numbers equal to their IDs, so reading 10,
			// 12 back shows ordering by sort number, not by write order.
			for (long llProject : new long[] { 12, 10 }) {
				JPOProjectShortInfo loChild = new JPOProjectShortInfo();
				loChild.mDpiid = llProject;
				loChild.mnSortNr = (int) llProject;
				moNative.writeViewTask(0, llView, loChild);
			}
			moNative.writeViewColumn((int) llView, "Name", true, 180, "ASC");
			moNative.writeViewColumn((int) llView, "ID", false, 50, null);
			moNative.writeViewRes(501, llView, 2);
			// Resource 501 gets sort 2 and 500 sort 1, so the read order 500, 501 follows the sort
			// number.
			moNative.writeViewRes(500, llView, 1);
		}
		// View ID 1 is Bau, the first view written on the fresh ID table.
		POViewShortInfo loBau = moNative.readMultiProject(1);
		assertEquals(List.of(10L, 12L), moNative.readMultiProjectChilds(0, loBau.mId, loBau).stream().map(o -> ((JPOProjectShortInfo) o).mDpiid).toList());
		assertEquals(List.of("Name", "ID"), loBau.mColumnInfo.stream().map(c -> c.mDescription).toList());
		assertEquals(180, loBau.mColumnInfo.get(0).mWidth);
		assertFalse(loBau.mColumnInfo.get(1).mVisible);
		assertEquals(List.of(500, 501), moNative.getViewRes(loBau.mId).stream().map(o -> ((POViewRes) o).resource_fk).toList());
		// Datei > Oeffnen: JPODispLoadMP.getMultiProjectList
		java.util.Vector loList = moNative.readMultiProjectList(0, 7);
		assertEquals(List.of("Bau", "Wartung"), loList.stream().map(o -> ((POViewShortInfo) o).mIdentifier).toList());
		assertEquals("Anna", ((POViewShortInfo) loList.get(1)).mUsername);
	}

	@Test
	void iniValuesThatCannotBeWrittenAreReportedAndTheOldOnesKept() throws Exception {
		// INI_VALUE holds at most 10 characters, so the 22-character value written below cannot be
		// stored.
		moDB.executeStatement("CREATE TABLE T_INI (INI_ID BIGINT, USER_FK BIGINT, INI_SECTION VARCHAR(40), INI_KEY VARCHAR(40), INI_VALUE VARCHAR(10))");
		moDB.executeStatement("INSERT INTO T_INI VALUES (1, 7, 'view', 'width', '100')");
		java.util.Hashtable loSection = new java.util.Hashtable();
		loSection.put("width", "longer than the column");
		java.util.Hashtable loIni = new java.util.Hashtable();
		loIni.put("view", loSection);
		// A non-empty result reports the failure, and the check after it shows the old '100' was
		// kept.
		assertFalse(moNative.setIniValueForUser(7, "anna", loIni).isEmpty());
		assertEquals(1, count("SELECT COUNT(*) FROM T_INI WHERE USER_FK = 7 AND INI_VALUE = '100'"));
	}

	/**
	 * Every task gets parent 100 and an empty Hashtable, so addProcessResource has a map to put
	 * assignments into.
	 */
	static PO2Task task(long plID, String pstrName, long plStart, long plEnd) {
		PO2Task loTask = new PO2Task();
		loTask.setID(plID);
		loTask.setName(pstrName);
		loTask.setParentProcessID(100);
		loTask.setStartDate(plStart);
		loTask.setEndDate(plEnd);
		loTask.setProcessResources(new java.util.Hashtable());
		return loTask;
	}
}
