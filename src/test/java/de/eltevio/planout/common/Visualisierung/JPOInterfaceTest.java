/*
 * Starts one application object for all tests from an ini file written into a temporary home
 * folder and passed with a "-ini" argument. The tests then check how command-line switches pick a
 * database configuration from the ini sections and how ini values are read with defaults and
 * written back. They also check that licence files round-trip and that a database password saved
 * to an ini table is stored encrypted. All tests share the static moApp and its ini, so a value
 * one test writes, such as the exchange server, is visible to tests that run after it.
 */
package de.eltevio.planout.common.Visualisierung;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.common.util.OCCrypto;
import de.eltevio.planout.common.DB.PODBData;
import de.eltevio.planout.common.DB.PODBDataDerbyServer;
import de.eltevio.planout.common.DB.PODBDataOracle;
import de.eltevio.planout.common.DB.PODBDataPostgreSQL;
import de.eltevio.planout.license.POLicenseData;
import de.eltevio.server.licensemanager.POLicensemanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Start-up of the application object from an ini file and the command line, and the licence file.
 */
class JPOInterfaceTest {

	@TempDir
	static Path moDir;

	static File moIniFile;

	/**
	 * Created once in startApplication and used by every test.
	 */
	static JPOInterface moApp;

	@BeforeAll
	static void startApplication() throws Exception {
		// the program folder (log, default ini) lies under user.home
		System.setProperty("user.home", moDir.toString());
		moIniFile = moDir.resolve("server.ini").toFile();
		// The sections hold the keys the tests look up. For example, host dbsrv, port 1521 and
		// database ORCL from [db_oracle] make up the Oracle URL checked below.
		Files.write(moIniFile.toPath(), String.join("\n",
				"[SERVER]", "RMIPORT = 9090",
				"[db_oracle]", "db_host_oracle = dbsrv", "db_port_oracle = 1521", "db_db_oracle = ORCL", "db_user_oracle = planer",
				"[db_postgresql]", "db_host_postgresql = pghost", "db_port_postgresql = 5432", "db_database_postgresql = planout",
				"db_user_postgresql = po", "db_pwdsv_postgresql = 1", "db_password_postgresql = secret",
				"[exchange]", "exchange_server = mail.example", "").getBytes(StandardCharsets.UTF_8));
		// "-ini" without ".ini", as the server's startup parameter may give it
		JPOInterface.mstrArgs = new String[] {"-ini", moDir.resolve("server").toString()};
		// Built without an app extension, with postInitialize called as a separate second step
		// before any test touches the ini.
		moApp = new JPOInterface(null);
		moApp.postInitialize();
	}

	@Test
	void commandLineChoosesTheDatabaseFromTheIni() {
		// Without a database switch, readDBArgs returns null and nothing is remembered, so
		// existsDBData is null as well.
		assertNull(moApp.readDBArgs(new String[] {"-load", "12"}));
		assertNull(moApp.existsDBData());

		// With -oracle, readDBArgs builds the configuration from [db_oracle] and also stores it,
		// since existsDBData then returns the same instance.
		PODBData loOracle = moApp.readDBArgs(new String[] {"-load", "12", "-oracle"});
		assertTrue(loOracle instanceof PODBDataOracle);
		assertSame(loOracle, moApp.existsDBData());
		// dbsrv, 1521 and ORCL from the ini give jdbc:oracle:thin:@dbsrv:1521:ORCL.
		assertEquals("jdbc:oracle:thin:@dbsrv:1521:ORCL", loOracle.getDBInfo().mUrl);
		assertEquals("planer", loOracle.getUsername());

		// A later call with another switch replaces the stored configuration, as getDBData then
		// returns the PostgreSQL object.
		PODBData loPg = moApp.readDBArgs(new String[] {"-PostgreSQL"});
		assertTrue(loPg instanceof PODBDataPostgreSQL);
		// pghost, 5432 and planout give the URL, with currentSchema=public appended although the
		// ini names no schema.
		assertEquals("jdbc:postgresql://pghost:5432/planout?currentSchema=public", loPg.getDBInfo().mUrl);
		assertEquals("secret", loPg.getPassword());
		assertSame(loPg, moApp.getDBData());
	}

	@Test
	void derbyDefaultsOfAnIniWithoutDerbyEntriesTakeNoPasswordFixedInTheCode() {
		// The ini has no derby section. Each construction puts a freshly made password into the
		// ini map, so two constructions leave two different non-empty values, while the user falls
		// back to planout.
		new PODBDataDerbyServer(moApp, moApp.getIni());
		String lstrFirst = moApp.readIniMap("db_pwd_derby");
		new PODBDataDerbyServer(moApp, moApp.getIni());
		assertEquals("planout", moApp.readIniMap("db_user_derby"));
		assertTrue(lstrFirst.length() > 0);
		assertNotEquals(lstrFirst, moApp.readIniMap("db_pwd_derby"));
	}

	@Test
	void iniValuesAreReadWithDefaultsAndWrittenBack() {
		// RMIPORT comes from [SERVER]. CONTEXT, which is absent from the file, yields the default
		// ServerApplication, and an unknown key yields an empty string rather than null.
		assertEquals("9090", moApp.readIniMap("RMIPORT"));
		assertEquals("ServerApplication", moApp.readIniMap("CONTEXT"));
		assertEquals("mail.example", moApp.readIniMap("exchange_server"));
		assertEquals("", moApp.readIniMap("no_such_key"));

		// exchange_server is overwritten in its existing section. sets_rmi_port is a new key, and
		// the read-back shows it lands in [settings].
		moApp.writeIniMap("exchange_server", "mx2.example");
		moApp.writeIniMap("sets_rmi_port", "8085");
		moApp.writeAlwaysToIniFile();

		// A fresh JPOIniFile on the same path proves the values reached the file, and the
		// untouched RMIPORT is still there.
		JPOIniFile loIni = new JPOIniFile(moIniFile.getPath());
		assertEquals("mx2.example", loIni.getSetting("exchange", "exchange_server", null));
		assertEquals("8085", loIni.getSetting("settings", "sets_rmi_port", null));
		assertEquals("9090", loIni.getSetting("SERVER", "RMIPORT", null));
	}

	@Test
	void licenceFileRoundTripAndDemoLicence() throws Exception {
		// The demo properties, with an added company entry, are written by setL and must read back
		// equal through getL.
		Properties loLicence = moApp.getDemoLizenzen(true);
		loLicence.put(POLicenseData.LIZ_ADRESSINFO_FRIMA, "Muster GmbH");
		String lstrFile = moDir.resolve("lizenz.txt").toString();
		POLicensemanager.setL(loLicence, lstrFile);
		assertEquals(loLicence, JPOInterface.getL(lstrFile));

		// a licence file not written by setL (plain text) is refused
		String lstrPlain = moDir.resolve("plain.txt").toString();
		// The file is a serialized byte array of plain text: the same stream kind as a licence
		// file, but not produced by setL, so getL must throw.
		try(ObjectOutputStream loOut = new ObjectOutputStream(new FileOutputStream(lstrPlain))) {
			loOut.writeObject("Ablaufdatum=99999999999999\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		assertThrows(Exception.class, () -> JPOInterface.getL(lstrPlain));

		// as POLicensemanager.createDemoLicense builds it
		POLicenseData loDemo = new POLicenseData("Muster GmbH", "", "", "", "", moApp.getVersionApp().toString(),
				System.currentTimeMillis() + 30L * 86400000L, moApp.getDemoLizenzen(true));
		// Built from the demo properties with true and an expiry 30 × 86 400 000 ms (30 days)
		// ahead, the licence is of demo type with one full user licence.
		assertEquals(POLicenseData.moDEF_DEMO, loDemo.getLicenseType());
		assertEquals(1, loDemo.getFullUserLicenses());
		// With false, the demo properties give neither full nor viewer user licences.
		POLicenseData loSecond = new POLicenseData("Muster GmbH", "", "", "", "", moApp.getVersionApp().toString(),
				System.currentTimeMillis(), moApp.getDemoLizenzen(false));
		assertEquals(0, loSecond.getFullUserLicenses());
		assertEquals(0, loSecond.getViewerUserLicenses());
	}

	@Test
	void aDatabasePasswordSavedToTheServerIniTableIsStoredEncrypted() {
		// The PostgreSQL configuration takes the password "secret" from the ini.
		PODBData loPg = new PODBDataPostgreSQL(moApp, moApp.getIni()); // "secret", to be saved
		Map<String, String> loTable = new HashMap<String, String>();
		// The file-backed ini interface is kept so the finally block can put it back for the later
		// tests.
		JPOIniInterface loFile = moApp.moIni;
		// as a client without an ini file has it: the ini values live in the server table
		moApp.moIni = new JPOIniInterface(moApp, "server", "table") {
			@Override
			public void setSetting(String pstrSection, String pstrKey, String pstrValue) {
				loTable.put(pstrSection + "/" + pstrKey, pstrValue);
			}
		};
		try {
			// writePwd goes through moIni, so the password lands in the map.
			moApp.writePwd(loPg);
		} finally {
			moApp.moIni = loFile;
		}
		String lstrStored = loTable.get("db_postgresql/db_pwd_postgresql");
		assertNotEquals("secret", lstrStored);
		OCCrypto loCrypto = OCCrypto.getInstance();
		// Base64-decoding the stored value and decrypting it with the OCCrypto key gives back
		// "secret".
		assertEquals("secret", new String(loCrypto.decrypt(Base64.getDecoder().decode(lstrStored), loCrypto.getKey())));
	}
}
