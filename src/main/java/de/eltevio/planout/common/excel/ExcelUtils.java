package de.eltevio.planout.common.excel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tools for reading and evaluating excel files
 */
public class ExcelUtils {

	/**
	 * Returns true, if in the given sheet of a workbook, the current row is
	 * empty
	 * 
	 * @param wb
	 *            A workbook
	 * @param sheet
	 *            The name of the searched sheet
	 * @param row
	 *            The line which will be checked
	 * @return true, if all cells in the given line are empty
	 */
	public static boolean rowEmpty(Workbook wb, String sheet, int row) {
		// Throws a NullPointerException if the workbook has no sheet with this name; a missing row
		// counts as empty.
		Sheet loSheet = wb.getSheet(sheet);
		Row loRow = loSheet.getRow(row);
		if (loRow != null) {
			// getLastCellNum is one past the last cell index, and -1 for a row without cells, so
			// such a row also counts as empty.
			for (int x = 0; x < loRow.getLastCellNum(); x++) {
				Cell loCell = loSheet.getRow(row).getCell(x);
				if (loCell != null && loCell.getCellType() != CellType.BLANK)
					return false;
			}
		}
		return true;
	}

	/**
	 * Searches a given XML node and all its children for a field "EXTERNAL_ID"
	 * and returns the first node which includes the given value
	 * 
	 * If the given element includes a child of type "tagName" then the value of
	 * the field "EXTERNAL_ID" will be compared (case sensitive) with the one
	 * from parameter "extID" (even if childs of this element include the right
	 * value)
	 * 
	 * @param parent
	 *            Parent element which will be searched
	 * @param extID
	 *            Value of field "EXTERNAL_ID" which searched nodes should have
	 * @param tagName
	 *            Element name of searched nodes
	 * @return The XML node which is searched, regardless of if it has the exact
	 *         name or is a child of a node which has the name. If no node was
	 *         found, null will be returned
	 */
	public static Node getNodeByExternalID(Element parent, String extID, String tagName) {
		NodeList nl = parent.getElementsByTagName(tagName);
		for (int i = 0; i < nl.getLength(); i++) {
			// The matches are all descendants in document order, so an element is tested before
			// the elements below it. An element without an EXTERNAL_ID child throws a
			// NullPointerException.
			if (((Element) nl.item(i)).getElementsByTagName("EXTERNAL_ID").item(0).getTextContent()
					.equals(extID)) {
				return (nl.item(i));
			}
		}
		return null;
	}

	/**
	 * Method to get the "last" line inside a work sheet. Searching from the
	 * bottom, the first row whose last cell is not blank determines the
	 * result.
	 * 
	 * @param ProjectMapping - Definitions from INI file
	 * @param sheet - Work sheet to be searched for
	 * @return Number of the line after that row, or the last row number if no
	 *         such row was found
	 */
	public static int getLastLine(POToExcelMapping ProjectMapping, Sheet sheet) {
		int lastLine = sheet.getLastRowNum();

		// Row 0 is never checked; if every later row ends blank, the last row number itself is
		// returned.
		for (int y = lastLine; y > 0; y--) {
			int x;
			Row loRow = sheet.getRow(y);
			boolean breakLoop = true;
			if (loRow != null) {
				for (x = 0; x < loRow.getLastCellNum(); x++) {
					// Only the last cell decides breakLoop, because each pass overwrites it. A
					// missing cell inside an existing row counts as blank.
					switch (loRow.getCell(x) == null ? CellType.BLANK : loRow.getCell(x).getCellType()) {
					case BLANK:
						breakLoop = false;
						break;
					default:
						breakLoop = true;
						break;
					}
				}
				if (breakLoop) {
					// Returns the number of the row after the found one, e.g. 8 when row 7 ends
					// with a value.
					return y + 1;
				}
			}

		}

		return lastLine;
	}

	/**
	 * Get field values as they appears in the Excel file
	 * 
	 * @param sheet
	 *            The sheet which is initially used
	 * @param dateFormat
	 *            Format for any date in this file, with the given fields
	 * @param excelCell
	 *            A mapping of fields
	 * @param field
	 *            The field
	 * @return The value
	 */
	public static String getData(Sheet sheet, String dateFormat, String excelCell, String field) {
		try {
			String value = "";
			// Each part of a range such as "A1:B1" is read on its own, and the values are joined
			// with a trailing space each.
			for (int i = 0; i < excelCell.split(":").length; i++) {
				int[] index = ExcelUtils.translateExcelColumnNameIntoIndex(excelCell.split(":")[i]);
				Row loRow = sheet.getRow(index[1]);
				Cell loCell = loRow.getCell(index[0]);
				// A formula is evaluated with evaluateFormulaCell, which keeps the formula and
				// caches its result; that result is read by its type as a plain cell is.
				boolean lbFormula = loCell.getCellType() == CellType.FORMULA;
				// Check the cell type and format accordingly
				switch (lbFormula ? sheet.getWorkbook().getCreationHelper().createFormulaEvaluator()
						.evaluateFormulaCell(loCell) : loCell.getCellType()) {
				case NUMERIC:
					// The field name decides whether a number is treated as a date. Other numbers
					// are cut to int, so 3.7 becomes "3 ". A formula's date takes the file's date
					// format, with no space after it.
					if (field.contains("DATE")) {
						value += lbFormula ? formatDate(loCell.getDateCellValue(), dateFormat)
								: formatDate(loCell.getDateCellValue()) + " ";
					} else {
						value += (int) loCell.getNumericCellValue() + " ";
					}
					break;
				case STRING:
					value += loCell.getStringCellValue() + " ";
					break;
				case BOOLEAN:
					value += loCell.getBooleanCellValue() + " ";
					break;
				default:
					break;
				}
			}
			// Truncation counts the trailing space, so a value exactly at the limit loses its last
			// character only when a space was added after it.
			if (value.length() > getFieldsMaxLen(field, value.length())) {
				value = value.substring(0, getFieldsMaxLen(field, value.length()));
			}
			// Any failure, such as a missing row or cell, makes the whole result null.
			return formatDate(value, dateFormat);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Checks if a given String is a date and has the format given
	 * 
	 * @param value
	 *            String to check
	 * @param dateFormat
	 *            Format of any date in the file (used in string)
	 * @return true if the string contains a date which has the given format
	 */
	public static boolean isDate(String value, String dateFormat) {
		// Use a simple date format with the same format, the date should have
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			// SimpleDateFormat is lenient by default, so out-of-range values like month 13 roll
			// over and still count as dates. Only a leading part of the string has to parse.
			sdf.parse(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Formats a date string into the XML date pattern
	 * 
	 * @param date
	 *            The date that should be formatted
	 * @param dateFormat
	 *            Format of any date in the file (used in string)
	 * @return The date in String format
	 */
	public static String formatDate(String date, String dateFormat) {
		try {
			// Only strings that are dates in the given format are reformatted
			if (!isDate(date, dateFormat)) {
				return date;
			}
			// Milliseconds are always written as the literal ".000".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000");
			Date d = new SimpleDateFormat(dateFormat).parse(date);
			return sdf.format(d);
		} catch (Exception e) {
			// If any error occur, return the string unformatted
			e.printStackTrace();
			return date;
		}
	}

	/**
	 * Formats a date to use it as a string
	 * 
	 * @param date
	 *            The date which should be formatted
	 * @param dateFormat
	 *            Format of any date in the file (used in string)
	 * @return The date in string format
	 */
	public static String formatDate(Date date, String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(date);
	}

	/**
	 * Formats a date so it will be used in an XML file.
	 * 
	 * @param date
	 *            The date to format
	 * @return The date in XML format
	 */
	public static String formatDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000");
		return sdf.format(date);
	}

	/**
	 * Translates an Excel cell name into column and row indexes
	 * 
	 * @param index
	 *            Excel cell name as string
	 * @return Index of the column and index of the row
	 */
	public static int[] translateExcelColumnNameIntoIndex(String index) {
		int[] iaRealIndex = new int[2];

		// Single-character names are handled in the branch below.
		if (index.length() > 1) {
			int rowIndex;
			String colIndex;
			int mid = 0;
			index = index.replace("$", "");
			// Walks from the end toward the front, so mid ends at the first non-letter after
			// position 0, e.g. 1 for "AB12"... actually 2: for "AB12", the letters end before
			// index 2, so mid becomes 2.
			for (int i = index.length() - 1; i > 0; i--) {
				if (!index.substring(i, i + 1).matches("[a-zA-Z]")) { //Use regex
					mid = i;
				}
			}

			// If no digit is found, mid stays 0, the column part is empty and the column index
			// becomes -1.
			colIndex = index.substring(0, mid);

			int iColIndex = 0;

			for (int i = 0; i < colIndex.length(); i++) {
				if (i == colIndex.length() - 1) {
					// Column letters are read base 26, with 'A' equal to 1 (its code 65 minus 64),
					// e.g. "AB" = 1*26 + 2 = 28, then stored as 27. Only uppercase letters give
					// correct values.
					iColIndex += (colIndex.charAt(i) - 64);
				} else {
					iColIndex += (int) ((colIndex.charAt(i) - 64) * Math.pow(26, (colIndex.length()
							- 1 - i)));
				}
			}

			try {
				rowIndex = Integer.parseInt(index.substring(mid));
			} catch (NumberFormatException e) {
				// A row part that is not a number gives row -1, which is then stored as -2.
				rowIndex = -1;
			}

			iaRealIndex[0] = iColIndex - 1;
			// Both indexes are turned from 1-based Excel numbers into 0-based ones, e.g. "B3"
			// gives {1, 2}.
			iaRealIndex[1] = rowIndex - 1;
		} else if (index.length() == 1) {
			if (index.matches("[a-zA-Z]")) {
				// Unlike the branch above, one is not subtracted here, so "A" gives column 1 and
				// not 0.
				iaRealIndex[0] = index.charAt(0) - 64;
				iaRealIndex[1] = -1;
			} else {
				iaRealIndex[0] = -1;
				iaRealIndex[1] = -1;
			}
		}
		
		// An empty string gives {0, 0}.
		return iaRealIndex;
	}

	/**
	 * Get the first variable (not static) index inside a mapping
	 * 
	 * @param index
	 *            Mapping to get that value from
	 * @return Index of cell, or null if no variable index was found
	 */
	public static String getFirstVariableIndexAsString(String index) {
		String[] splitted = index.split(":");
		for (int i = 0; i < splitted.length; i++) {
			// A part counts as static if it has any "$", even if only the column is fixed, e.g.
			// "$A2".
			if (!splitted[i].contains("$")) {
				return splitted[i];
			}
		}

		return null;
	}

	/**
	 * Get the indexes of the first variable (not static) index inside a mapping
	 * 
	 * @param index
	 *            Mapping to get the value from
	 * @return The indexes of the variable cell
	 */
	public static int[] getFirstVariableIndex(String index) {
		// Throws a NullPointerException when every part is static, because the translation gets
		// null.
		return translateExcelColumnNameIntoIndex(getFirstVariableIndexAsString(index));
	}

	/**
	 * Function to add a range to an Excel index string.
	 * Range is going to be added if the index inside the
	 * string is not declared static. (Refers to $-sign
	 * inside the string)
	 * 
	 * E.g. if range is 10, firstline is 0 and index is $A$2 (static) nothing
	 * will be added and return value will be $A$2.
	 * Another example: if range is 10, firstline is 0 and index is A2 (not
	 * static) A12 will be the return value, because 10 rows will be added to
	 * the index.
	 * 
	 * 
	 * @param index The start index
	 * @param range The range will be added to the index
	 * @param firstline Value subtracted from the range before adding it
	 * @return The index with (range - firstline) added to its non static rows
	 */
	public static String addRangeToExcelIndex(String index, int range, int firstline) {
		String returnValue = index;
		// mid is not reset for each part, so a part with no digit after position 0 reuses the
		// split point of the part before it.
		int mid = 0;
		returnValue = "";
		// Example: range 10 and firstline 0 move A2 to A12; range 10 and firstline 3 move it to
		// A9.
		range -= firstline;
		for (int i = 0; i < index.split(":").length; i++) {
			String splittedIndex = index.split(":")[i];
			boolean staticIndex = splittedIndex.contains("$");
			int indx = 0;
			if (!staticIndex) {
				for (int j = splittedIndex.length() - 1; j > 0; j--) {
					if (!splittedIndex.substring(j, j + 1).matches("[a-zA-Z]")) { //Use regex
						mid = j;
					}
				}
				indx = Integer.parseInt(splittedIndex.substring(mid));
				indx += range;
				if (i == index.split(":").length - 1) {
					returnValue += splittedIndex.substring(0, mid) + indx;
				} else {
					returnValue += splittedIndex.substring(0, mid) + indx + ":";
				}
			} else {
				if (i == index.split(":").length - 1) {
					returnValue += index.split(":")[i];
				} else {
					returnValue += index.split(":")[i] + ":";
				}
			}
			

		}
		return returnValue;
	}

	/**
	 * Shared by all callers and filled only on first use; HashMap is not synchronized.
	 */
	private static HashMap<String, Integer> hmMaxLen = new HashMap<String, Integer>();

	/**
	 * Maximum lengths of known fields
	 * 
	 * @param field
	 *            Name of the Field
	 * @param maxLenOfString
	 *            Maximum length of the string at the moment
	 * @return Maximum length allowed for the field, or maxLenOfString if the
	 *         field is unknown
	 */
	public static int getFieldsMaxLen(String field, int maxLenOfString) {
		if (hmMaxLen.size() == 0) {
			hmMaxLen.put("ID_NUMBER", 30);
			hmMaxLen.put("TASK_TYPE", 20);
			hmMaxLen.put("DATE_DESCRIPTION", 40);
			hmMaxLen.put("SHORT_NAME", 80);
			// This second put replaces the 30 above, so ID_NUMBER is limited to 20.
			hmMaxLen.put("ID_NUMBER", 20);
			hmMaxLen.put("LONG_NAME", 80);
			hmMaxLen.put("USER_COMMENT", 4000);
			hmMaxLen.put("FREE_FIELD", 40);
			hmMaxLen.put("TYPE", 20);
			hmMaxLen.put("CATEGORY", 20);
			hmMaxLen.put("FREE_CATEGORY", 20);
		}
		if (hmMaxLen.containsKey(field)) {
			return hmMaxLen.get(field);
		}
		return maxLenOfString;
	}
}
