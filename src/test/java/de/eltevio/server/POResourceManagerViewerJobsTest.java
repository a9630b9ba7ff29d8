/*
 * Starts a server on the emptied PostgreSQL database and copies both sandbox launcher classes into
 * a folder placed first on a child class path. It then runs the resource manager and the viewer,
 * each as a child JVM given a job name. run collects the child's "PO-JOB" lines plus a log tail,
 * and the tests assert on those lines and on row counts read by JDBC. Both tests rely on the port,
 * box and class path set in startServer.
 */
package de.eltevio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The resource manager and the viewer do their jobs on a server on PostgreSQL (the database of
 * POServerPostgreSQLTest, emptied first; skipped without it): each program runs in a process of
 * its own (POClientJobSandboxMain) through its own actions and dialogs, and the result is read
 * from the rows or from what the program printed.
 */
class POResourceManagerViewerJobsTest {

	private static String mstrUrl;
	private static Path moBox;
	private static Process moServer;
	private static int miPort;
	private static String mstrClassPath;

	@BeforeAll
	static void startServer() throws Exception {
		// Skips the whole class when there is no display.
		assumeFalse(GraphicsEnvironment.isHeadless(), "the programs are Swing frames");
		String lstrDB = POServerPostgreSQLTest.emptyDatabase();
		mstrUrl = "jdbc:postgresql://127.0.0.1:5432/" + lstrDB;
		moBox = Files.createTempDirectory("po-jobs-test");
		miPort = POServerStartTest.freePort();
		// No exchange settings are passed here, unlike POExchangeSyncTest.
		moServer = POServerStartTest.start(moBox, "install", miPort, "-postgresql", lstrDB);
		Path loTestClasses = Paths.get(POResourceManagerViewerJobsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path loLauncher = moBox.resolve("client-launcher");
		// Both classes are copied so that they load from the launcher folder, not from the test
		// classes folder that is dropped below.
		for (Class<?> loClass : new Class<?>[] { POClientJobSandboxMain.class, POClientSandboxMain.class }) {
			String lstrFile = loClass.getName().replace('.', '/') + ".class";
			Files.createDirectories(loLauncher.resolve(lstrFile).getParent());
			Files.copy(loTestClasses.resolve(lstrFile), loLauncher.resolve(lstrFile), StandardCopyOption.REPLACE_EXISTING);
		}
		StringBuilder loCp = new StringBuilder(loLauncher.toString());
		// Keeps every class path entry except the test classes folder, with the launcher folder
		// first.
		for (String lstrEntry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (!lstrEntry.isEmpty() && !Paths.get(lstrEntry).toAbsolutePath().equals(loTestClasses.toAbsolutePath())) {
				loCp.append(File.pathSeparator).append(lstrEntry);
			}
		}
		mstrClassPath = loCp.toString();
	}

	@AfterAll
	static void stopServer() throws Exception {
		// moServer is null when the headless assumption or the database setup ended startServer
		// early.
		if (null != moServer) {
			POServerStartTest.stop(moServer);
			POServerStartTest.deleteAll(moBox);
		}
	}

	/** Resource manager: a new work calendar is saved, and so is its new name (the rename was never saved). */
	@Test
	void workCalendarIsCreatedAndRenamed() throws Exception {
		String lstrLog = run("rm", "calendars", "de.eltevio.planout.po2.resourceManager.PO2RMApplication");
		assertTrue(lstrLog.contains("PO-JOB done"), lstrLog);
		// No Werk1 and exactly one Werk2 means the rename was saved onto the same calendar and no
		// second calendar was made.
		assertEquals(0, count("SELECT COUNT(*) FROM T_CALENDAR WHERE SHORT_NAME = 'Werk1'"), lstrLog);
		assertEquals(1, count("SELECT COUNT(*) FROM T_CALENDAR WHERE SHORT_NAME = 'Werk2'"), lstrLog);
	}

	/** Viewer: a project of two tasks is read; its task dialog is locked and saving is not licensed. */
	@Test
	void viewerShowsProjectAndRefusesEditing() throws Exception {
		try (Connection loCon = DriverManager.getConnection(mstrUrl, "planout", "planout"); Statement loStmt = loCon.createStatement()) {
			// Task 1 has no parent and TASK_CLASS '1'; tasks 2 and 3 hang below it, and the viewer
			// is expected to report 2.
			String lstrCols = "INSERT INTO T_TASK (TASK_ID, PROJECT_FK, PARENT_FK, SHORT_NAME, TASK_CLASS, RESPONSIBLE_FK, DATESTART_TARGET, DATEEND_TARGET,"
					+ " DURATION_TARGET, DURATION_UNIT, DISPATCHED, DRAW_SEQUENCE, ADMIN_STATUS, CONTROL_STATUS, EXCHANGE_TYPE) VALUES ";
			loStmt.execute(lstrCols + "(1, 1, NULL, 'Haus', '1', 1, '2027-01-11 08:00', '2027-01-22 16:00', 80, '1', 1, 0, 1, 0, 'task')");
			loStmt.execute(lstrCols + "(2, 1, 1, 'Rohbau', NULL, 1, '2027-01-11 08:00', '2027-01-15 16:00', 40, '1', 1, 1, 1, 0, 'task')");
			loStmt.execute(lstrCols + "(3, 1, 1, 'Dach', NULL, 1, '2027-01-18 08:00', '2027-01-22 16:00', 40, '1', 1, 2, 1, 0, 'task')");
		}
		String lstrLog = run("viewer", "viewer", "de.eltevio.planout.po2.planning.PO2PlanningViewerApplication");
		assertTrue(lstrLog.contains("PO-JOB tasks 2"), lstrLog);
		assertTrue(lstrLog.contains("PO-JOB save-licensed false"), lstrLog);
		assertTrue(lstrLog.contains("PO-JOB duration-enabled false"), lstrLog);
		assertTrue(lstrLog.contains("PO-JOB name-enabled false"), lstrLog);
		assertTrue(lstrLog.contains("PO-JOB done"), lstrLog);
	}

	private static String run(String pstrName, String pstrJob, String pstrMain) throws Exception {
		// Each program gets its own home folder, whose planout.ini names the local server and its
		// port.
		Path loHome = Files.createDirectories(moBox.resolve("home-" + pstrName).resolve("PLANOUT")).getParent();
		Files.write(loHome.resolve("PLANOUT/planout.ini"), ("[SERVER]\nSERVER_LISTE=localhost\nRMIPORT=" + miPort + "\nCONTEXT=ServerApplication\n")
				.getBytes(StandardCharsets.UTF_8));
		// The job name takes the place that POClientStartTest gives to the main window class.
		List<String> loCmd = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				mstrClassPath, POClientJobSandboxMain.class.getName(), loHome.toString(), pstrJob, "admin", "admin", pstrMain, "-server"));
		Path loLog = moBox.resolve(pstrName + ".log");
		Process loProc = new ProcessBuilder(loCmd).redirectErrorStream(true).redirectOutput(loLog.toFile()).start();
		// After 180 seconds the child is killed. Its exit code is not checked.
		if (!loProc.waitFor(180, TimeUnit.SECONDS)) {
			loProc.destroyForcibly().waitFor();
		}
		String lstrLog = new String(Files.readAllBytes(loLog), StandardCharsets.UTF_8);
		StringBuilder loJob = new StringBuilder();
		// Splitting on \n leaves a \r on CRLF lines, but startsWith still matches.
		for (String lstrLine : lstrLog.split("\n")) {
			if (lstrLine.startsWith("PO-JOB ")) {
				loJob.append(lstrLine).append('\n');
			}
		}
		// Returns the PO-JOB lines, then the log path and the last 3000 characters. The tests
		// search this whole string and also use it as their failure message.
		return loJob + "--- " + loLog + ":\n" + lstrLog.substring(Math.max(0, lstrLog.length() - 3000));
	}

	private static int count(String pstrSQL) throws Exception {
		try (Connection loCon = DriverManager.getConnection(mstrUrl, "planout", "planout"); ResultSet loRs = loCon.createStatement().executeQuery(pstrSQL)) {
			// next() is not checked, because a COUNT query always returns one row.
			loRs.next();
			return loRs.getInt(1);
		}
	}
}
