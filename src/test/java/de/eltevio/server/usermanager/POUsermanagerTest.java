/*
 * Saves three users under the dummy client in a fresh Spring context: anna (active), admin
 * (active, administrator) and weg (inactive). The tests check password checks and password changes
 * on them, and that login names stay unique. The context is closed after each test.
 */
package de.eltevio.server.usermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.server.POServerServicesTestConfig;
import de.eltevio.server.common.POBaseService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class POUsermanagerTest {

	private AnnotationConfigApplicationContext moCtx;
	private IPOUsermanager moUsermanager;

	@BeforeEach
	void setUp() throws Exception {
		moCtx = new AnnotationConfigApplicationContext(POServerServicesTestConfig.class);
		moUsermanager = moCtx.getBean(IPOUsermanager.class);
		moUsermanager.saveUser(POBaseService.DUMMY_CLIENT_ID, user("anna", "geheim", true, false));
		moUsermanager.saveUser(POBaseService.DUMMY_CLIENT_ID, user("admin", "root1", true, true));
		moUsermanager.saveUser(POBaseService.DUMMY_CLIENT_ID, user("weg", "alt", false, true));
	}

	@AfterEach
	void tearDown() {
		moCtx.close();
	}

	private static POSingleUser2 user(String pstrLogin, String pstrPwd, boolean pbActive, boolean pbAdmin) {
		POSingleUser2 loUser = new POSingleUser2();
		loUser.setLoginName(pstrLogin);
		loUser.setShortName(pstrLogin);
		loUser.setPassword(pstrPwd);
		loUser.setActiv(pbActive);
		loUser.setAdmin(pbAdmin);
		return loUser;
	}

	@Test
	void passwordCheckNeedsActiveUserRightPasswordAndAdminWhereAsked() throws Exception {
		// The arguments are password, login name, and whether administrator rights are required. A
		// correct password fails for an inactive user, and it fails for anna when rights are
		// required.
		assertTrue(moUsermanager.checkPassword("geheim", "anna", false));
		assertFalse(moUsermanager.checkPassword("falsch", "anna", false));
		assertFalse(moUsermanager.checkPassword("geheim", "anna", true), "not an administrator");
		assertTrue(moUsermanager.checkPassword("root1", "admin", true));
		assertFalse(moUsermanager.checkPassword("alt", "weg", false), "inactive user");
		assertFalse(moUsermanager.checkPassword("geheim", "niemand", false), "unknown user");
		// The inactive user is counted too, which gives 3.
		assertEquals(3, moUsermanager.getUserCount());
	}

	@Test
	void passwordChangeChecksOldPasswordAndLoginNamesStayUnique() throws Exception {
		// The codes seen are -1 for a wrong old password, -3 for an empty new one and 0 for
		// success. The failed attempts leave "geheim" in place, as the successful change after
		// them shows.
		assertEquals(-1, moUsermanager.changePassword("anna", "falsch", "neu"));
		assertEquals(-3, moUsermanager.changePassword("anna", "geheim", ""));
		assertEquals(0, moUsermanager.changePassword("anna", "geheim", "neu"));
		assertTrue(moUsermanager.checkPassword("neu", "anna", false));
		assertFalse(moUsermanager.checkPassword("geheim", "anna", false));

		// Saving a second user named anna throws POExpectedException and adds no user, so there
		// are still 3.
		assertThrows(POExpectedException.class, () -> moUsermanager.saveUser(POBaseService.DUMMY_CLIENT_ID, user("anna", "x", true, false)));
		assertEquals(3, moUsermanager.getAllSingleUsers().size());
	}
}
