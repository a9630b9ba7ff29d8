/*
 * Starts an LDAP directory with slapd and then the server on an emptied PostgreSQL database, with
 * the [ad] ini keys pointing at that directory. It then checks directory logins and the rows that
 * the first logins write. The path runs in order: directory up, server up with the replaced ini
 * values, the group imported over the SOAP universal interface, logins through the HttpInvoker
 * server main, and the user, role and group rows read back over JDBC. The finally block stops the
 * server, ends slapd through its pid file and deletes the temporary folder, even after a failed
 * assertion.
 */
package de.eltevio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.dataObject.PODBUser;
import de.eltevio.server.main.IPOServerMainInterfaceLegacy;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Active Directory login and synchronisation ([ad] in the server ini) against the AD stand-in of
 * stubs/slapd-ad (Debian's slapd with its seed: aberg and bkurz in PO_USERS and PO_GROUP_Team, aberg
 * in PO_ROLE_Admin, admin in PO_ADMINS and PO_ROLE_Admin), on PostgreSQL as POServerPostgreSQLTest. Skipped without
 * slapd or PostgreSQL.
 */
class POServerADTest {

	/**
	 * Namespace bound to the prefix p in the SOAP envelope that importGroup builds.
	 */
	private static final String NS = "http://webservice.universalinterface.server.eltevio.de/";

	@Test
	void firstLoginWritesUserRoleAndGroupsFromTheDirectoryAndChecksItsPassword() throws Exception {
		// Checked before emptyDatabase, so a machine without slapd skips the test without dropping
		// the PostgreSQL schemas; emptyDatabase itself skips when PostgreSQL cannot be reached.
		Assumptions.assumeTrue(new File("/usr/sbin/slapd").canExecute(), "slapd not installed (Debian packages slapd, ldap-utils)");
		String lstrDB = POServerPostgreSQLTest.emptyDatabase();
		String lstrUrl = "jdbc:postgresql://127.0.0.1:5432/" + lstrDB;

		Path loBox = Files.createTempDirectory("po-server-ad-test");
		int liLdapPort = POServerStartTest.freePort();
		Path loStub = Paths.get("stubs/slapd-ad/start.sh");
		// The relative stub path is tried from the working directory first and otherwise from its
		// parent.
		loStub = (Files.exists(loStub) ? loStub : Paths.get("..").resolve(loStub)).toAbsolutePath();
		// The start script gets the slapd data folder and port and must exit with 0; slapd keeps
		// running afterwards, and the finally block finds it through the pid file in that folder.
		assertEquals(0, new ProcessBuilder("sh", loStub.toString(), loBox.resolve("slapd").toString(), String.valueOf(liLdapPort)).inheritIO().start().waitFor());
		// Each key replaces the line of that key in the shipped ini (see start); a key the ini
		// does not contain is not added.
		Map<String, String> loAD = new HashMap<String, String>();
		loAD.put("ad_active", "true");
		loAD.put("ad_host", "127.0.0.1");
		loAD.put("ad_port", String.valueOf(liLdapPort));
		loAD.put("ad_user", "cn=admin,dc=planout,dc=test");
		loAD.put("ad_pwd", "secret");
		loAD.put("ad_path_to_users", "OU=Users,DC=planout,DC=test");
		loAD.put("ad_path_to_groups", "OU=Groups,DC=planout,DC=test");
		int liPort = POServerStartTest.freePort();
		// Stays null if start throws, and stop ignores null, so the finally block still reaches
		// slapd and the folder.
		Process loServer = null;
		try {
			// Blocks until /login answers 200, or fails after 240 seconds.
			loServer = POServerStartTest.start(loBox, "install", liPort, "-postgresql", lstrDB, loAD);
			// the planout group Team, imported by the administrator, whose password the directory checks
			assertEquals(200, importGroup(liPort, "admin", "admin", "Team"));

			// readIniValue sends user name and password on each call, so each call below doubles
			// as a login check.
			IPOServerMainInterfaceLegacy loMain = POServerStartTest.serverMain(liPort);
			loMain.readIniValue(user("aberg", "anna"));
			// A wrong password must fail, and the failure message must contain "67";
			// String.valueOf keeps a null message from throwing inside the assertion.
			Exception loEx = assertThrows(Exception.class, () -> loMain.readIniValue(user("bkurz", "falsch")));
			assertTrue(String.valueOf(loEx.getMessage()).contains("67"), loEx.getMessage());
			loMain.readIniValue(user("admin", "admin"));

			try(Connection loCon = DriverManager.getConnection(lstrUrl, "planout", "planout")) {
				// The concatenation yields "USER_ACTIV IS_ADMIN role short name"; for the first
				// seed user the expected values are active 1, IS_ADMIN 0 and role Admin.
				assertEquals("1 0 Admin", row(loCon, "SELECT u.USER_ACTIV || ' ' || u.IS_ADMIN || ' ' || r.SHORT_NAME FROM T_USER u "
						+ "LEFT JOIN T_ROLE r ON r.ROLE_ID = u.ROLE_FK WHERE u.PTS_LOGIN_NAME = ?", "aberg"));
				// The directory's admin account must end up with IS_ADMIN 1 as well as role Admin.
				assertEquals("1 1 Admin", row(loCon, "SELECT u.USER_ACTIV || ' ' || u.IS_ADMIN || ' ' || r.SHORT_NAME FROM T_USER u "
						+ "LEFT JOIN T_ROLE r ON r.ROLE_ID = u.ROLE_FK WHERE u.PTS_LOGIN_NAME = ?", "admin"));
				// Groups are rows of T_USER too: the group is joined by SHORT_NAME, and its
				// members' login names come back sorted and separated by single spaces.
				assertEquals("aberg bkurz", row(loCon, "SELECT string_agg(u.PTS_LOGIN_NAME, ' ' ORDER BY u.PTS_LOGIN_NAME) FROM T_GROUP_USERS gu "
						+ "JOIN T_USER g ON g.USER_ID = gu.GROUP_FK JOIN T_USER u ON u.USER_ID = gu.USER_FK WHERE g.SHORT_NAME = ?", "Team"));
			}
			// The server log (stdout and stderr of the child JVM, see start) must not contain
			// "5101".
			assertTrue(!new String(Files.readAllBytes(loBox.resolve("install.log")), StandardCharsets.UTF_8).contains("5101"), "error 5101 in the server log");
		} finally {
			POServerStartTest.stop(loServer);
			Path loPid = loBox.resolve("slapd/slapd.pid");
			if(Files.exists(loPid)) {
				// The pid file's text is trimmed before parsing; ProcessHandle.of is empty when
				// that process has already ended, and destroy asks for normal termination.
				ProcessHandle.of(Long.parseLong(new String(Files.readAllBytes(loPid), StandardCharsets.UTF_8).trim())).ifPresent(ProcessHandle::destroy);
			}
			POServerStartTest.deleteAll(loBox);
		}
	}

	private static PODBUser user(String pstrUser, String pstrPwd) {
		PODBUser loUser = new PODBUser();
		loUser.mstrUser = pstrUser;
		loUser.mstrPwd = pstrPwd;
		return loUser;
	}

	/**
	 * Returns the first column of every result row joined with "|": an empty string when there is
	 * no row, and "null" for a null column value.
	 */
	private static String row(Connection poCon, String pstrSql, String pstrParam) throws Exception {
		try(PreparedStatement loStmt = poCon.prepareStatement(pstrSql)) {
			loStmt.setString(1, pstrParam);
			try(ResultSet loRs = loStmt.executeQuery()) {
				List<String> loRows = new ArrayList<String>();
				while(loRs.next()) {
					loRows.add(loRs.getString(1));
				}
				return String.join("|", loRows);
			}
		}
	}

	private static int importGroup(int piPort, String pstrUser, String pstrPwd, String pstrGroup) throws Exception {
		// The group name goes into the XML as it is and is wrapped in CDATA as the single argument
		// of importDocumentAsString.
		String lstrDoc = "<PLANOUT><GROUPS><GROUP><SHORT_NAME>" + pstrGroup + "</SHORT_NAME></GROUP></GROUPS></PLANOUT>";
		// Credentials travel as username and password header elements of the SOAP envelope, not as
		// HTTP authentication.
		String lstrEnvelope = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:p=\"" + NS + "\"><s:Header>"
				+ "<p:username>" + pstrUser + "</p:username><p:password>" + pstrPwd + "</p:password></s:Header><s:Body>"
				+ "<p:importDocumentAsString><arg0><![CDATA[" + lstrDoc + "]]></arg0></p:importDocumentAsString></s:Body></s:Envelope>";
		HttpURLConnection loCon = (HttpURLConnection) new URL(POServerStartTest.base(piPort) + "/POUniversalInterfaceService").openConnection();
		loCon.setDoOutput(true);
		loCon.setRequestMethod("POST");
		loCon.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		loCon.getOutputStream().write(lstrEnvelope.getBytes(StandardCharsets.UTF_8));
		// getResponseCode sends the request and waits for the answer; only the status is returned,
		// and the body is not read.
		return loCon.getResponseCode();
	}
}
