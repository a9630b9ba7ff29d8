package de.eltevio.planout.poServer.report.jasper.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.reporter.POReportParameterInfo;

import org.junit.jupiter.api.Test;

/**
 * A report description whose widget lacks its class entry: the report is still read with its
 * header, the bad widget is only logged.
 */
class POReporterXMLParserTest {

	@Test
	void widgetWithoutClassKeepsTheReportHeader() {
		// The widget has a reportKey param but no class entry.
		String lstrXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<report>\n"
				+ "	<header>\n"
				+ "		<reportName>Projektvorgaenge</reportName>\n"
				+ "		<reportDescription>Vorgaenge der gewaehlten Projekte</reportDescription>\n"
				+ "	</header>\n"
				+ "	<widget>\n"
				+ "		<param name=\"reportKey\">tasks</param>\n"
				+ "	</widget>\n"
				+ "</report>\n";

		// parseFile takes the XML text itself.
		POReportParameterInfo loInfo = new POReporterXMLParser().parseFile(lstrXML);

		assertTrue(loInfo.hasHeader());
		assertEquals("Projektvorgaenge", loInfo.getHeader().mstrReportName);
		// The widget without a class is dropped; the header is still parsed and no exception
		// reaches the caller.
		assertEquals(0, loInfo.getWidgets().size());
	}
}
