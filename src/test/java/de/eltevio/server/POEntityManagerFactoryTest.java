package de.eltevio.server;

import static org.junit.jupiter.api.Assertions.assertThrows;

import de.eltevio.planout.common.DB.PODBDataPostgreSQL;
import de.eltevio.planout.common.Visualisierung.JPOIniInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.util.Dictionary;

import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceException;

import org.junit.jupiter.api.Test;

/**
 * The server's JPA factory on the database chosen at the start.
 */
class POEntityManagerFactoryTest {

	@Test
	void anUnreachableDatabaseGivesEntityManagersThatFailWithTheCause() throws Exception {
		JPOInterface loApp = new JPOInterface(null);
		// the connect data as the server ini has them, with nobody listening on the port
		loApp.setDBData(new PODBDataPostgreSQL(loApp, new JPOIniInterface(loApp, "server", "table")) {
			@Override
			public void initIniMap(JPOIniInterface poIniSink, Dictionary<String, String> poMap) {
			}
		});
		loApp.writeIniMap("db_host_postgresql", "127.0.0.1");
		loApp.writeIniMap("db_port_postgresql", String.valueOf(POServerStartTest.freePort()));
		loApp.writeIniMap("db_database_postgresql", "planout");
		loApp.writeIniMap("db_user_postgresql", "planout");
		loApp.writeIniMap("db_pwd_postgresql", "planout");
		POEntityManagerFactory loFactory = new POEntityManagerFactory();
		loFactory.setPersistenceUnitName("planout");

		// the server context still starts (the DB configuration page must stay reachable), but a
		// call that needs the database fails with the cause instead of a null entity manager
		EntityManagerFactory loEmf = loFactory.createNativeEntityManagerFactory();
		assertThrows(PersistenceException.class, () -> loEmf.createEntityManager());
	}
}
