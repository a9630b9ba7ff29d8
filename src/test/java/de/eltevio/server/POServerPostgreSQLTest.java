package de.eltevio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.planout.common.dataObject.PODBUser;
import de.eltevio.server.main.IPOServerMainInterfaceLegacy;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The server on PostgreSQL (127.0.0.1:5432, role planout/planout): the database named by the
 * system property or environment variable PO_TEST_PG_DATABASE (default planout_srvtest, owned by
 * planout) is emptied, the server creates its schema on the first start and answers its clients;
 * the planning client starts on it and opens its main window.
 * Skipped when that database cannot be reached.
 */
class POServerPostgreSQLTest {

	@Test
	void firstStartOnPostgreSQLCreatesTheSchemaAndServesClients() throws Exception {
		String lstrDB = emptyDatabase();
		String lstrUrl = "jdbc:postgresql://127.0.0.1:5432/" + lstrDB;
		Path loBox = Files.createTempDirectory("po-server-pg-test");
		int liPort = POServerStartTest.freePort();
		Process loServer = POServerStartTest.start(loBox, "install", liPort, "-postgresql", lstrDB);
		try {
			try(Connection loCon = DriverManager.getConnection(lstrUrl, "planout", "planout");
					ResultSet loRs = loCon.createStatement().executeQuery("SELECT COUNT(*) FROM T_USER")) {
				assertTrue(loRs.next());
				// The schema script writes user rows on the first start, so a count above zero
				// shows the schema was created.
				assertTrue(loRs.getInt(1) > 0, "first rows of the schema script");
			}
			// the planning client as its users start it (-server): the database data from the server
			POClientStartTest.start(loBox, liPort, POClientStartTest.clientClassPath(loBox), "planning", "de.eltevio.planout.common.Visualisierung.JPODjtFrame",
					"de.eltevio.planout.po2.planning.PO2PlanningApplication", "-server");
			IPOServerMainInterfaceLegacy loMain = POServerStartTest.serverMain(liPort);
			// A registered client gets a positive ID.
			assertTrue(loMain.registerClient(OCApplicationType.PO2.getName(), "admin", InetAddress.getLocalHost().getHostName(), "").getClientID() > 0);
			PODBUser loUser = new PODBUser();
			loUser.mstrUser = "admin";
			loUser.mstrPwd = "admin";
			// The ini the server gives its clients must name postgresql as the database.
			assertEquals("postgresql", ((java.util.Dictionary<?, ?>) loMain.readIniValue(loUser).mIniMap.get("DBInformation")).get("DBInformation"));
		} finally {
			POServerStartTest.stop(loServer);
			POServerStartTest.deleteAll(loBox);
		}
	}

	/**
	 * Empties the test database and gives its name; the calling test is skipped when it cannot be reached.
	 */
	static String emptyDatabase() {
		// The system property wins over the environment variable, which wins over planout_srvtest.
		String lstrDB = System.getProperty("PO_TEST_PG_DATABASE", null == System.getenv("PO_TEST_PG_DATABASE") ? "planout_srvtest" : System.getenv("PO_TEST_PG_DATABASE"));
		String lstrProblem = null;
		try(Connection loCon = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + lstrDB, "planout", "planout"); Statement loStmt = loCon.createStatement()) {
			// Drops the po_pd procedures and all tables, then leaves an empty public schema for
			// the server's first start.
			loStmt.execute("DROP SCHEMA IF EXISTS po_pd CASCADE");
			loStmt.execute("DROP SCHEMA public CASCADE");
			loStmt.execute("CREATE SCHEMA public");
		} catch(Exception ex) {
			lstrProblem = ex.getMessage();
		}
		Assumptions.assumeTrue(null == lstrProblem, "PostgreSQL database " + lstrDB + " not reachable: " + lstrProblem);
		return lstrDB;
	}
}
