/*
 * Checks, on the in-memory test database, that saving a user's properties replaces that user's
 * earlier rows and leaves other users' rows alone.
 */
package de.eltevio.server.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.dataObject.POUserProperty2;
import de.eltevio.server.POServerServicesTestConfig;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The user properties of the property DAO on the in-memory database of POServerServicesTestConfig.
 */
class POServerMainDAOTest {

	@Test
	void savingUserPropertiesReplacesTheRowsOfThatUser() throws Exception {
		// Builds the context from the test configuration plus POServerMainDAO itself;
		// try-with-resources closes it.
		try(AnnotationConfigApplicationContext loCtx = new AnnotationConfigApplicationContext(POServerServicesTestConfig.class, POServerMainDAO.class)) {
			IPOAbstractServerDAO loDao = loCtx.getBean(IPOAbstractServerDAO.class);
			loDao.saveUserProperties(List.of(property(2, 7, "A4")));
			loDao.saveUserProperties(List.of(property(1, 7, "A4")));
			// User 1 saves property 7 twice, first A4 and then A3. Only one row remains, holding
			// A3, while user 2's A4 row stays untouched.
			loDao.saveUserProperties(List.of(property(1, 7, "A3")));

			List<POUserProperty2> loProps = loDao.getUserProperties(1);
			assertEquals(1, loProps.size());
			assertEquals("A3", loProps.get(0).getValue());
			assertEquals(1, loDao.getUserProperties(2).size());
		}
	}

	/**
	 * Builds a property row from only the user, property and value.
	 */
	private static POUserProperty2 property(long plUser, long plProperty, String pstrValue) {
		POUserProperty2 loProp = new POUserProperty2();
		loProp.setUserFK(plUser);
		loProp.setPropertyFK(plProperty);
		loProp.setValue(pstrValue);
		return loProp;
	}
}
