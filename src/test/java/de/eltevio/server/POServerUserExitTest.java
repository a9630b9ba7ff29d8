package de.eltevio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * User exits on the server: a Jython script scripts/ServerAfterStart1.py in the installation folder
 * (first on the server's class path) runs once the server has started. On PostgreSQL as
 * POServerPostgreSQLTest; skipped without it.
 */
class POServerUserExitTest {

	@Test
	void serverAfterStartScriptRunsAfterTheStart() throws Exception {
		// The database is fetched before any files are created, the same way
		// POServerPostgreSQLTest gets its database.
		String lstrDB = POServerPostgreSQLTest.emptyDatabase();
		Path loBox = Files.createTempDirectory("po-server-exit-test");
		Path loOut = loBox.resolve("exit.txt");
		Files.createDirectories(loBox.resolve("install/scripts"));
		// The path goes into a raw Python string, so the backslashes of Windows paths are not read
		// as escapes.
		Files.write(loBox.resolve("install/scripts/ServerAfterStart1.py"), ("def execute():\n"
				+ "    f = open(r'" + loOut + "', 'a')\n"
				+ "    f.write('ServerAfterStart\\n')\n"
				+ "    f.close()\n").getBytes(StandardCharsets.UTF_8));
		Process loServer = null;
		try {
			// start returns once /login answers, so the file is read at once. The script opens the
			// file in append mode, so exactly one line means exactly one run.
			loServer = POServerStartTest.start(loBox, "install", POServerStartTest.freePort(), "-postgresql", lstrDB);
			assertEquals("ServerAfterStart\n", new String(Files.readAllBytes(loOut), StandardCharsets.UTF_8));
		} finally {
			// stop accepts null in case start threw.
			POServerStartTest.stop(loServer);
			POServerStartTest.deleteAll(loBox);
		}
	}
}
