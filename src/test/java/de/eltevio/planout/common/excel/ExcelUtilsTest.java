/*
 * Exercises three read helpers of the Excel import on in-memory data. One finds an element by its
 * EXTERNAL_ID among elements of one tag. One counts the used rows of a sheet even when leading
 * cells of a row were never created. One reads a cell range whose cells hold formulas. The
 * workbooks use the binary format of HSSFWorkbook and are closed by try-with-resources.
 */
package de.eltevio.planout.common.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Reading helpers of the Excel import.
 */
class ExcelUtilsTest {

	@Test
	void findsTheTaskWhoseExternalIdMatchesAfterAnotherTask() throws Exception {
		// A document with two TASK elements, with external IDs 1 and 2.
		Document loDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
				"<PROJECT><TASK><EXTERNAL_ID>1</EXTERNAL_ID></TASK><TASK><EXTERNAL_ID>2</EXTERNAL_ID></TASK></PROJECT>")));
		Element loSecond = (Element) loDoc.getElementsByTagName("TASK").item(1);

		// assertSame requires the very element from the document. Matching the second task shows
		// the search goes past a first task that does not match.
		assertSame(loSecond, ExcelUtils.getNodeByExternalID(loDoc.getDocumentElement(), "2", "TASK"));
	}

	@Test
	void lastLineCountsARowWithANeverWrittenCell() throws Exception {
		try (Workbook loWb = new HSSFWorkbook()) {
			Sheet loSheet = loWb.createSheet("Projekt");
			loSheet.createRow(0).createCell(0).setCellValue("Name");
			// row 1 has a value in column C only, columns A and B were never written
			loSheet.createRow(1).createCell(2).setCellValue("Task 1");

			// The expected 2 counts rows 0 and 1, although POI returns null for the never-created
			// cells A2 and B2.
			assertEquals(2, ExcelUtils.getLastLine(new POToExcelMapping(), loSheet));
		}
	}

	@Test
	void readsTheTextAndNumberResultsOfFormulas() throws Exception {
		try (Workbook loWb = new HSSFWorkbook()) {
			Sheet loSheet = loWb.createSheet("Projekt");
			Row loRow = loSheet.createRow(0);
			// One formula yields text and one yields a number. The helper must read their results,
			// not the formula text.
			loRow.createCell(0).setCellFormula("\"Rohbau\"");
			loRow.createCell(1).setCellFormula("2*21");

			// Each cell's value is followed by a space: "Rohbau " from A1, then 42 from 2 × 21,
			// written without decimals, and a space.
			assertEquals("Rohbau 42 ", ExcelUtils.getData(loSheet, "dd.MM.yyyy", "A1:B1", "SHORT_NAME"));
			// The cell is still a formula cell after reading, so the read did not replace the
			// formula with its value.
			assertEquals(CellType.FORMULA, loRow.getCell(0).getCellType());
		}
	}
}
