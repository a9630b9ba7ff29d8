/*
 * Runs the server webapp end to end in child JVMs and offers the start, stop, client and file
 * helpers that the PostgreSQL and AD tests reuse. The three tests share one sandbox folder and one
 * server started before all of them. They run in @Order order because the third stops that server
 * and starts a second installation in the same sandbox, expecting the markers of the first demo to
 * refuse it. start writes an ini and a jndi.properties for each installation, launches
 * POServerSandboxMain in its own JVM with a class path derived from this JVM's, and polls /login
 * until the server answers. Clients then reach the server over Spring HttpInvoker and plain HTTP.
 */
package de.eltevio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.planout.common.dataObject.PODBUser;
import de.eltevio.planout.license.POClientData;
import de.eltevio.server.main.IPOServerMainInterfaceLegacy;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * The server webapp started as it is installed: POServerLauncher (embedded Tomcat) in a process of
 * its own on embedded Derby (-derby_server with the shipped ini), with an empty installation
 * folder first on its class path (licence file, Derby database) and a sandbox for the demo
 * markers (POServerSandboxMain). Uses the Derby network port 1528 of the configuration and a free
 * broker port.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class POServerStartTest {

	private static Path moBox;
	/**
	 * Set to null by the third test after stopping, so stopServer then has nothing to stop.
	 */
	private static Process moServer;
	private static int miPort;

	@BeforeAll
	static void startServer() throws Exception {
		moBox = Files.createTempDirectory("po-server-test");
		miPort = freePort();
		// Blocks until the server answers on /login; the shipped ini is used unchanged, since no
		// PostgreSQL database is given.
		moServer = start("install1", miPort, "-derby_server");
	}

	@AfterAll
	static void stopServer() throws Exception {
		// stop ignores null, which covers both a failed start and the third test having already
		// stopped this process.
		stop(moServer);
		deleteAll(moBox);
	}

	@Test
	@Order(1)
	void firstStartCreatesTheSchemaAndClientsReachTheServerMain() throws Exception {
		// The installation folder install1 comes first on the server's class path, and the Derby
		// database is expected inside it after the first start.
		assertTrue(Files.isDirectory(moBox.resolve("install1/database")), "Derby database created on the first start");
		IPOServerMainInterfaceLegacy loMain = serverMain(miPort);
		// A non-null echo shows that the HttpInvoker endpoint of the server main answers.
		assertNotNull(loMain.echo());

		// Registration with an empty last argument must grant a client id above 0 under the
		// licence type "Demo".
		POClientData loData = loMain.registerClient(OCApplicationType.PO2.getName(), "admin", InetAddress.getLocalHost().getHostName(), "");
		assertTrue(loData.getClientID() > 0, "demo seat granted");
		assertEquals("Demo", loData.getLicenseData().getLicenseType());
		assertNotNull(loData.getDBVersion(), "T_VERSION of the schema script");

		// the admin of the script's first rows; ini values of a user go to T_INI and come back
		PODBUser loUser = loMain.readIniValue(user("admin", "admin"));
		// The answer's ini map holds dictionaries by section; the DBInformation section carries
		// the database kind.
		assertEquals("derby_client", ((Dictionary<?, ?>) loUser.mIniMap.get("DBInformation")).get("DBInformation"));
		// Ini values are a map from section name to a table of key and value; here section
		// "window" with w_width "1280".
		Hashtable<String, String> loSettings = new Hashtable<String, String>();
		loSettings.put("w_width", "1280");
		Hashtable<String, Object> loIni = new Hashtable<String, Object>();
		loIni.put("window", loSettings);
		PODBUser loWrite = user("admin", "admin");
		// The write carries the user id returned by the read, together with the credentials.
		loWrite.mlUserID = loUser.mlUserID;
		loWrite.mIniMap = loIni;
		// An empty string is the expected answer of a successful write.
		assertEquals("", loMain.writeIniValue(loWrite));
		// A fresh read with only credentials must return the written value.
		assertEquals("1280", ((Dictionary<?, ?>) loMain.readIniValue(user("admin", "admin")).mIniMap.get("window")).get("w_width"));

		// A wrong password must make readIniValue throw.
		assertThrows(Exception.class, () -> loMain.readIniValue(user("admin", "falsch")));
	}

	@Test
	@Order(2)
	void loginPageAnswersAndRefusesAWrongPassword() throws Exception {
		// A GET of the login page must answer 200 with a form field named password.
		HttpURLConnection loGet = (HttpURLConnection) new URL(base(miPort) + "/login").openConnection();
		assertEquals(200, loGet.getResponseCode());
		assertTrue(read(loGet.getInputStream()).contains("name=\"password\""));

		// A failed login answers 200 again, with the error text in the page rather than an HTTP
		// error status.
		HttpURLConnection loWrong = postLogin("admin", "falsch");
		assertEquals(200, loWrong.getResponseCode());
		assertTrue(read(loWrong.getInputStream()).contains("Login fehlgeschlagen"));

		HttpURLConnection loRight = postLogin("admin", "admin");
		// A successful login redirects with 302; postLogin turns off redirect following so the
		// status and Location stay visible.
		assertEquals(302, loRight.getResponseCode());
		assertTrue(loRight.getHeaderField("Location").endsWith("/ServerApplication/"), loRight.getHeaderField("Location"));
	}

	@Test
	@Order(3)
	void aSecondDemoInstallationIsRefused() throws Exception {
		// Both installations use the Derby network port of the shipped ini, so the first server
		// must be gone before the second starts.
		stop(moServer);
		moServer = null;
		// a new installation (no licence file, new database) on the machine that already ran a demo
		int liPort = freePort();
		// Same sandbox, and so the same tmpdir and user.home that hold the first server's markers,
		// but a new installation folder without a licence file or database.
		Process loSecond = start("install2", liPort, "-derby_server");
		try {
			IPOServerMainInterfaceLegacy loMain = serverMain(liPort);
			assertNotNull(loMain.echo());
			RemoteException loEx = assertThrows(RemoteException.class,
					() -> loMain.registerClient(OCApplicationType.PO2.getName(), "admin", InetAddress.getLocalHost().getHostName(), ""));
			// Registration must be refused with a RemoteException whose message contains "148".
			assertTrue(String.valueOf(loEx.getMessage()).contains("148"), loEx.getMessage());
			// The refused installation must not have written a licence file.
			assertFalse(Files.exists(moBox.resolve("install2/lizenz.txt")));
		} finally {
			stop(loSecond);
		}
	}

	/**
	 * Starts the server of an installation folder of the sandbox on the database kind, with the
	 * shipped ini (its PostgreSQL database replaced when one is given).
	 */
	static Process start(Path poBox, String pstrInstall, int piPort, String pstrDBMS, String pstrPgDatabase) throws Exception {
		// Passes no ini value replacements.
		return start(poBox, pstrInstall, piPort, pstrDBMS, pstrPgDatabase, java.util.Collections.<String, String>emptyMap());
	}

	/** As above, with the values of the shipped ini's keys in poIniValues replaced. */
	static Process start(Path poBox, String pstrInstall, int piPort, String pstrDBMS, String pstrPgDatabase, java.util.Map<String, String> poIniValues) throws Exception {
		// Creates the installation folder; its ini is written beside it as the installation name
		// plus ".ini", and its log as the name plus ".log".
		Path loRoot = Files.createDirectories(poBox.resolve(pstrInstall));
		Path loIni = poBox.resolve(pstrInstall + ".ini");
		String lstrIni = new String(Files.readAllBytes(webapp().resolve("WEB-INF/planout_server.ini")), StandardCharsets.UTF_8);
		if(null != pstrPgDatabase) {
			// Literal replacement, so it takes effect only when the shipped ini contains exactly
			// this line.
			lstrIni = lstrIni.replace("db_database_postgresql = planout", "db_database_postgresql = " + pstrPgDatabase);
		}
		for(java.util.Map.Entry<String, String> loValue : poIniValues.entrySet()) {
			// With (?m), ^ and $ match at each line, so every line starting with the key followed
			// by " =" is replaced whole; for example key ad_port with value 40123 turns it into
			// "ad_port = 40123". The key is used as regex text, while quoteReplacement keeps $ and
			// \ in the value literal.
			lstrIni = lstrIni.replaceAll("(?m)^" + loValue.getKey() + " =.*$", java.util.regex.Matcher.quoteReplacement(loValue.getKey() + " = " + loValue.getValue()));
		}
		Files.write(loIni, lstrIni.getBytes(StandardCharsets.UTF_8));
		// a broker port of its own, so that servers of other runs on this machine don't clash
		Path loJndi = Paths.get(POServerStartTest.class.getClassLoader().getResource("jndi.properties").toURI());
		// The jndi.properties from the test resources is copied into the installation folder with
		// the broker address given another free port; that folder comes first on the class path,
		// so this copy is the one found.
		Files.write(loRoot.resolve("jndi.properties"), new String(Files.readAllBytes(loJndi), StandardCharsets.UTF_8)
				.replace("tcp://localhost:61616", "tcp://localhost:" + freePort()).getBytes(StandardCharsets.UTF_8));
		List<String> loCmd = new ArrayList<String>();
		// The child runs on the same Java installation as the test JVM.
		loCmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		loCmd.add("-Dpo.server.http.port=" + piPort);
		loCmd.add("-Dpo.server.webapp=" + webapp());
		// Each installation gets its own Derby error log in the sandbox.
		loCmd.add("-Dderby.stream.error.file=" + poBox.resolve(pstrInstall + "-derby.log"));
		loCmd.add("-cp");
		// Installation folder first, so its jndi.properties, licence file and database lookups
		// take precedence over class path entries.
		loCmd.add(loRoot + File.pathSeparator + serverClassPath(poBox));
		// POServerSandboxMain takes the sandbox as its first argument and passes the DBMS flag and
		// "-ini" with the path on to the launcher.
		loCmd.add(POServerSandboxMain.class.getName());
		loCmd.add(poBox.toString());
		loCmd.add(pstrDBMS);
		loCmd.add("-ini");
		loCmd.add(loIni.toString());
		File loLog = poBox.resolve(pstrInstall + ".log").toFile();
		// stdout and stderr are merged into one log file, which is named in failure messages and
		// scanned by the AD test.
		Process loProc = new ProcessBuilder(loCmd).redirectErrorStream(true).redirectOutput(loLog).start();
		// the connector opens after the webapp (and with it the server) has started
		long llEnd = System.currentTimeMillis() + 240000;
		while(System.currentTimeMillis() < llEnd) {
			assertTrue(loProc.isAlive(), "server stopped, see " + loLog);
			try {
				HttpURLConnection loCon = (HttpURLConnection) new URL(base(piPort) + "/login").openConnection();
				// Only 200 ends the wait; other codes and connection errors mean the server is not
				// up yet, and the loop sleeps a second and retries.
				if(200 == loCon.getResponseCode()) {
					return loProc;
				}
			} catch(Exception ex) {
				// not up yet
			}
			Thread.sleep(1000);
		}
		// On timeout the child is killed before the exception, so no server outlives a failed
		// start.
		loProc.destroyForcibly();
		throw new IllegalStateException("server did not start, see " + loLog);
	}

	/**
	 * The class path of the test without the test classes (their test configurations would join
	 * the server's component scan), with POServerSandboxMain copied to a folder of its own.
	 */
	private static String serverClassPath(Path poBox) throws Exception {
		// The test classes folder, found as the code source of this class.
		Path loTestClasses = Paths.get(POServerStartTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		String lstrMain = POServerSandboxMain.class.getName().replace('.', '/') + ".class";
		Path loLauncher = poBox.resolve("launcher");
		Files.createDirectories(loLauncher.resolve(lstrMain).getParent());
		// Only the class file of POServerSandboxMain is copied into its own launcher folder, which
		// leads the class path, so the main class is found while the rest of the test classes stay
		// out.
		Files.copy(loTestClasses.resolve(lstrMain), loLauncher.resolve(lstrMain), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		StringBuilder loCp = new StringBuilder(loLauncher.toString());
		// Folder or jar that holds the program's classes, compared below against each class path
		// entry.
		Path loClasses = Paths.get(POServerLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		for(String lstrEntry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			// Empty entries and the test classes folder are dropped; every other entry keeps its
			// order.
			if(!lstrEntry.isEmpty() && !Paths.get(lstrEntry).toAbsolutePath().equals(loTestClasses.toAbsolutePath())) {
				// the program's jar of the sandbox (classesJar) in place of its classes folder
				boolean lbJar = Paths.get(lstrEntry).toAbsolutePath().equals(loClasses) && Files.exists(poBox.resolve("planout.jar"));
				loCp.append(File.pathSeparator).append(lbJar ? poBox.resolve("planout.jar").toString() : lstrEntry);
			}
		}
		return loCp.toString();
	}

	/** The program's classes packed as the jar of "mvn package" (planout.jar of the sandbox), as the README's server runs them. */
	static void classesJar(Path poBox) throws Exception {
		Path loClasses = Paths.get(POServerLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// Writes planout.jar into the sandbox from the program's classes folder, for use by
		// serverClassPath.
		try(java.util.jar.JarOutputStream loOut = new java.util.jar.JarOutputStream(Files.newOutputStream(poBox.resolve("planout.jar")));
				java.util.stream.Stream<Path> loFiles = Files.walk(loClasses)) {
			// skip(1) drops the root folder itself, which would give an entry with an empty name;
			// Files.walk lists each directory before its contents.
			for(Path loFile : (Iterable<Path>) loFiles.skip(1)::iterator) {
				boolean lbDir = Files.isDirectory(loFile);
				// Entry names are relative with "/" separators, and directories end in "/", for
				// example "a/b/" followed by "a/b/C.class".
				loOut.putNextEntry(new java.util.jar.JarEntry(loClasses.relativize(loFile).toString().replace(File.separatorChar, '/') + (lbDir ? "/" : "")));
				if(!lbDir) {
					Files.copy(loFile, loOut);
				}
			}
		}
	}

	private static Process start(String pstrInstall, int piPort, String pstrDBMS) throws Exception {
		// Uses the shared sandbox and gives no PostgreSQL database, so the ini's database line is
		// left as shipped.
		return start(moBox, pstrInstall, piPort, pstrDBMS, null);
	}

	/**
	 * Asks for normal termination first and kills forcibly only after 30 seconds without exit;
	 * null is ignored.
	 */
	static void stop(Process poProc) throws Exception {
		if(null != poProc) {
			poProc.destroy();
			if(!poProc.waitFor(30, java.util.concurrent.TimeUnit.SECONDS)) {
				poProc.destroyForcibly().waitFor();
			}
		}
	}

	private static Path webapp() {
		// Resolved from the working directory or its parent, then made absolute and normalized,
		// because the path is handed to the child JVM as a system property.
		Path loDir = Paths.get("src/main/webapp");
		return (Files.isDirectory(loDir) ? loDir : Paths.get("../src/main/webapp")).toAbsolutePath().normalize();
	}

	static void deleteAll(Path poDir) throws Exception {
		if(null != poDir && Files.exists(poDir)) {
			try(java.util.stream.Stream<Path> loFiles = Files.walk(poDir)) {
				// Reverse order puts each path after its children, so files are deleted before
				// their folders; File.delete failures only return false and are not reported.
				loFiles.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	static String base(int piPort) {
		// Base URL of the webapp's context on the loopback address; all HTTP and HttpInvoker calls
		// build on it.
		return "http://127.0.0.1:" + piPort + "/ServerApplication";
	}

	static IPOServerMainInterfaceLegacy serverMain(int piPort) {
		HttpInvokerProxyFactoryBean loFactory = new HttpInvokerProxyFactoryBean();
		loFactory.setServiceUrl(base(piPort) + "/POServerMainInterfaceLegacy");
		loFactory.setServiceInterface(IPOServerMainInterfaceLegacy.class);
		// Outside a Spring context afterPropertiesSet has to be called by hand, since it creates
		// the proxy that getObject returns.
		loFactory.afterPropertiesSet();
		return (IPOServerMainInterfaceLegacy) loFactory.getObject();
	}

	private static PODBUser user(String pstrUser, String pstrPwd) {
		PODBUser loUser = new PODBUser();
		loUser.mstrUser = pstrUser;
		loUser.mstrPwd = pstrPwd;
		return loUser;
	}

	private HttpURLConnection postLogin(String pstrUser, String pstrPwd) throws Exception {
		HttpURLConnection loCon = (HttpURLConnection) new URL(base(miPort) + "/login").openConnection();
		// Redirects are not followed, so the caller sees the 302 and its Location header.
		loCon.setInstanceFollowRedirects(false);
		loCon.setDoOutput(true);
		loCon.setRequestMethod("POST");
		// The body is URL-encoded form data; no content type is set, so the request goes with
		// HttpURLConnection's default for POST.
		loCon.getOutputStream().write(("username=" + URLEncoder.encode(pstrUser, "UTF-8") + "&password=" + URLEncoder.encode(pstrPwd, "UTF-8"))
				.getBytes(StandardCharsets.UTF_8));
		return loCon;
	}

	private static String read(InputStream poIn) throws Exception {
		// Closes the given stream after reading it completely as UTF-8.
		try(InputStream loIn = poIn) {
			return new String(loIn.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static int freePort() throws Exception {
		// Port 0 makes the system pick a free port; the socket is closed before return, so the
		// port is only free at the time of the call.
		try(ServerSocket loSocket = new ServerSocket(0)) {
			return loSocket.getLocalPort();
		}
	}
}
