/*
 * Tests range lookup and optimistic locking of POProjectManagerDAO. Before each test, setUp builds
 * a new context on the services' test configuration and imports PROJECT through the universal
 * interface client access. It then creates the DAO with autowiring and looks up the imported
 * project's id. tearDown closes that context after each test.
 */
package de.eltevio.server.projectmanager;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.server.POServerServicesTestConfig;
import de.eltevio.server.universalinterface.IPOUniversalInterfaceClientAccess;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Date;

import javax.persistence.NoResultException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The project DAO on the services' Derby database, with one project imported through the universal
 * interface (a task from 2 to 20 March 2026).
 */
class POProjectManagerDAOTest {

	/**
	 * One project P-1 with one task T-A spanning 2 to 20 March 2026.
	 */
	private static final String PROJECT = "<PLANOUT><PROJECTS><PROJECT><EXTERNAL_ID>P-1</EXTERNAL_ID><SHORT_NAME>Bau</SHORT_NAME>"
			+ "<STARTDATE_TARGET>2026-03-02T08:00:00.000</STARTDATE_TARGET><ENDDATE_TARGET>2026-03-20T17:00:00.000</ENDDATE_TARGET>"
			+ "<TASK><EXTERNAL_ID>T-A</EXTERNAL_ID><SHORT_NAME>Planung</SHORT_NAME>"
			+ "<STARTDATE_TARGET>2026-03-02T08:00:00.000</STARTDATE_TARGET><ENDDATE_TARGET>2026-03-20T17:00:00.000</ENDDATE_TARGET></TASK>"
			+ "</PROJECT></PROJECTS></PLANOUT>";

	private AnnotationConfigApplicationContext moCtx;
	private IPOProjectManagerDAO moDAO;
	private long mlProjectID;

	@BeforeEach
	void setUp() throws Exception {
		moCtx = new AnnotationConfigApplicationContext(POServerServicesTestConfig.class);
		moCtx.getBean(IPOUniversalInterfaceClientAccess.class).runImport(PROJECT);
		// createBean autowires a POProjectManagerDAO that is not registered as a bean of the
		// context.
		moDAO = moCtx.getAutowireCapableBeanFactory().createBean(POProjectManagerDAO.class);
		mlProjectID = moDAO.getProjectIDByExternalID("P-1");
	}

	@AfterEach
	void tearDown() {
		moCtx.close();
	}

	@Test
	void aTaskSpanningTheWholeRangeShowsItsProject() throws Exception {
		// The range from 10 to 12 March, given as epoch days, lies inside the task's span from 2
		// to 20 March. The project must be found even though its task neither starts nor ends in
		// that range.
		assertTrue(moDAO.getProjectsInRange(LocalDate.of(2026, 3, 10).toEpochDay(), LocalDate.of(2026, 3, 12).toEpochDay()).contains(mlProjectID));
	}

	@Test
	void aProjectChangedSinceItWasReadIsRefused() throws Exception {
		PO2Project2 loRead = moDAO.getProjects(Collections.<Number>singletonList(mlProjectID)).iterator().next();
		// Moves the read UPDATEDON back one minute, so it no longer matches the stored value and
		// the check must throw NoResultException.
		loRead.getCommonDataProps().setUpdatedOn(new Date(loRead.getCommonDataProps().getUpdatedOn().getTime() - 60000L));
		assertThrows(NoResultException.class, () -> moDAO.checkOptimisticLocking(Collections.singleton(loRead)));
	}
}
