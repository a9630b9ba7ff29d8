/*
 * Connects through PODBInterfaceNativeDerbyEmbedded to an embedded Derby database in a temporary
 * directory, using ini values written into the shared JPOInterface, and checks what the first
 * connect created. It then connects a second time to see the rows left unchanged. Last, it gives
 * Hibernate the same database with validation on and every @Entity class found under de.eltevio.
 * The static directory is shared with the @AfterAll shutdown, which must build the same database
 * path.
 */
package de.eltevio.planout.common.DB;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.common.util.OCCrypto;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.server.PODerbyDialect;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;

import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * The first connect to an empty embedded Derby database creates the schema from
 * db/scripts/create_derby_server.sql; the entities validate against it and the administrator
 * row holds the password "admin" encrypted through OCCrypto.
 */
public class PODBCreateDatabaseStructureTest {

	@TempDir
	static Path moDir;

	@AfterAll
	static void shutdownDerby() {
		try {
			// only this database: a whole-system shutdown would unregister the driver for the tests after this one
			DriverManager.getConnection("jdbc:derby:" + new File(moDir.toFile(), "database").getAbsolutePath() + ";shutdown=true");
		} catch (SQLException ex) {
			// Derby answers a shutdown always with an exception
		}
	}

	@Test
	void schemaIsCreatedOnFirstConnectAndValidates() throws Exception {
		// Used only for Hibernate at the end; by then the database exists, so create=true just
		// opens it.
		String lstrUrl = "jdbc:derby:" + new File(moDir.toFile(), "database").getAbsolutePath() + ";create=true";
		// Reuses a JPOInterface an earlier test left behind, otherwise builds one with no
		// application extension.
		JPOInterface loInter = null != JPOInterface.getInstance() ? JPOInterface.getInstance() : new JPOInterface(null);
		Path loIniFile = Files.createFile(moDir.resolve("test.ini"));
		// The empty override leaves the ini values to the writeIniMap calls below.
		PODBDataDerbyServer loData = new PODBDataDerbyServer(loInter, new JPOIniInterface(loInter, loIniFile.toString(), "file")) {
			@Override
			public void initIniMap(JPOIniInterface poIniSink, Dictionary poMap) {
			}
		};
		// Same path as the one shutdownDerby closes; the keys carry the "_derby" suffix the Derby
		// data reads.
		loInter.writeIniMap("db_db_derby", new File(moDir.toFile(), "database").getAbsolutePath());
		loInter.writeIniMap("db_user_derby", "planout");
		loInter.writeIniMap("db_pwd_derby", "planout");
		loInter.writeIniMap("db_port_derby", "1528");
		loInter.writeIniMap("db_pwdsv_derby", "1");
		// The data object must be registered before the connect, which reads these values through
		// it.
		loInter.setDBData(loData);

		PODBInterfaceNativeDerbyEmbedded loDB = new PODBInterfaceNativeDerbyEmbedded();
		loDB.setDBData(loData);
		// getLastError is the failure message, so a failed connect shows why.
		assertTrue(loDB.connect("planout", "planout", 0, null, null), loDB.getLastError());
		Connection loCon = loDB.getConnection();
		try (Statement loStmt = loCon.createStatement()) {
			ResultSet loRS = loStmt.executeQuery("SELECT MAJOR, MINOR, PATCHLEVEL FROM T_VERSION");
			assertTrue(loRS.next());
			assertEquals("1.0.0", loRS.getInt(1) + "." + loRS.getInt(2) + "." + loRS.getInt(3));
			loRS = loStmt.executeQuery("SELECT PTS_PASSWORD, USER_ACTIV, IS_ADMIN FROM T_USER WHERE PTS_LOGIN_NAME = 'admin'");
			assertTrue(loRS.next());
			OCCrypto loCrypto = OCCrypto.getInstance();
			assertArrayEquals("admin".getBytes(), loCrypto.decrypt(loRS.getBytes(1), loCrypto.getKey()));
			assertEquals(1, loRS.getInt(2));
			assertEquals(1, loRS.getInt(3));
			loRS = loStmt.executeQuery("SELECT ACT_ID FROM T_ID WHERE TNAME_ID = 'T_USER'");
			assertTrue(loRS.next());
			assertEquals(2, loRS.getInt(1));
		}
		// Closed so the next connect runs its start-up checks again on a database that already has
		// tables.
		loDB.close();

		// a second connect finds the tables and leaves them as they are
		assertTrue(loDB.connect("planout", "planout", 0, null, null), loDB.getLastError());
		try (Statement loStmt = loDB.getConnection().createStatement()) {
			ResultSet loRS = loStmt.executeQuery("SELECT COUNT(*) FROM T_USER");
			assertTrue(loRS.next());
			// Still one user: the second connect did not run the create script again and add a
			// second admin.
			assertEquals(1, loRS.getInt(1));
		}
		loDB.close();

		// Hibernate (dialect of the Derby data, schema of the user) validates every entity
		Map<String, Object> loSettings = new HashMap<String, Object>();
		loSettings.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
		loSettings.put("hibernate.connection.url", lstrUrl);
		loSettings.put("hibernate.connection.username", "planout");
		loSettings.put("hibernate.connection.password", "planout");
		// Derby places tables created by user planout in schema PLANOUT, so validation has to look
		// there.
		loSettings.put("hibernate.default_schema", "planout");
		loSettings.put("hibernate.dialect", PODerbyDialect.class.getName());
		// "validate" only compares mappings with the existing tables and fails on a mismatch; it
		// never changes the schema.
		loSettings.put("hibernate.hbm2ddl.auto", "validate");
		StandardServiceRegistry loRegistry = new StandardServiceRegistryBuilder().applySettings(loSettings).build();
		MetadataSources loSources = new MetadataSources(loRegistry);
		// false turns off the default filters, so only classes annotated with @Entity are picked
		// up.
		ClassPathScanningCandidateComponentProvider loScanner = new ClassPathScanningCandidateComponentProvider(false);
		loScanner.addIncludeFilter(new AnnotationTypeFilter(Entity.class));
		int liEntities = 0;
		for (BeanDefinition loDef : loScanner.findCandidateComponents("de.eltevio")) {
			loSources.addAnnotatedClass(Class.forName(loDef.getBeanClassName()));
			liEntities++;
		}
		// Guards against a scan that finds nothing, which would let validation pass with no entity
		// checked.
		assertTrue(liEntities > 40, "entities found: " + liEntities);
		// Building the session factory runs the validation; closing it releases the connections.
		loSources.buildMetadata().buildSessionFactory().close();
		StandardServiceRegistryBuilder.destroy(loRegistry);
	}
}
