/*
 * Runs one PostgreSQL-backed server process and a separate mail stub process for the whole class,
 * and drives the server over HTTP, HttpInvoker, JMS, SOAP and direct JDBC. startServer writes two
 * user scripts into install/scripts, saves web.xml, starts the stub from GraphStub.java and then
 * starts the server. stopServer restores web.xml, stops both processes and deletes the temp
 * folder. The tests share that one server and run in @Order sequence; the DB page test runs last
 * and reloads the server context. The private helpers build every request on top of open, write
 * and read, which handle the session cookie, the content type and error bodies.
 */
package de.eltevio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.planout.common.DB.PODBDataPostgreSQL;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.common.util.POMessagingClient;
import de.eltevio.server.lockmanager.IPOLockmanager;
import de.eltevio.server.lockmanager.POLockmanagerLockmessageObject;

import java.io.InputStream;
import java.io.OutputStream;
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
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * The server's web jobs against one server on PostgreSQL started as the README does (POServerLauncher
 * with -postgresql -ini): the Office 365 page writes the ini of the start arguments and the mail goes
 * to the Graph stand-in, Webstart JNLP and /libs, the DB page reloads the context, user scripts of the
 * installation folder, lock broadcasts to a second messaging client, and the SOAP service (refusal,
 * import; the next task id the client takes stays free; an imported role and its members get a calendar). Database as POServerPostgreSQLTest (PO_TEST_PG_DATABASE, default planout_srvtest); skipped
 * without PostgreSQL.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class POServerWebJobsTest {

	/**
	 * Project with two tasks, T-ROH from 1 to 5 March 2027 and T-DACH from 8 to 19 March 2027.
	 * Test 5 imports it as it stands; test 6 imports it with all three external ids renamed, so
	 * that the second document differs from the first.
	 */
	private static final String PROJECT = "<PLANOUT><PROJECTS><PROJECT><EXTERNAL_ID>P-HAUS</EXTERNAL_ID><SHORT_NAME>Haus</SHORT_NAME>"
			+ "<STARTDATE_TARGET>2027-03-01T08:00:00.000</STARTDATE_TARGET><ENDDATE_TARGET>2027-03-19T17:00:00.000</ENDDATE_TARGET>"
			+ "<TASK><EXTERNAL_ID>T-ROH</EXTERNAL_ID><SHORT_NAME>Rohbau</SHORT_NAME>"
			+ "<STARTDATE_TARGET>2027-03-01T08:00:00.000</STARTDATE_TARGET><ENDDATE_TARGET>2027-03-05T17:00:00.000</ENDDATE_TARGET></TASK>"
			+ "<TASK><EXTERNAL_ID>T-DACH</EXTERNAL_ID><SHORT_NAME>Dach</SHORT_NAME>"
			+ "<STARTDATE_TARGET>2027-03-08T08:00:00.000</STARTDATE_TARGET><ENDDATE_TARGET>2027-03-19T17:00:00.000</ENDDATE_TARGET></TASK>"
			+ "</PROJECT></PROJECTS></PLANOUT>";

	/**
	 * JDBC URL of the test database. Test 6 also takes the database name from it, as the text
	 * after the last slash.
	 */
	private static String mstrUrl;
	private static Path moBox;
	/**
	 * Both processes are kept so that stopServer can stop them; each stays null if startup failed
	 * before it was started.
	 */
	private static Process moServer;
	private static Process moGraph;
	private static int miPort;
	private static int miGraphPort;
	/**
	 * Bytes of web.xml as they were before the server started; it stays null until the read
	 * succeeds, which tells stopServer whether to restore it.
	 */
	private static byte[] mbWebXml;

	@BeforeAll
	static void startServer() throws Exception {
		// The JDBC URL below and the server's -postgresql argument both use this database name.
		String lstrDB = POServerPostgreSQLTest.emptyDatabase();
		mstrUrl = "jdbc:postgresql://127.0.0.1:5432/" + lstrDB;
		moBox = Files.createTempDirectory("po-server-web-test");
		// user scripts of the installation folder (first on the class path)
		Path loScripts = Files.createDirectories(moBox.resolve("install/scripts"));
		// This script appends 'x' to registered.txt under contexturl; test 3 expects that file in
		// install/scripts after registerClient.
		Files.write(loScripts.resolve("ServerBeforeClientRegistration1.py"),
				"def execute():\n    f = open(contexturl + '/registered.txt', 'a')\n    f.write('x')\n    f.close()\n".getBytes(StandardCharsets.UTF_8));
		// This script writes the script variable text into the file named by the variable name;
		// test 3 passes both values through RunServerScript.
		Files.write(loScripts.resolve("ServerDefaultScript1.py"),
				"def execute():\n    f = open(contexturl + '/' + name, 'w')\n    f.write(text)\n    f.close()\n".getBytes(StandardCharsets.UTF_8));
		// the DB page writes web.xml of the webapp: it gets its text back afterwards
		mbWebXml = Files.readAllBytes(webXml());
		// The stub's port is picked first, so that the office365 test can point endpoint and
		// authority at it.
		miGraphPort = POServerStartTest.freePort();
		// The working directory may be either the module or its parent, so stubs is looked up in
		// both places; webXml does the same for src/main/webapp.
		Path loStub = Paths.get(Files.isDirectory(Paths.get("stubs")) ? "stubs" : "../stubs", "graph-stub", "GraphStub.java").toAbsolutePath();
		// Runs GraphStub.java in single-file source mode with the current JDK's java launcher. It
		// passes the port and the graph folder, where the stub writes messages.log; stdout and
		// stderr both go to graph.log.
		moGraph = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), loStub.toString(), String.valueOf(miGraphPort),
				moBox.resolve("graph").toString()).redirectErrorStream(true).redirectOutput(moBox.resolve("graph.log").toFile()).start();
		miPort = POServerStartTest.freePort();
		// Test 2 compares the size of planout.jar in this box folder with what /libs/planout.jar
		// serves.
		POServerStartTest.classesJar(moBox);
		// The server starts with install as its installation folder inside the box; the tests then
		// read install.ini, install.log and install/jndi.properties from there.
		moServer = POServerStartTest.start(moBox, "install", miPort, "-postgresql", lstrDB);
	}

	@AfterAll
	static void stopServer() throws Exception {
		// Restoring web.xml first means an exception while stopping the processes cannot skip it.
		if(null != mbWebXml) {
			Files.write(webXml(), mbWebXml);
		}
		if(null != moServer) {
			POServerStartTest.stop(moServer);
		}
		if(null != moGraph) {
			// destroy is followed by waitFor, so the stub has exited before the box with its
			// graph.log is deleted.
			moGraph.destroy();
			moGraph.waitFor();
		}
		POServerStartTest.deleteAll(moBox);
	}

	@Test
	@Order(1)
	void office365PageWritesTheServerIniAndTheMailReachesGraph() throws Exception {
		// Session cookie of the admin login, sent with the form posts below.
		String lstrCookie = login();
		String lstrGraph = "http://127.0.0.1:" + miGraphPort;
		// Endpoint and authority both point at the stub's port, so that a mail sent later goes to
		// the stub. The values must then show up in install.ini, the ini named after the
		// installation folder.
		String lstrPage = post("/protected/office365-config/edit", lstrCookie, "from", "planung@firma.example", "client-id", "app-4711",
				"client-secret", "geheim", "tenant-id", "firma", "endpoint", lstrGraph, "authority", lstrGraph);
		assertTrue(lstrPage.contains("erfolgreich gespeichert"), lstrPage);
		String lstrIni = new String(Files.readAllBytes(moBox.resolve("install.ini")), StandardCharsets.UTF_8);
		assertTrue(lstrIni.contains("from=planung@firma.example") && lstrIni.contains("endpoint=" + lstrGraph), lstrIni);

		// A from address other than the configured one is refused with a page that names the
		// sender address.
		assertTrue(multipart("/office365/mail", lstrCookie, "from", "planung@anders.example", "to", "meier@firma.example", "subject", "x", "body", "y")
				.contains("Absenderadresse"));
		// without login the form sends nothing
		String lstrRefused = multipart("/office365/mail", null, "from", "planung@firma.example", "to", "meier@firma.example", "subject",
				"Haus: Abnahme", "body", "<p>verschoben</p>");
		// The log check below confirms this refusal again: the subject "Haus: Abnahme" must never
		// reach the stub.
		assertFalse(lstrRefused.contains("Mail erfolgreich versendet"), lstrRefused);
		String lstrSent = multipart("/office365/mail", lstrCookie, "from", "planung@firma.example", "to", "meier@firma.example", "subject",
				"Haus: Termin", "body", "<p>verschoben</p>");
		assertTrue(lstrSent.contains("Mail erfolgreich versendet"), lstrSent);
		String lstrLog = new String(Files.readAllBytes(moBox.resolve("graph/messages.log")), StandardCharsets.UTF_8);
		assertTrue(lstrLog.contains("meier@firma.example\tHaus: Termin"), lstrLog);
		assertFalse(lstrLog.contains("Haus: Abnahme"), lstrLog);
	}

	@Test
	@Order(2)
	void webstartListsTheLibrariesThatLibsServes() throws Exception {
		String lstrJnlp = get("/webstart/planning.jnlp");
		assertTrue(lstrJnlp.contains("main-class=\"de.eltevio.planout.po2.planning.PO2PlanningApplication\""), lstrJnlp);
		// Group 1 captures the file name of a log4j 1 jar whose href lies under /libs/; that file
		// name is then fetched directly from the server.
		Matcher loJar = Pattern.compile("<jar href=\"[^\"]*/libs/(log4j-1[^\"]*\\.jar)\"").matcher(lstrJnlp);
		assertTrue(loJar.find(), lstrJnlp);
		HttpURLConnection loLib = (HttpURLConnection) new URL(POServerStartTest.base(miPort) + "/libs/" + loJar.group(1)).openConnection();
		assertEquals(200, loLib.getResponseCode());
		// The jar must be served with status 200 and the java-archive content type.
		assertEquals("application/java-archive", loLib.getContentType());
		// the program's own classes
		assertTrue(lstrJnlp.contains("/libs/planout.jar\""), lstrJnlp);
		// The byte count of the served planout.jar must equal the size of the file in the box
		// folder.
		assertEquals(Files.size(moBox.resolve("planout.jar")), new URL(POServerStartTest.base(miPort) + "/libs/planout.jar").openStream().readAllBytes().length);
		// A JNLP name the server does not know gives a page that refers to viewer.jnlp.
		assertTrue(get("/webstart/gibtsnicht.jnlp").contains("/webstart/viewer.jnlp"));
	}

	@Test
	@Order(3)
	void userScriptsOfTheInstallationRunAtRegistrationAndByRunServerScript() throws Exception {
		// Registering a client through the remote server main object runs
		// ServerBeforeClientRegistration1.py, whose output file must then exist in
		// install/scripts.
		POServerStartTest.serverMain(miPort).registerClient(OCApplicationType.PO2.getName(), "admin", InetAddress.getLocalHost().getHostName(), "");
		assertTrue(Files.exists(moBox.resolve("install/scripts/registered.txt")));
		// These keys become the script variables name and text that ServerDefaultScript1.py reads.
		HashMap<String, String> loParams = new HashMap<String, String>();
		loParams.put("name", "haus.txt");
		loParams.put("text", "Haus");
		POServerStartTest.serverMain(miPort).RunServerScript(loParams);
		assertEquals("Haus", new String(Files.readAllBytes(moBox.resolve("install/scripts/haus.txt")), StandardCharsets.UTF_8));
	}

	@Test
	@Order(4)
	void aLockReachesASecondMessagingClient() throws Exception {
		Properties loJndi = new Properties();
		// Loads the JNDI settings of the server's own installation, so that the consumer connects
		// to the place where the server publishes.
		try(InputStream loIn = Files.newInputStream(moBox.resolve("install/jndi.properties"))) {
			loJndi.load(loIn);
		}
		// The consumer is created before the lock is set, because a non-durable topic subscriber
		// only receives messages published after it exists.
		MessageConsumer loConsumer = new POMessagingClient(loJndi).createConsumer("PlanoutServerLockTopic");
		HttpInvokerProxyFactoryBean loFactory = new HttpInvokerProxyFactoryBean();
		loFactory.setServiceUrl(POServerStartTest.base(miPort) + "/POLockmanager");
		loFactory.setServiceInterface(IPOLockmanager.class);
		// afterPropertiesSet builds the proxy; getObject is called only after that.
		loFactory.afterPropertiesSet();
		((IPOLockmanager) loFactory.getObject()).setLock(4711, (short) 20, 101, new Date());
		// Waits at most 10 seconds; on timeout receive returns null, which fails the
		// assertNotNull.
		ObjectMessage loMsg = (ObjectMessage) loConsumer.receive(10000);
		assertNotNull(loMsg, "lock message");
		POLockmanagerLockmessageObject loLock = (POLockmanagerLockmessageObject) loMsg.getObject();
		assertEquals(101, loLock.getObjectID());
		assertEquals(4711, loLock.getClientID());
	}

	@Test
	@Order(5)
	void soapRefusesWithTheFaultAloneAndImportsWithUserAndPassword() throws Exception {
		// The import document travels as the text of arg0, so every '<' is escaped; the document
		// contains no '&' that would also need escaping.
		String lstrCall = "<ns2:importDocumentAsString xmlns:ns2=\"http://webservice.universalinterface.server.eltevio.de/\"><arg0>" + PROJECT.replace("<", "&lt;") + "</arg0></ns2:importDocumentAsString>";
		// An empty header means the call carries no username or password element.
		String lstrRefused = soap("", lstrCall);
		assertTrue(lstrRefused.contains("missing username/password"), lstrRefused);
		// The reply must be the fault alone and must not echo the operation name.
		assertFalse(lstrRefused.contains("importDocumentAsString"), lstrRefused);
		String lstrNS = "xmlns:w=\"http://webservice.universalinterface.server.eltevio.de/\"";
		assertTrue(soap("<w:username " + lstrNS + ">admin</w:username><w:password " + lstrNS + ">falsch</w:password>", lstrCall).contains("unauthorized"));
		String lstrImported = soap("<w:username " + lstrNS + ">admin</w:username><w:password " + lstrNS + ">admin</w:password>", lstrCall);
		// Reads the tasks back as the database user directly, outside the server.
		try(Connection loCon = DriverManager.getConnection(mstrUrl, "planout", "planout");
				ResultSet loRs = loCon.createStatement().executeQuery("SELECT EXTERNAL_ID, DURATION_TARGET FROM T_TASK WHERE EXTERNAL_ID LIKE 'T-%' ORDER BY EXTERNAL_ID")) {
			// working minutes of the system calendar: one week and two weeks of 8 hours a day
			assertTrue(loRs.next(), lstrImported);
			assertEquals("T-DACH", loRs.getString(1));
			// T-DACH sorts before T-ROH. Its span from 8 to 19 March is 10 working days × 480
			// minutes = 4800; T-ROH's span from 1 to 5 March is 5 × 480 = 2400.
			assertEquals(4800, loRs.getInt(2));
			assertTrue(loRs.next());
			assertEquals(2400, loRs.getInt(2));
		}
	}

	@Test
	@Order(6)
	void theClientsNextTaskIdAfterAnImportIsFree() throws Exception {
		String lstrNS = "xmlns:w=\"http://webservice.universalinterface.server.eltevio.de/\"";
		// A second import with a new project id and new task ids, so T_TASK holds the tasks of
		// both projects when the id is reserved.
		soap("<w:username " + lstrNS + ">admin</w:username><w:password " + lstrNS + ">admin</w:password>", "<ns2:importDocumentAsString xmlns:ns2=\"http://webservice.universalinterface.server.eltevio.de/\"><arg0>"
				+ PROJECT.replace("P-HAUS", "P-HALLE").replace("T-ROH", "T-FUND").replace("T-DACH", "T-TOR").replace("<", "&lt;") + "</arg0></ns2:importDocumentAsString>");
		// the planning client's database layer, connected as the client connects, reserves the id of a new task
		JPOInterface loInter = null == JPOInterface.getInstance() || !(JPOInterface.getAppExt() instanceof PO2AppExtension) ? new JPOInterface(new PO2AppExtension())
				: JPOInterface.getInstance();
		// This anonymous subclass gives initIniMap an empty body. The values it needs come from
		// the writeIniMap calls below, and client.ini is a newly created empty file in the box.
		PODBDataPostgreSQL loData = new PODBDataPostgreSQL(loInter, new JPOIniInterface(loInter, Files.createFile(moBox.resolve("client.ini")).toString(), "file")) {
			@Override
			public void initIniMap(JPOIniInterface poIniSink, Dictionary<String, String> poMap) {
			}
		};
		loInter.writeIniMap("db_host_postgresql", "127.0.0.1");
		loInter.writeIniMap("db_port_postgresql", "5432");
		// The database name is the URL text after the last slash, e.g. ".../5432/planout_srvtest"
		// gives "planout_srvtest".
		loInter.writeIniMap("db_database_postgresql", mstrUrl.substring(mstrUrl.lastIndexOf('/') + 1));
		loInter.writeIniMap("db_pwdsv_postgresql", "1");
		// The same data object is set on the interface and on the native DB layer before connect
		// is called.
		loInter.setDBData(loData);
		PODBInterfaceNativePostgreSQL loDB = new PODBInterfaceNativePostgreSQL();
		loDB.setDBData(loData);
		// getLastError supplies the failure message when connect returns false.
		assertTrue(loDB.connect("planout", "planout", 0, null, null), loDB.getLastError());
		try(Connection loCon = DriverManager.getConnection(mstrUrl, "planout", "planout")) {
			// The reserved id must not match any TASK_ID that the imports have already written.
			long llID = loDB.reserveNewProcessID();
			PreparedStatement loStmt = loCon.prepareStatement("SELECT SHORT_NAME FROM T_TASK WHERE TASK_ID = ?");
			loStmt.setLong(1, llID);
			assertFalse(loStmt.executeQuery().next(), "id " + llID + " is taken");
		} finally {
			// Closes the client connection even when an assertion fails.
			loDB.close();
		}
	}

	@Test
	@Order(7)
	void importedRoleAndItsMembersGetTheSystemCalendarOfTheCapacities() throws Exception {
		String lstrNS = "xmlns:w=\"http://webservice.universalinterface.server.eltevio.de/\"";
		String lstrHeader = "<w:username " + lstrNS + ">admin</w:username><w:password " + lstrNS + ">admin</w:password>";
		String lstrCall = "<ns2:importDocumentAsString xmlns:ns2=\"http://webservice.universalinterface.server.eltevio.de/\"><arg0>";
		soap(lstrHeader, lstrCall + ("<PLANOUT><RESOURCES><RESOURCE><EXTERNAL_ID>R-KRAN</EXTERNAL_ID><SHORT_NAME>Kran</SHORT_NAME></RESOURCE>"
				+ "<RESOURCE><EXTERNAL_ID>R-BAGGER</EXTERNAL_ID><SHORT_NAME>Bagger</SHORT_NAME></RESOURCE></RESOURCES></PLANOUT>").replace("<", "&lt;") + "</arg0></ns2:importDocumentAsString>");
		try(Connection loCon = DriverManager.getConnection(mstrUrl, "planout", "planout")) {
			StringBuilder loRole = new StringBuilder("<PLANOUT><RESOURCE_ROLES><RESOURCE_ROLE><EXTERNAL_ID>RO-GERAET</EXTERNAL_ID><SHORT_NAME>Geraete</SHORT_NAME>");
			// The RES_IDs of the two imported resources become the RESOURCE_FK values of the
			// role's relation rows, each with factor 100; the order of the rows does not matter.
			ResultSet loRs = loCon.createStatement().executeQuery("SELECT RES_ID FROM T_RES WHERE EXTERNAL_ID IN ('R-KRAN', 'R-BAGGER')");
			while(loRs.next()) {
				loRole.append("<T_RESROLE_RELATION><RESOURCE_FK>").append(loRs.getLong(1)).append("</RESOURCE_FK><FACTOR>100</FACTOR></T_RESROLE_RELATION>");
			}
			soap(lstrHeader, lstrCall + loRole.append("</RESOURCE_ROLE></RESOURCE_ROLES></PLANOUT>").toString().replace("<", "&lt;") + "</arg0></ns2:importDocumentAsString>");
			// the client's capacities of a role come from its members' work calendars
			loRs = loCon.createStatement().executeQuery("SELECT R.EXTERNAL_ID, C.IS_SYSTEM_CALENDAR, (SELECT COUNT(*) FROM T_RESROLE_RELATION WHERE RESROLE_FK = R.RES_ID)"
					+ " FROM T_RES R LEFT JOIN T_CALENDAR C ON C.CALENDAR_ID = R.CALENDAR_FK WHERE R.EXTERNAL_ID IN ('R-KRAN', 'R-BAGGER', 'RO-GERAET') ORDER BY R.EXTERNAL_ID");
			// The rows come in this order because of the ORDER BY. Only the role should have
			// relations, 2 of them; each resource has 0.
			for(String lstrExternal : new String[] { "R-BAGGER", "R-KRAN", "RO-GERAET" }) {
				assertTrue(loRs.next(), lstrExternal);
				assertEquals(lstrExternal, loRs.getString(1));
				assertEquals(1, loRs.getInt(2), lstrExternal);
				assertEquals(lstrExternal.startsWith("RO") ? 2 : 0, loRs.getInt(3));
			}
		}
		// the export writes the role with its members, so that it imports again
		String lstrExport = soap(lstrHeader, "<ns2:getResourceRolesByExternalID xmlns:ns2=\"http://webservice.universalinterface.server.eltevio.de/\"><arg0>RO-GERAET</arg0></ns2:getResourceRolesByExternalID>");
		// Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
		// counts the escaped relation tags; for example, two tags give three pieces.
		assertEquals(2, lstrExport.split("&lt;T_RESROLE_RELATION&gt;", -1).length - 1, lstrExport);
	}

	@Test
	@Order(8)
	void dbPageSavesTheIniAndReloadsTheContext() throws Exception {
		// Saves the DB settings form with a fresh admin session; the page must confirm saving and
		// reloading, and install.ini must then contain time=3600000.
		String lstrPage = post("/planout/db-config/edit", login(), "vendor", "derby_server", "active", "false", "time", "3600000", "delete_count", "3");
		assertTrue(lstrPage.contains("gespeichert und neu geladen"), lstrPage);
		assertTrue(new String(Files.readAllBytes(moBox.resolve("install.ini")), StandardCharsets.UTF_8).contains("time=3600000"));
		// the context starts again: a new server instance answers (and writes the log line of its start)
		long llEnd = System.currentTimeMillis() + 120000;
		String lstrLog = "";
		while(System.currentTimeMillis() < llEnd && !lstrLog.contains("is completed")) {
			Thread.sleep(1000);
			lstrLog = new String(Files.readAllBytes(moBox.resolve("install.log")), StandardCharsets.UTF_8);
		}
		assertTrue(lstrLog.contains("Reloading Context with name [/ServerApplication] is completed"));
		// After the reload, a remote call through serverMain must still answer.
		assertNotNull(POServerStartTest.serverMain(miPort).echo());
	}

	private static Path webXml() {
		Path loDir = Paths.get("src/main/webapp");
		// Resolves the path against the working directory, which may be the module or its parent.
		return (Files.isDirectory(loDir) ? loDir : Paths.get("../src/main/webapp")).resolve("WEB-INF/web.xml").toAbsolutePath();
	}

	private static String login() throws Exception {
		HttpURLConnection loCon = open("/login", null);
		// Redirects are turned off, so the 302 and the Set-Cookie of the login response itself are
		// read, not those of the redirect target.
		loCon.setInstanceFollowRedirects(false);
		write(loCon, "username=admin&password=admin");
		assertEquals(302, loCon.getResponseCode());
		// Keeps only the name=value part, e.g. "SID=abc; Path=/; HttpOnly" gives "SID=abc".
		return loCon.getHeaderField("Set-Cookie").split(";")[0];
	}

	private static String post(String pstrPath, String pstrCookie, String... pstrPairs) throws Exception {
		StringBuilder loBody = new StringBuilder();
		for(int i = 0; i < pstrPairs.length; i += 2) {
			loBody.append(i > 0 ? "&" : "").append(pstrPairs[i]).append('=').append(URLEncoder.encode(pstrPairs[i + 1], "UTF-8"));
		}
		HttpURLConnection loCon = open(pstrPath, pstrCookie);
		write(loCon, loBody.toString());
		return read(loCon);
	}

	private static String multipart(String pstrPath, String pstrCookie, String... pstrPairs) throws Exception {
		StringBuilder loBody = new StringBuilder();
		for(int i = 0; i < pstrPairs.length; i += 2) {
			// Each pair becomes a form-data part delimited by --GRENZE; values are sent raw,
			// without any encoding.
			loBody.append("--GRENZE\r\nContent-Disposition: form-data; name=\"").append(pstrPairs[i]).append("\"\r\n\r\n").append(pstrPairs[i + 1]).append("\r\n");
		}
		// The closing delimiter with its trailing -- ends the multipart body.
		loBody.append("--GRENZE--\r\n");
		HttpURLConnection loCon = open(pstrPath, pstrCookie);
		// The type is set before write, so write keeps it instead of setting the form default.
		loCon.setRequestProperty("Content-Type", "multipart/form-data; boundary=GRENZE");
		write(loCon, loBody.toString());
		return read(loCon);
	}

	private static String get(String pstrPath) throws Exception {
		return read(open(pstrPath, null));
	}

	private static String soap(String pstrHeader, String pstrBody) throws Exception {
		// Sends no cookie; the SOAP tests authenticate through the header elements instead.
		HttpURLConnection loCon = open("/POUniversalInterfaceService", null);
		loCon.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// An empty quoted SOAPAction, as SOAP 1.1 over HTTP expects.
		loCon.setRequestProperty("SOAPAction", "\"\"");
		// pstrHeader goes into S:Header unchanged, so an empty string gives an empty header.
		write(loCon, "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Header>" + pstrHeader + "</S:Header><S:Body>"
				+ pstrBody + "</S:Body></S:Envelope>");
		return read(loCon);
	}

	private static HttpURLConnection open(String pstrPath, String pstrCookie) throws Exception {
		HttpURLConnection loCon = (HttpURLConnection) new URL(POServerStartTest.base(miPort) + pstrPath).openConnection();
		if(null != pstrCookie) {
			loCon.setRequestProperty("Cookie", pstrCookie);
		}
		return loCon;
	}

	private static void write(HttpURLConnection poCon, String pstrBody) throws Exception {
		poCon.setDoOutput(true);
		// Falls back to form encoding only when the caller set no type; multipart and soap set
		// their own.
		if(null == poCon.getRequestProperty("Content-Type")) {
			poCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		}
		try(OutputStream loOut = poCon.getOutputStream()) {
			loOut.write(pstrBody.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String read(HttpURLConnection poCon) throws Exception {
		// At status 400 and above getInputStream throws, so the error stream is read instead; SOAP
		// faults and error pages thus come back as text for the assertions.
		InputStream loIn = poCon.getResponseCode() < 400 ? poCon.getInputStream() : poCon.getErrorStream();
		try(InputStream loStream = loIn) {
			return new String(loStream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
