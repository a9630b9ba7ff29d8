package de.eltevio.server.universalinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.server.POServerServicesTestConfig;
import de.eltevio.server.search.IPOObjectSearch;
import de.eltevio.server.search.POProjectSearchShortInfo;
import de.eltevio.server.usermanager.IPOUsermanager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.w3c.dom.Document;

class POUniversalInterfaceTest {

	private static final String USERS = "<PLANOUT><USERS><USER><EXTERNAL_ID>U-1</EXTERNAL_ID><LOGIN_NAME>anna</LOGIN_NAME>"
			+ "<SHORT_NAME>Anna</SHORT_NAME><PASSWORD>geheim</PASSWORD><ACTIVE>true</ACTIVE></USER></USERS></PLANOUT>";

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
		moInterface = (IPOUniversalInterface) moCtx.getBean("POUniversalInterface");
		moClientAccess = moCtx.getBean(IPOUniversalInterfaceClientAccess.class);
		moClientAccess.runImport(USERS);
	}

	@AfterEach
	void tearDown() {
		moCtx.close();
	}

	private String x(Document poDoc, String pstrPath) throws Exception {
		return moXPath.evaluate(pstrPath, poDoc);
	}

	@Test
	void importedUserLogsInAndIsExportedWithoutPassword() throws Exception {
		assertTrue(moCtx.getBean(IPOUsermanager.class).checkPassword("geheim", "anna", false));
		Document loDoc = moInterface.exportUsersByExternalID(Collections.singletonList("U-1"));
		assertEquals("anna", x(loDoc, "/PLANOUT/USERS/USER/LOGIN_NAME"));
		assertEquals("0", x(loDoc, "count(//PASSWORD)"));
	}

	@Test
	void projectImportExportRoundTripAndUpdate() throws Exception {
		moClientAccess.runImport(project("Neubau Halle", true, false));

		Document loDoc = moInterface.exportProjects(Collections.singletonList("P-1"));
		assertEquals("Neubau Halle", x(loDoc, "/PLANOUT/PROJECTS/PROJECT/LONG_NAME"));
		assertEquals("anna", x(loDoc, "/PLANOUT/PROJECTS/PROJECT/RESPONSIBLE"));
		assertEquals("2", x(loDoc, "count(/PLANOUT/PROJECTS/PROJECT/TASK)"));
		assertEquals("Planung", x(loDoc, "/PLANOUT/PROJECTS/PROJECT/TASK[1]/SHORT_NAME"));
		assertEquals("T-A", x(loDoc, "/PLANOUT/PROJECTS/PROJECT/TASK[EXTERNAL_ID='T-B']/PREDECESSOR/EXTERNAL_ID"));
		assertEquals("2026-03-09T08:00:00.000", x(loDoc, "/PLANOUT/PROJECTS/PROJECT/TASK[EXTERNAL_ID='T-B']/STARTDATE_TARGET"));
		String lstrID = x(loDoc, "/PLANOUT/PROJECTS/PROJECT/INTERNAL_ID");

		// the same external ID updates the project; untransferred tasks go when asked
		moClientAccess.runImport(project("Neubau Halle 2", false, true));
		Document loDoc2 = moInterface.exportProjects(Arrays.asList(Long.valueOf(lstrID)));
		assertEquals(lstrID, x(loDoc2, "/PLANOUT/PROJECTS/PROJECT/INTERNAL_ID"));
		assertEquals("Neubau Halle 2", x(loDoc2, "/PLANOUT/PROJECTS/PROJECT/LONG_NAME"));
		assertEquals("1", x(loDoc2, "count(/PLANOUT/PROJECTS/PROJECT/TASK)"));

		String lstrAll = moClientAccess.exportAllData(null, null, null, Arrays.asList(Long.valueOf(lstrID)), null);
		assertTrue(lstrAll.contains("<SHORT_NAME>Planung</SHORT_NAME>"));
		assertFalse(lstrAll.contains("Ausfuehrung"));
	}

	@Test
	void otherObjectsAreExportedWithTheirColumns() throws Exception {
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
		assertEquals("1", x(loDoc, "count(/PLANOUT/RESOURCE_COMPANIES/RESOURCE_COMPANY/UPDATEDBY)"));
	}

	@Test
	void importedProjectIsFoundByProjectSearch() throws Exception {
		moClientAccess.runImport(project("Neubau Halle", true, false));

		List<POProjectSearchShortInfo> loInfos = moCtx.getBean(IPOObjectSearch.class).getProjectShortInfos();
		assertEquals(1, loInfos.size());
		POProjectSearchShortInfo loInfo = loInfos.get(0);
		assertEquals("Bau", loInfo.getShortName());
		assertEquals("Intern", loInfo.getTaskType());
		assertEquals(3, loInfo.getControlStatus());
		assertEquals(moCtx.getBean(IPOUsermanager.class).getIDByLoginName("anna"), loInfo.getResponsible());
		assertNotNull(loInfo.getStart());
		assertTrue(loInfo.getStart().before(loInfo.getEnd()));
	}
}
