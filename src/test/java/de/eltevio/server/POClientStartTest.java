package de.eltevio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The four Swing programs start as their users start them against a started server (embedded
 * Derby, as POServerStartTest), log in as admin/admin of a fresh install and open their main
 * window; each runs in a process of its own (POClientSandboxMain) and ends through its quit path,
 * which frees the one demo seat for the next.
 */
class POClientStartTest {

	/**
	 * One server process and one box serve all tests in the class, so the programs run against the
	 * same server one after another.
	 */
	private static Path moBox;
	private static Process moServer;
	private static int miPort;
	private static String mstrClassPath;

	@BeforeAll
	static void startServer() throws Exception {
		// An assumption in @BeforeAll skips every test of the class on a headless machine.
		assumeFalse(GraphicsEnvironment.isHeadless(), "the programs are Swing frames");
		moBox = Files.createTempDirectory("po-client-test");
		miPort = POServerStartTest.freePort();
		moServer = POServerStartTest.start(moBox, "install", miPort, "-derby_server", null);
		mstrClassPath = clientClassPath(moBox);
	}

	/**
	 * The class path of the programs: a launcher folder in the box with POClientSandboxMain first
	 * (the login dialog writes client.properties to the first class path root), the test classes
	 * left out as for the server.
	 */
	static String clientClassPath(Path poBox) throws Exception {
		Path loTestClasses = Paths.get(POClientStartTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		String lstrMain = POClientSandboxMain.class.getName().replace('.', '/') + ".class";
		Path loLauncher = poBox.resolve("client-launcher");
		Files.createDirectories(loLauncher.resolve(lstrMain).getParent());
		// Only this class is copied into the launcher folder. It uses nothing else from the test
		// classes, which stay off the class path.
		Files.copy(loTestClasses.resolve(lstrMain), loLauncher.resolve(lstrMain), StandardCopyOption.REPLACE_EXISTING);
		StringBuilder loCp = new StringBuilder(loLauncher.toString());
		// All other class path entries keep their order. Empty entries and the test classes folder
		// are dropped.
		for(String lstrEntry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if(!lstrEntry.isEmpty() && !Paths.get(lstrEntry).toAbsolutePath().equals(loTestClasses.toAbsolutePath())) {
				loCp.append(File.pathSeparator).append(lstrEntry);
			}
		}
		return loCp.toString();
	}

	@AfterAll
	static void stopServer() throws Exception {
		POServerStartTest.stop(moServer);
		POServerStartTest.deleteAll(moBox);
	}

	@Test
	void planningOpensItsMainWindow() throws Exception {
		start("planning", "de.eltevio.planout.common.Visualisierung.JPODjtFrame", "de.eltevio.planout.po2.planning.PO2PlanningApplication", "-server");
	}

	@Test
	void viewerOpensItsMainWindow() throws Exception {
		start("viewer", "de.eltevio.planout.common.Visualisierung.JPODjtFrame", "de.eltevio.planout.po2.planning.PO2PlanningViewerApplication", "-server");
	}

	@Test
	void resourceManagerOpensItsMainWindow() throws Exception {
		start("rm", "de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame", "de.eltevio.planout.po2.resourceManager.PO2RMApplication", "-server");
	}

	@Test
	void visualizerOpensItsMainWindow() throws Exception {
		start("visualizer", "de.eltevio.planout.visualizer.gui.PO2VisualizerFrame", "de.eltevio.planout.visualizer.PO2VisualizerApplication");
	}

	private static void start(String pstrName, String pstrFrame, String pstrMain, String... pstrArgs) throws Exception {
		start(moBox, miPort, mstrClassPath, pstrName, pstrFrame, pstrMain, pstrArgs);
	}

	/**
	 * Starts a program with a home folder of its own whose planout.ini names the test server, and
	 * checks that it showed its main window without an error dialog and ended normally.
	 */
	static void start(Path poBox, int piPort, String pstrClassPath, String pstrName, String pstrFrame, String pstrMain, String... pstrArgs) throws Exception {
		// Creates home-<name>/PLANOUT. getParent gives home-<name>, which becomes the program's
		// user.home.
		Path loHome = Files.createDirectories(poBox.resolve("home-" + pstrName).resolve("PLANOUT")).getParent();
		// Points the program at the test server: localhost, the server's port as RMIPORT, context
		// ServerApplication.
		Files.write(loHome.resolve("PLANOUT/planout.ini"), ("[SERVER]\nSERVER_LISTE=localhost\nRMIPORT=" + piPort + "\nCONTEXT=ServerApplication\n")
				.getBytes(StandardCharsets.UTF_8));
		// The program runs on the same Java installation as the test.
		List<String> loCmd = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				pstrClassPath, POClientSandboxMain.class.getName(), loHome.toString(),
				pstrFrame, "admin", "admin", pstrMain));
		loCmd.addAll(Arrays.asList(pstrArgs));
		Path loLog = poBox.resolve(pstrName + ".log");
		// stderr is merged into the log file, so the PO- markers and any stack trace appear
		// together in order.
		Process loProc = new ProcessBuilder(loCmd).redirectErrorStream(true).redirectOutput(loLog.toFile()).start();
		// After 150 s the process is killed. Its exit value is then non-zero and the last
		// assertion fails.
		if(!loProc.waitFor(150, TimeUnit.SECONDS)) {
			loProc.destroyForcibly().waitFor();
		}
		String lstrLog = new String(Files.readAllBytes(loLog), StandardCharsets.UTF_8);
		assertTrue(lstrLog.contains("PO-MAIN-WINDOW "), "no main window, see " + loLog + ":\n" + tail(lstrLog));
		// Any showing dialog fails the start, error messages included.
		assertFalse(lstrLog.contains("PO-DIALOG "), "a dialog is open beside the main window:\n" + tail(lstrLog));
		// 0 only when the program ended through exitApp. The watcher exits with 3 on its own
		// failure.
		assertEquals(0, loProc.exitValue(), "the program ended through exitApp:\n" + tail(lstrLog));
	}

	private static String tail(String pstrLog) {
		// At most the last 3000 characters, so failure messages stay short.
		return pstrLog.substring(Math.max(0, pstrLog.length() - 3000));
	}
}
