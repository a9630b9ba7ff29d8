/*
 * Drives the universal XML interface end to end in a Spring context built from
 * POServerServicesTestConfig; setUp first imports the user anna. Each test feeds PLANOUT documents
 * to runImport of the client access. It reads the outcome back through the exports of
 * IPOUniversalInterface (evaluated with XPath through x), through other managers' buffers, and
 * through plain JDBC on T_TASK. Several tests take an export, edit it as text and import it again,
 * so import and export must agree on element names. Those tests also rely on EXTERNAL_ID finding
 * the existing rows. The context is closed after every test.
 */
package de.eltevio.server.universalinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.server.POServerServicesTestConfig;
import de.eltevio.server.calendarmanager.IPOCalendarManager;
import de.eltevio.server.resourcemanager.IPOResourceManager;
import de.eltevio.server.search.IPOObjectSearch;
import de.eltevio.server.search.POProjectSearchShortInfo;
import de.eltevio.server.usermanager.IPOUsermanager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.w3c.dom.Document;

class POUniversalInterfaceTest {

	/**
	 * The login anna is what the project documents name as RESPONSIBLE, so this import has to run
	 * before any project import.
	 */
	private static final String USERS = "<PLANOUT><USERS><USER><EXTERNAL_ID>U-1</EXTERNAL_ID><LOGIN_NAME>anna</LOGIN_NAME>"
			+ "<SHORT_NAME>Anna</SHORT_NAME><PASSWORD>geheim</PASSWORD><ACTIVE>true</ACTIVE></USER></USERS></PLANOUT>";

	/**
	 * pbWithTaskB adds task T-B with T-A as its predecessor (relation EA), and pbDelete adds
	 * DELETE_UNTRANSFERRED_CHILDREN. So project("Neubau Halle", true, false) gives two tasks,
	 * while project(name, false, true) gives one task plus the request to drop the others. Dates
	 * use the local form without a zone, and the export is expected to give them back unchanged.
	 */
	private static String project(String pstrLongName, boolean pbWithTaskB, boolean pbDelete) {
		return "<PLANOUT><PROJECTS><PROJECT><EXTERNAL_ID>P-1</EXTERNAL_ID><SHORT_NAME>Bau</SHORT_NAME><LONG_NAME>" + pstrLongName
				+ "</LONG_NAME><TASK_TYPE>Intern</TASK_TYPE><STATUS>3</STATUS><RESPONSIBLE>anna</RESPONSIBLE>"
				+ "<STARTDATE_TARGET>2026-03-02T08:00:00.000</STARTDATE_TARGET><ENDDATE_TARGET>2026-03-20T17:00:00.000</ENDDATE_TARGET>"
				+ (pbDelete ? "<DELETE_UNTRANSFERRED_CHILDREN>true</DELETE_UNTRANSFERRED_CHILDREN>" : "")
				+ "<TASK><EXTERNAL_ID>T-A</EXTERNAL_ID><SHORT_NAME>Planung</SHORT_NAME><SORT_NR>1</SORT_NR>"
				+ "<STARTDATE_TARGET>2026-03-02T08:00:00.000</STARTDATE_TARGET><ENDDATE_TARGET>2026-03-06T17:00:00.000</ENDDATE_TARGET></TASK>"
				+ (pbWithTaskB ? "<TASK><EXTERNAL_ID>T-B</EXTERNAL_ID><SHORT_NAME>Ausfuehrung</SHORT_NAME><SORT_NR>2</SORT_NR>"
						+ "<STARTDATE_TARGET>2026-03-09T08:00:00.000</STARTDATE_TARGET><ENDDATE_TARGET>2026-03-20T17:00:00.000</ENDDATE_TARGET>"
						+ "<PREDECESSOR><EXTERNAL_ID>T-A</EXTERNAL_ID><RELATION_TYPE>EA</RELATION_TYPE></PREDECESSOR></TASK>" : "")
				+ "</PROJECT></PROJECTS></PLANOUT>";
	}

	private AnnotationConfigApplicationContext moCtx;
	private IPOUniversalInterface moInterface;
	private IPOUniversalInterfaceClientAccess moClientAccess;
	private final XPath moXPath = XPathFactory.newInstance().newXPath();

	@BeforeEach
	void setUp() throws Exception {
		moCtx = new AnnotationConfigApplicationContext(POServerServicesTestConfig.class);
		// The interface is fetched by its bean name, the client access by type. Spring's getBean
		// by type fails unless exactly one bean of that type exists.
		moInterface = (IPOUniversalInterface) moCtx.getBean("POUniversalInterface");
		moClientAccess = moCtx.getBean(IPOUniversalInterfaceClientAccess.class);
		moClientAccess.runImport(USERS);
	}

	@AfterEach
	void tearDown() {
		moCtx.close();
	}

	/**
	 * XPath.evaluate returns a string value: the first matching node's text, "" when nothing
	 * matches, and a count() result as a number without a fraction, such as "2".
	 */
	private String x(Document poDoc, String pstrPath) throws Exception {
		return moXPath.evaluate(pstrPath, poDoc);
	}

	@Test
	void importedUserLogsInAndIsExportedWithoutPassword() throws Exception {
		// The password comes first, then the login name; false means administrator rights are not
		// required.
		assertTrue(moCtx.getBean(IPOUsermanager.class).checkPassword("geheim", "anna", false));
		Document loDoc = moInterface.exportUsersByExternalID(Collections.singletonList("U-1"));
		assertEquals("anna", x(loDoc, "/PLANOUT/USERS/USER/LOGIN_NAME"));
		// A count of "0" means the export leaves out the PASSWORD element altogether, not just its
		// value.
		assertEquals("0", x(loDoc, "count(//PASSWORD)"));
	}

	@Test
	void projectImportExportRoundTripAndUpdate() throws Exception {
		moClientAccess.runImport(project("Neubau Halle", true, false));

		Document loDoc = moInterface.exportProjects(Collections.singletonList("P-1"));
		assertEquals("Neubau Halle", x(loDoc, "/PLANOUT/PROJECTS/PROJECT/LONG_NAME"));
		// a new project without PROJECT_STATUS starts at the client's neutral admin status 1
		assertEquals("1", x(loDoc, "/PLANOUT/PROJECTS/PROJECT/PROJECT_STATUS"));
		assertEquals("anna", x(loDoc, "/PLANOUT/PROJECTS/PROJECT/RESPONSIBLE"));
		assertEquals("2", x(loDoc, "count(/PLANOUT/PROJECTS/PROJECT/TASK)"));
		// TASK[1] is the first TASK child in document order; the assertion expects Planung, the
		// task with SORT_NR 1, there.
		assertEquals("Planung", x(loDoc, "/PLANOUT/PROJECTS/PROJECT/TASK[1]/SHORT_NAME"));
		assertEquals("T-A", x(loDoc, "/PLANOUT/PROJECTS/PROJECT/TASK[EXTERNAL_ID='T-B']/PREDECESSOR/EXTERNAL_ID"));
		// The start of T-B comes back with exactly the text it was imported with, so import and
		// export do not shift it by a zone.
		assertEquals("2026-03-09T08:00:00.000", x(loDoc, "/PLANOUT/PROJECTS/PROJECT/TASK[EXTERNAL_ID='T-B']/STARTDATE_TARGET"));
		// The internal ID is kept as text so that the project can later be addressed by its
		// database key instead of P-1.
		String lstrID = x(loDoc, "/PLANOUT/PROJECTS/PROJECT/INTERNAL_ID");
		// a new task gets the planning client's Exchange type, an updated one keeps its own
		JdbcTemplate loJdbc = new JdbcTemplate(moCtx.getBean(DataSource.class));
		String lstrType = "select EXCHANGE_TYPE from T_TASK where EXTERNAL_ID = ?";
		// T-B was created by this import and so carries "task". T-A is then set to "appointment"
		// by SQL, so that the next import can show an update leaves the type alone.
		assertEquals("task", loJdbc.queryForObject(lstrType, String.class, "T-B"));
		loJdbc.update("update T_TASK set EXCHANGE_TYPE = ? where EXTERNAL_ID = ?", "appointment", "T-A");

		// the same external ID updates the project; untransferred tasks go when asked
		moClientAccess.runImport(project("Neubau Halle 2", false, true).replace("<STATUS>", "<PROJECT_STATUS>2</PROJECT_STATUS><STATUS>"));
		Document loDoc2 = moInterface.exportProjects(Arrays.asList(Long.valueOf(lstrID)));
		assertEquals(lstrID, x(loDoc2, "/PLANOUT/PROJECTS/PROJECT/INTERNAL_ID"));
		assertEquals("2", x(loDoc2, "/PLANOUT/PROJECTS/PROJECT/PROJECT_STATUS"));
		assertEquals("Neubau Halle 2", x(loDoc2, "/PLANOUT/PROJECTS/PROJECT/LONG_NAME"));
		// Only T-A remains, because T-B was not in the document, and T-A still has the
		// "appointment" set by SQL.
		assertEquals("1", x(loDoc2, "count(/PLANOUT/PROJECTS/PROJECT/TASK)"));
		assertEquals("appointment", loJdbc.queryForObject(lstrType, String.class, "T-A"));

		// Of the five ID lists, only the fourth (project IDs) is given here. The text must hold
		// the task Planung and nothing of the deleted Ausfuehrung.
		String lstrAll = moClientAccess.exportAllData(null, null, null, Arrays.asList(Long.valueOf(lstrID)), null);
		assertTrue(lstrAll.contains("<SHORT_NAME>Planung</SHORT_NAME>"));
		assertFalse(lstrAll.contains("Ausfuehrung"));
	}

	@Test
	void otherObjectsAreExportedWithTheirColumns() throws Exception {
		// The company is written straight through the DAO, not through an XML import.
		// updateCreationFields("tester") supplies CREATEDBY, and writeObject returns the stored
		// object whose ID the export uses.
		POResourceCompany loComp = new POResourceCompany();
		loComp.setShortName("Firma");
		loComp.setExternalID("C-7");
		loComp.getCommonDataProps().updateCreationFields("tester");
		loComp = moCtx.getBean(IPOUniversalInterfaceDAO.class).writeObject(loComp);

		Document loDoc = moInterface.exportResourceCompanies(Collections.singletonList(loComp.getID()));
		assertEquals(String.valueOf(loComp.getID()), x(loDoc, "/PLANOUT/RESOURCE_COMPANIES/RESOURCE_COMPANY/INTERNAL_ID"));
		assertEquals("Firma", x(loDoc, "/PLANOUT/RESOURCE_COMPANIES/RESOURCE_COMPANY/SHORT_NAME"));
		assertEquals("C-7", x(loDoc, "/PLANOUT/RESOURCE_COMPANIES/RESOURCE_COMPANY/EXTERNAL_ID"));
		assertEquals("tester", x(loDoc, "/PLANOUT/RESOURCE_COMPANIES/RESOURCE_COMPANY/CREATEDBY"));
		// The export carries exactly one UPDATEDBY element, although the company was never updated
		// after creation.
		assertEquals("1", x(loDoc, "count(/PLANOUT/RESOURCE_COMPANIES/RESOURCE_COMPANY/UPDATEDBY)"));
	}

	@Test
	void importedProjectIsFoundByProjectSearch() throws Exception {
		moClientAccess.runImport(project("Neubau Halle", true, false));

		List<POProjectSearchShortInfo> loInfos = moCtx.getBean(IPOObjectSearch.class).getProjectShortInfos();
		// Exactly one project must be found, so the search must see no project other than the
		// imported P-1.
		assertEquals(1, loInfos.size());
		POProjectSearchShortInfo loInfo = loInfos.get(0);
		assertEquals("Bau", loInfo.getShortName());
		assertEquals("Intern", loInfo.getTaskType());
		// The imported STATUS 3 is what the search reports as control status; PROJECT_STATUS is a
		// separate field.
		assertEquals(3, loInfo.getControlStatus());
		// RESPONSIBLE is imported as a login name and reported as that user's ID.
		assertEquals(moCtx.getBean(IPOUsermanager.class).getIDByLoginName("anna"), loInfo.getResponsible());
		assertNotNull(loInfo.getStart());
		assertTrue(loInfo.getStart().before(loInfo.getEnd()));
	}

	/**
	 * One company, one calendar with a working Monday and a non-working Saturday, and one
	 * resource. The import names are DATE_DESCRIPTION and HOURLY_WAGA_RATE; the export answers
	 * with DATE_DESC and HOURLY_WAGE_RATE.
	 */
	private static final String RESOURCES = "<PLANOUT><RESOURCE_COMPANIES><RESOURCE_COMPANY><EXTERNAL_ID>C-1</EXTERNAL_ID><SHORT_NAME>Bau GmbH</SHORT_NAME>"
			+ "</RESOURCE_COMPANY></RESOURCE_COMPANIES>"
			+ "<CALENDARS><CALENDAR><EXTERNAL_ID>K-1</EXTERNAL_ID><SHORT_NAME>Bau</SHORT_NAME>"
			+ "<T_CAL><CALENDAR_DATE>2027-03-01</CALENDAR_DATE><DAY_NAME>Mo</DAY_NAME><IS_WORKING_DAY>true</IS_WORKING_DAY><WORKDAY_NUMBER>1</WORKDAY_NUMBER></T_CAL>"
			+ "<T_CAL><CALENDAR_DATE>2027-03-06</CALENDAR_DATE><DAY_NAME>Sa</DAY_NAME><IS_WORKING_DAY>false</IS_WORKING_DAY><DATE_DESCRIPTION>Samstag</DATE_DESCRIPTION></T_CAL>"
			+ "</CALENDAR></CALENDARS>"
			+ "<RESOURCES><RESOURCE><EXTERNAL_ID>R-1</EXTERNAL_ID><SHORT_NAME>Kran</SHORT_NAME><DEFAULT_CAPACITY>480</DEFAULT_CAPACITY>"
			+ "<CAPACITY_MONDAY>480</CAPACITY_MONDAY><CAPACITY_SATURDAY>0</CAPACITY_SATURDAY><COST_SECTION>K100</COST_SECTION>"
			+ "<HOURLY_WAGA_RATE>85.5</HOURLY_WAGA_RATE><ACTIVE>true</ACTIVE></RESOURCE></RESOURCES></PLANOUT>";

	@Test
	void resourcesCompaniesAndCalendarsImportAndTheirExportImportsAgain() throws Exception {
		moClientAccess.runImport(RESOURCES);
		Document loCal = moInterface.exportWorkcalendarByExternalID(Collections.singletonList("K-1"));
		assertEquals("2", x(loCal, "count(/PLANOUT/CALENDARS/CALENDAR/T_CAL)"));
		// The Saturday's description, imported as DATE_DESCRIPTION, is read back under DATE_DESC.
		assertEquals("Samstag", x(loCal, "/PLANOUT/CALENDARS/CALENDAR/T_CAL[IS_WORKING_DAY='false']/DATE_DESC"));
		Document loRes = moInterface.exportResourcesByExternalIDs(Collections.singletonList("R-1"));
		assertEquals("K100", x(loRes, "/PLANOUT/RESOURCES/RESOURCE/COST_SECTION"));
		// The rate imported under HOURLY_WAGA_RATE comes back under HOURLY_WAGE_RATE with the
		// value "85.5" unchanged.
		assertEquals("85.5", x(loRes, "/PLANOUT/RESOURCES/RESOURCE/HOURLY_WAGE_RATE"));
		assertEquals("480", x(loRes, "/PLANOUT/RESOURCES/RESOURCE/CAPACITY_MONDAY"));
		String lstrID = x(loRes, "/PLANOUT/RESOURCES/RESOURCE/INTERNAL_ID");
		// imported objects carry their creation fields, calendar and company are known to their managers
		assertEquals("SYSTEM", x(loRes, "/PLANOUT/RESOURCES/RESOURCE/CREATEDBY"));
		Document loComp = moInterface.exportResourceCompaniesByExternalIDs(Collections.singletonList("C-1"));
		assertEquals("SYSTEM", x(loComp, "/PLANOUT/RESOURCE_COMPANIES/RESOURCE_COMPANY/CREATEDBY"));
		assertEquals("SYSTEM", x(loCal, "/PLANOUT/CALENDARS/CALENDAR/CREATEDBY"));
		// The calendar manager's map is keyed by internal ID. The imported calendar must already
		// be in it with both days, without any reload by the test.
		PO2WorkCalendar2 loBuffered = moCtx.getBean(IPOCalendarManager.class).getAllWorkCalendarsMap().get(Long.valueOf(x(loCal, "/PLANOUT/CALENDARS/CALENDAR/INTERNAL_ID")));
		assertEquals("Bau", loBuffered.getShortName());
		assertEquals(2, loBuffered.getWorkCalendarDays().size());
		assertEquals("Bau GmbH", moCtx.getBean(IPOResourceManager.class).getAllResourceCompanysMap().get(Long.valueOf(x(loComp, "//RESOURCE_COMPANY/INTERNAL_ID"))).getShortName());

		// the export, changed, imports again onto the same rows
		String lstrExport = moClientAccess.exportAllData(null, null, Collections.singletonList(Long.valueOf(lstrID)), null, null)
				.replace("<COST_SECTION>K100</COST_SECTION>", "<COST_SECTION>K200</COST_SECTION>");
		moClientAccess.runImport(lstrExport);
		loRes = moInterface.exportResourcesByExternalIDs(Collections.singletonList("R-1"));
		assertEquals(lstrID, x(loRes, "/PLANOUT/RESOURCES/RESOURCE/INTERNAL_ID"));
		assertEquals("K200", x(loRes, "/PLANOUT/RESOURCES/RESOURCE/COST_SECTION"));
		// Importing the calendar's own export must not add days, so the count of T_CAL stays 2.
		moClientAccess.runImport(moClientAccess.exportAllData(null, Collections.singletonList(Long.valueOf(x(loCal, "/PLANOUT/CALENDARS/CALENDAR/INTERNAL_ID"))), null, null, null));
		assertEquals("2", x(moInterface.exportWorkcalendarByExternalID(Collections.singletonList("K-1")), "count(/PLANOUT/CALENDARS/CALENDAR/T_CAL)"));

		// DELETE_ALL: the companies the document does not name go
		List<Long> loFirstIDs = Arrays.asList(1L, 2L, 3L, 4L, 5L);
		assertEquals("1", x(moInterface.exportResourceCompanies(loFirstIDs), "count(//RESOURCE_COMPANY[EXTERNAL_ID='C-1'])"));
		// With DELETE_ALL inside RESOURCE_COMPANIES, C-1 is removed because the document does not
		// name it, and C-2 is created.
		moClientAccess.runImport("<PLANOUT><RESOURCE_COMPANIES><DELETE_ALL>true</DELETE_ALL><RESOURCE_COMPANY><EXTERNAL_ID>C-2</EXTERNAL_ID>"
				+ "<SHORT_NAME>Neu</SHORT_NAME></RESOURCE_COMPANY></RESOURCE_COMPANIES></PLANOUT>");
		Document loComps = moInterface.exportResourceCompanies(loFirstIDs);
		assertEquals("0", x(loComps, "count(//RESOURCE_COMPANY[EXTERNAL_ID='C-1'])"));
		assertEquals("1", x(loComps, "count(//RESOURCE_COMPANY[EXTERNAL_ID='C-2'])"));
	}

	@Test
	void tasksImportTheirResourceAssignmentsAndDropUntransferredOnes() throws Exception {
		// A second resource, R-2 (Bagger), without capacities is inserted after R-1 in the same
		// document.
		moClientAccess.runImport(RESOURCES.replace("</RESOURCE></RESOURCES>", "</RESOURCE><RESOURCE><EXTERNAL_ID>R-2</EXTERNAL_ID><SHORT_NAME>Bagger</SHORT_NAME>"
				+ "<ACTIVE>true</ACTIVE></RESOURCE></RESOURCES>"));
		String lstrTask = "<TASK><EXTERNAL_ID>T-A</EXTERNAL_ID><SHORT_NAME>Planung</SHORT_NAME>"
				+ "<STARTDATE_TARGET>2026-03-02T08:00:00.000</STARTDATE_TARGET><ENDDATE_TARGET>2026-03-06T17:00:00.000</ENDDATE_TARGET><TASK_RESOURCES>";
		String lstrKran = "<TASK_RESOURCE><RESOURCE>R-1</RESOURCE><DISPATCH_EXCLUSIVE>true</DISPATCH_EXCLUSIVE><MAIN_RESOURCE>true</MAIN_RESOURCE></TASK_RESOURCE>";
		String lstrBagger = "<TASK_RESOURCE><RESOURCE>R-2</RESOURCE><DISPATCH_MODE>2</DISPATCH_MODE></TASK_RESOURCE>";
		// replaceFirst with the greedy ".*" replaces the only TASK of the one-task project. The
		// new T-A carries two TASK_RESOURCES that name resources by their EXTERNAL_ID.
		moClientAccess.runImport(project("Bau", false, false).replaceFirst("<TASK>.*</TASK>", lstrTask + lstrKran + lstrBagger + "</TASK_RESOURCES></TASK>"));
		Document loDoc = moInterface.exportProjects(Collections.singletonList("P-1"));
		assertEquals("2", x(loDoc, "count(//TASK[EXTERNAL_ID='T-A']/TASK_RESOURCES/TASK_RESOURCE)"));
		assertEquals("true", x(loDoc, "//TASK_RESOURCE[RESOURCE='R-1']/DISPATCH_EXCLUSIVE"));
		// MAIN_RESOURCE on import comes back as IS_MAIN_RESOURCE on export.
		assertEquals("true", x(loDoc, "//TASK_RESOURCE[RESOURCE='R-1']/IS_MAIN_RESOURCE"));
		assertEquals("2", x(loDoc, "//TASK_RESOURCE[RESOURCE='R-2']/DISPATCH_MODE"));

		// the export imports again; with DELETE_UNTRANSFERRED_RESOURCES only the named assignment stays
		moClientAccess.runImport(moClientAccess.exportAllData(null, null, null, Collections.singletonList(Long.valueOf(x(loDoc, "//PROJECT/INTERNAL_ID"))), null));
		assertEquals("2", x(moInterface.exportProjects(Collections.singletonList("P-1")), "count(//TASK_RESOURCE)"));
		// DELETE_UNTRANSFERRED_RESOURCES goes inside PROJECT ahead of TASK; "<TASK_RESOURCES>"
		// does not match "<TASK>", so only one spot is replaced. With only R-1 named, the R-2
		// assignment is removed.
		moClientAccess.runImport(project("Bau", false, false).replaceFirst("<TASK>.*</TASK>", lstrTask + lstrKran + "</TASK_RESOURCES></TASK>")
				.replace("<TASK>", "<DELETE_UNTRANSFERRED_RESOURCES>true</DELETE_UNTRANSFERRED_RESOURCES><TASK>"));
		loDoc = moInterface.exportProjects(Collections.singletonList("P-1"));
		assertEquals("1", x(loDoc, "count(//TASK_RESOURCE)"));
		assertEquals("R-1", x(loDoc, "//TASK_RESOURCE/RESOURCE"));
	}
}
