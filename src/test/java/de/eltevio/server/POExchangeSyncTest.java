/*
 * Runs a server on an emptied PostgreSQL database together with an EWS stub process, imports a
 * three-task project, adds two resources and their task assignments by SQL, and checks both
 * directions: a project save puts items into the stub's mailboxes, and edits made in the stub flow
 * back into T_TASK. startAll must run before any helper, because every helper reads the static
 * URL, ports or processes it sets; tearDown stops whatever was started. query and items read the
 * database and the stub directly, proxy reaches the server's HTTP invoker services, and waitFor
 * polls because the server's import pass runs on its own schedule.
 */
package de.eltevio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.server.main.IPOServerMainInterfaceLegacy;
import de.eltevio.server.resourcemanager.IPOResourceManagerLegacy;
import de.eltevio.server.universalinterface.IPOUniversalInterfaceClientAccess;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * The Exchange synchronisation of a server on PostgreSQL against the EWS stand-in of
 * stubs/ews-stub (started as the README starts it), the [exchange] settings of the server ini
 * pointing at it. Database as in POServerPostgreSQLTest (PO_TEST_PG_DATABASE, default
 * planout_srvtest, emptied); skipped without it.
 */
class POExchangeSyncTest {

	/**
	 * Import document for projectWithResources: project X-1 with tasks X-A, X-B and X-C. Only X-A
	 * has status 2 and a comment, which the test later expects as the task item's Body and
	 * InProgress status.
	 */
	private static final String PROJECT = "<PLANOUT><PROJECTS><PROJECT><EXTERNAL_ID>X-1</EXTERNAL_ID><SHORT_NAME>Umbau</SHORT_NAME>"
			+ "<STATUS>2</STATUS><STARTDATE_TARGET>2026-03-02T08:00:00.000</STARTDATE_TARGET><ENDDATE_TARGET>2026-03-20T17:00:00.000</ENDDATE_TARGET>"
			+ "<TASK><EXTERNAL_ID>X-A</EXTERNAL_ID><SHORT_NAME>Planung</SHORT_NAME><STATUS>2</STATUS><SORT_NR>1</SORT_NR><USER_COMMENT>Plaene zeichnen</USER_COMMENT>"
			+ "<STARTDATE_TARGET>2026-03-02T08:00:00.000</STARTDATE_TARGET><ENDDATE_TARGET>2026-03-06T17:00:00.000</ENDDATE_TARGET></TASK>"
			+ "<TASK><EXTERNAL_ID>X-B</EXTERNAL_ID><SHORT_NAME>Abnahme</SHORT_NAME><STATUS>1</STATUS><SORT_NR>2</SORT_NR>"
			+ "<STARTDATE_TARGET>2026-03-09T08:00:00.000</STARTDATE_TARGET><ENDDATE_TARGET>2026-03-09T17:00:00.000</ENDDATE_TARGET></TASK>"
			+ "<TASK><EXTERNAL_ID>X-C</EXTERNAL_ID><SHORT_NAME>Pruefung</SHORT_NAME><STATUS>1</STATUS><SORT_NR>3</SORT_NR>"
			+ "<STARTDATE_TARGET>2026-03-10T08:00:00.000</STARTDATE_TARGET><ENDDATE_TARGET>2026-03-10T17:00:00.000</ENDDATE_TARGET></TASK>"
			+ "</PROJECT></PROJECTS></PLANOUT>";

	/**
	 * Package-visible so that POExchangeTableTest can reuse the URL, box, ports and processes set
	 * by startAll.
	 */
	static String mstrUrl;
	static Path moBox;
	static Process moStub;
	static int miStubPort;
	static Process moServer;
	static int miPort;

	/**
	 * Empties the test database, starts the stand-in and a server whose ini has the response
	 * active in the given mode.
	 */
	static void startAll(String pstrMode) throws Exception {
		// The returned name goes into a fixed local URL on port 5432, so the database must listen
		// there.
		String lstrDB = POServerPostgreSQLTest.emptyDatabase();
		mstrUrl = "jdbc:postgresql://127.0.0.1:5432/" + lstrDB;
		moBox = Files.createTempDirectory("po-exchange-test");
		miStubPort = POServerStartTest.freePort();
		// Runs the stub's single source file with the java launcher. The path is resolved against
		// the working directory, so the tests must run from a folder beside stubs. The stub's
		// output goes to ews-stub.log in the box.
		moStub = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				Paths.get("..", "stubs", "ews-stub", "EwsStub.java").toAbsolutePath().normalize().toString(), String.valueOf(miStubPort))
				.redirectErrorStream(true).redirectOutput(moBox.resolve("ews-stub.log").toFile()).start();
		miPort = POServerStartTest.freePort();
		// Extra server ini entries. The response URL carries the stub's free port, which connects
		// the server to this stub process.
		java.util.Map<String, String> loExchange = new java.util.HashMap<String, String>();
		loExchange.put("exchange_response_active", "true");
		loExchange.put("exchange_mode", pstrMode);
		loExchange.put("exchange_response_url", "http://127.0.0.1:" + miStubPort + "/EWS/Exchange.asmx");
		moServer = POServerStartTest.start(moBox, "install", miPort, "-postgresql", lstrDB, loExchange);
	}

	/**
	 * Mode Auto here; POExchangeTableTest starts the same setup with mode Table.
	 */
	@BeforeAll
	static void setUp() throws Exception {
		startAll("Auto");
	}

	@AfterAll
	static void tearDown() throws Exception {
		// Each step is guarded because startAll can stop partway, for example when the database is
		// missing, and leave later fields null.
		if(null != moServer) {
			POServerStartTest.stop(moServer);
		}
		if(null != moStub) {
			// waitFor after destroy lets the stub release its log file before deleteAll removes
			// the box.
			moStub.destroy();
			moStub.waitFor();
		}
		if(null != moBox) {
			POServerStartTest.deleteAll(moBox);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> poInterface) {
		HttpInvokerProxyFactoryBean loFactory = new HttpInvokerProxyFactoryBean();
		// The service name is the interface's simple name without its first letter, so
		// IPOResourceManagerLegacy is reached at base/POResourceManagerLegacy.
		loFactory.setServiceUrl(POServerStartTest.base(miPort) + "/" + poInterface.getSimpleName().substring(1));
		loFactory.setServiceInterface(poInterface);
		// afterPropertiesSet builds the proxy; getObject needs it to have run first.
		loFactory.afterPropertiesSet();
		return (T) loFactory.getObject();
	}

	/**
	 * Imports the project (tasks Planung, Abnahme, Pruefung) and gives Planung and Pruefung the
	 * resource Anna (with a mail address), Abnahme Anna and Bert (without one); Planung (status 2)
	 * and Pruefung (status 1) go to Exchange as tasks, Abnahme as an appointment.
	 * Answers the project id.
	 */
	static long projectWithResources() throws Exception {
		// The import must come first, because the SQL below selects the imported task rows by
		// external id.
		proxy(IPOUniversalInterfaceClientAccess.class).runImport(PROJECT);
		try(Connection loCon = DriverManager.getConnection(mstrUrl, "planout", "planout"); Statement loStmt = loCon.createStatement()) {
			// Resource 9001 has a mail address and 9002 has none, so only 9001's assignments can
			// become mailbox items.
			loStmt.executeUpdate("INSERT INTO T_RES (RES_ID, ISRESROLE, SHORT_NAME, LONG_NAME, ACTIVE, EMAILS_TO, COMPANY_FK, USE_IN_DETAILED_PLANNING,"
					+ " CAPACITY_MONDAY, CAPACITY_TUESDAY, CAPACITY_WEDNESDAY, CAPACITY_THURSDAY, CAPACITY_FRIDAY, CAPACITY_SATURDAY, CAPACITY_SUNDAY,"
					+ " DEFAULT_CAPACITY, PARENT_FK) VALUES (9001, 0, 'Anna', 'Anna Berg', 1, 'anna@example.org', 0, 0, 8, 8, 8, 8, 8, 0, 0, 8, 0),"
					+ " (9002, 0, 'Bert', 'Bert Kurz', 1, NULL, 0, 0, 8, 8, 8, 8, 8, 0, 0, 8, 0)");
			// The cross join keeps four rows, because AND binds tighter than OR: every task with
			// 9001, plus X-B with 9002. The id works out to DRAW_SEQUENCE * 10 + RES_ID. For
			// example, draw sequence 2 and resource 9002 give 9000 + 20 + 9002 - 9000 = 9022.
			loStmt.executeUpdate("INSERT INTO T_TASK_RES (TASK_RES_ID, TASK_FK, RES_FK, DISPATCH_LOAD_RES, DISPATCH_USE_QUANTITY, DEPENDENT_RESOURCE,"
					+ " USER_PLANNING, DISPATCH_CONTINUOUS, DISPATCH_EXCLUSIVE, IS_MAIN_RESOURCE, BILLABLE_DEMAND)"
					+ " SELECT 9000 + DRAW_SEQUENCE * 10 + r.RES_ID - 9000, t.TASK_ID, r.RES_ID, 0, 0, 0, 0, 0, 0, 0, 0 FROM T_TASK t, T_RES r"
					+ " WHERE t.EXTERNAL_ID IN ('X-A', 'X-B', 'X-C') AND (r.RES_ID = 9001 OR t.EXTERNAL_ID = 'X-B' AND r.RES_ID = 9002)");
			// The test later expects this value as PercentComplete=53.
			loStmt.executeUpdate("UPDATE T_TASK SET DEGREE_OF_COMPLETION = 0.53 WHERE EXTERNAL_ID = 'X-A'");
			// An EXCHANGE_TYPE of appointment makes X-B a calendar item, while the other two stay
			// tasks.
			try(PreparedStatement loType = loCon.prepareStatement("UPDATE T_TASK SET EXCHANGE_TYPE = ? WHERE EXTERNAL_ID = ?")) {
				loType.setString(1, "appointment");
				loType.setString(2, "X-B");
				loType.executeUpdate();
			}
		}
		// Reloading makes the server pick up the resources and assignments written past it by
		// JDBC.
		proxy(IPOResourceManagerLegacy.class).reloadAllResources();
		// The project is itself a T_TASK row, so id also finds it.
		return id("X-1");
	}

	static long id(String pstrExternalID) throws Exception {
		// get(0) throws if no row matches the external id.
		return Long.parseLong(query("SELECT TASK_ID FROM T_TASK WHERE EXTERNAL_ID = '" + pstrExternalID + "'").get(0));
	}

	/** first column of each row, as text */
	static List<String> query(String pstrSQL) throws Exception {
		List<String> loResult = new ArrayList<String>();
		// Opens a fresh connection for each call and returns the first column of every row.
		try(Connection loCon = DriverManager.getConnection(mstrUrl, "planout", "planout"); ResultSet loRs = loCon.createStatement().executeQuery(pstrSQL)) {
			while(loRs.next()) {
				loResult.add(loRs.getString(1));
			}
		}
		return loResult;
	}

	/** the stand-in's items, one line each: id, mailbox, folder, type, properties Name=value */
	static List<String> items() throws Exception {
		List<String> loLines = new ArrayList<String>();
		// GET on the stub's listing endpoint; each response line is one item.
		HttpURLConnection loCon = (HttpURLConnection) new URL("http://127.0.0.1:" + miStubPort + "/stub/items").openConnection();
		try(BufferedReader loIn = new BufferedReader(new InputStreamReader(loCon.getInputStream(), StandardCharsets.UTF_8))) {
			for(String lstrLine = loIn.readLine(); null != lstrLine; lstrLine = loIn.readLine()) {
				loLines.add(lstrLine);
			}
		}
		return loLines;
	}

	/** sets a property of an item in the stand-in, as its owner would in Outlook */
	static void set(String pstrItemID, String pstrField, String pstrValue) throws Exception {
		// Only the value is URL-encoded. The item id and field name are placed into the query as
		// they are.
		HttpURLConnection loCon = (HttpURLConnection) new URL("http://127.0.0.1:" + miStubPort + "/stub/set?id=" + pstrItemID + "&field=" + pstrField
				+ "&value=" + URLEncoder.encode(pstrValue, "UTF-8")).openConnection();
		loCon.setRequestMethod("POST");
		// getResponseCode is what sends the POST.
		assertEquals(200, loCon.getResponseCode());
	}

	/**
	 * Polls every 2 seconds until the first column of the first row equals the expected value or
	 * the time is up. It returns the last value seen, or null when there were no rows, so a
	 * timeout shows up in the caller's assertEquals with the stale value. The expected value must
	 * not be null.
	 */
	static String waitFor(String pstrSQL, String pstrExpected, long plMillis) throws Exception {
		long llEnd = System.currentTimeMillis() + plMillis;
		String lstrValue = null;
		while(System.currentTimeMillis() < llEnd) {
			List<String> loRows = query(pstrSQL);
			lstrValue = loRows.isEmpty() ? null : loRows.get(0);
			if(pstrExpected.equals(lstrValue)) {
				break;
			}
			Thread.sleep(2000);
		}
		return lstrValue;
	}

	@Test
	void savedProjectReachesTheMailboxAndTheMailboxComesBackIntoTheTasks() throws Exception {
		long llProject = projectWithResources();
		long llPlanung = id("X-A");
		long llAbnahme = id("X-B");
		long llPruefung = id("X-C");
		IPOServerMainInterfaceLegacy loMain = POServerStartTest.serverMain(miPort);
		// Registers a client so that its id can be passed to the save trigger.
		long llClient = loMain.registerClient(OCApplicationType.PO2.getName(), "admin", InetAddress.getLocalHost().getHostName(), "").getClientID();

		// what the planning client calls after it saved the project
		loMain.callAfterProjectSaveTrigger(llProject, llClient);

		List<String> loItems = items();
		// Three items, one for each assignment of resource 9001; resource 9002's assignment on X-B
		// produces none.
		assertEquals(3, loItems.size(), String.join("\n", loItems));
		String lstrTask = null;
		for(String lstrItem : loItems) {
			assertTrue(lstrItem.contains("\tanna@example.org\t"), "only Anna has a mail address: " + lstrItem);
			// Item identifiers have the form POID#taskId.resourceId.
			if(lstrItem.contains("Ext:PLANOUT_IDENTIFIER=POID#" + llPlanung + ".9001")) {
				lstrTask = lstrItem;
			} else if(lstrItem.contains("Ext:PLANOUT_IDENTIFIER=POID#" + llPruefung + ".9001")) {
				assertTrue(lstrItem.contains("\ttasks\tTask\t") && lstrItem.contains("Status=NotStarted"), lstrItem);
			} else {
				assertTrue(lstrItem.contains("\tcalendar\tCalendarItem\t") && lstrItem.contains("Subject=Umbau Abnahme")
						&& lstrItem.contains("Ext:PLANOUT_IDENTIFIER=POID#" + llAbnahme + ".9001"), lstrItem);
			}
		}
		assertTrue(null != lstrTask && lstrTask.contains("\ttasks\tTask\t") && lstrTask.contains("Subject=Umbau Planung")
				&& lstrTask.contains("Body=Plaene zeichnen") && lstrTask.contains("Status=InProgress") && lstrTask.contains("PercentComplete=53"), String.valueOf(lstrTask));

		// Anna works on it in Outlook; the next import pass writes it into the task
		String lstrItemID = lstrTask.substring(0, lstrTask.indexOf('\t'));
		set(lstrItemID, "PercentComplete", "40");
		set(lstrItemID, "Body", "Plaene fertig bis Freitag");
		// Waits up to 120 seconds for an import pass, which turns PercentComplete 40 into a degree
		// of completion of 0.4.
		assertEquals("0.4", waitFor("SELECT DEGREE_OF_COMPLETION FROM T_TASK WHERE TASK_ID = " + llPlanung, "0.4", 120000));
		assertEquals("Plaene fertig bis Freitag", query("SELECT USER_COMMENT FROM T_TASK WHERE TASK_ID = " + llPlanung).get(0));
		// Pruefung's control status must read 1 after the import pass.
		assertEquals("1", query("SELECT CONTROL_STATUS FROM T_TASK WHERE TASK_ID = " + llPruefung).get(0));

		// read back once: the next pass (every 30 s) leaves the project as saved, so the planning client's save is not stale
		String lstrSaved = query("SELECT UPDATEDON FROM T_TASK WHERE TASK_ID = " + llProject).get(0);
		// 35 seconds is longer than the 30-second pass, so at least one pass runs before UPDATEDON
		// is compared again.
		Thread.sleep(35000);
		assertEquals(lstrSaved, query("SELECT UPDATEDON FROM T_TASK WHERE TASK_ID = " + llProject).get(0));
	}
}
