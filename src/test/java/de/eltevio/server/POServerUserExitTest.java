package de.eltevio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * User exits on the server: a Jython script scripts/ServerAfterStart1.py in the installation folder
 * (first on the server's class path) runs once the server has started. On PostgreSQL as
 * POServerPostgreSQLTest; skipped without it.
 */
class POServerUserExitTest {

	@Test
	void serverAfterStartScriptRunsAfterTheStart() throws Exception {
		String lstrDB = System.getProperty("PO_TEST_PG_DATABASE", null == System.getenv("PO_TEST_PG_DATABASE") ? "planout_srvtest" : System.getenv("PO_TEST_PG_DATABASE"));
		String lstrProblem = null;
		try(Connection loCon = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + lstrDB, "planout", "planout");
				Statement loStmt = loCon.createStatement()) {
			loStmt.execute("DROP SCHEMA public CASCADE");
			loStmt.execute("CREATE SCHEMA public");
		} catch(Exception ex) {
			lstrProblem = ex.getMessage();
		}
		Assumptions.assumeTrue(null == lstrProblem, "PostgreSQL database " + lstrDB + " not reachable: " + lstrProblem);
		Path loBox = Files.createTempDirectory("po-server-exit-test");
		Path loOut = loBox.resolve("exit.txt");
		Files.createDirectories(loBox.resolve("install/scripts"));
		Files.write(loBox.resolve("install/scripts/ServerAfterStart1.py"), ("def execute():\n"
				+ "    f = open(r'" + loOut + "', 'a')\n"
				+ "    f.write('ServerAfterStart\\n')\n"
				+ "    f.close()\n").getBytes(StandardCharsets.UTF_8));
		Process loServer = null;
		try {
			loServer = POServerStartTest.start(loBox, "install", POServerStartTest.freePort(), "-postgresql", lstrDB);
			assertEquals("ServerAfterStart\n", new String(Files.readAllBytes(loOut), StandardCharsets.UTF_8));
		} finally {
			POServerStartTest.stop(loServer);
			POServerStartTest.deleteAll(loBox);
		}
	}
}
