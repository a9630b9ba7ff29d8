/*
 * Sorts a copy of the given resources by the chosen criterion, then writes one XLSX sheet. The
 * header row holds three name columns, one column per day number from the first day to the last
 * and a final count column. Below it comes one row per resource, whose day cells hold the type of
 * that day's active capacity change, coloured by type. Styles are created once per change type and
 * reused, and the finished workbook is returned as bytes.
 */
package de.eltevio.server.poireporting;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POCapacityChangeType;
import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds the vacation schedule (Urlaubsplan) as XLSX: one row per resource, one column per day
 * from "from" to "until"; a day with an active capacity change (vacation, sickness, ...) shows the
 * change type in the colour of that type, the last column counts these days.
 */
public class POExportVacationScheduleAction {

	private static Category LOG = OCLogCategory.getInstance(POExportVacationScheduleAction.class);

	/** Sort criteria in the order of the client's combo box. */
	public static final int SORT_SORTING_NUMBER = 0;
	public static final int SORT_SHORT_NAME = 1;
	public static final int SORT_LONG_NAME = 2;
	public static final int SORT_ID_NUMBER = 3;

	private static final long DAY_MS = 86400000L;

	/**
	 * @param poResources the resources
	 * @param poFrom first day
	 * @param poUntil last day (inclusive)
	 * @param piCompareType sort criterion (SORT_*)
	 * @return the workbook bytes
	 */
	public byte[] executeAction(Vector<JPOInterfaceResource> poResources, Date poFrom, Date poUntil, int piCompareType) throws IOException {
		// Copied so that the caller's Vector keeps its order.
		List<JPOInterfaceResource> loResources = new ArrayList<JPOInterfaceResource>(poResources);
		loResources.sort(getComparator(piCompareType));

		// day numbers count whole UTC days since the epoch, as the capacity days do
		long llFirstDay = poFrom.getTime() / DAY_MS;
		// Example: a from time 19000.4 days and an until time 19006.9 days after the epoch give
		// days 19000 to 19006. That means seven day columns (3 to 9) and the count in column 10.
		// An until before the from gives no day columns and puts the count in column 3.
		long llLastDay = poUntil.getTime() / DAY_MS;

		try (XSSFWorkbook loBook = new XSSFWorkbook()) {
			XSSFSheet loSheet = loBook.createSheet("Urlaubsplan");
			Map<String, XSSFCellStyle> loStyles = new HashMap<String, XSSFCellStyle>();

			SimpleDateFormat loFormat = new SimpleDateFormat("dd.MM.");
			// UTC matches the UTC day numbers, so each header shows the date of its column
			// whatever the server's time zone.
			loFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			XSSFRow loHeader = loSheet.createRow(0);
			int liCol = 0;
			loHeader.createCell(liCol++).setCellValue("ID Nummer");
			loHeader.createCell(liCol++).setCellValue("Kurzname");
			loHeader.createCell(liCol++).setCellValue("Langname");
			for(long llDay = llFirstDay; llDay <= llLastDay; llDay++) {
				loHeader.createCell(liCol++).setCellValue(loFormat.format(new Date(llDay * DAY_MS)));
			}
			loHeader.createCell(liCol).setCellValue("Tage");

			int liRow = 1;
			for(JPOInterfaceResource loRes : loResources) {
				XSSFRow loRow = loSheet.createRow(liRow++);
				liCol = 0;
				loRow.createCell(liCol++).setCellValue(nvl(loRes.getIDNo()));
				loRow.createCell(liCol++).setCellValue(nvl(loRes.getShortName()));
				loRow.createCell(liCol++).setCellValue(nvl(loRes.getLongName()));
				int liAbsent = 0;
				for(long llDay = llFirstDay; llDay <= llLastDay; llDay++) {
					String lstrType = getChangeType(loRes, llDay);
					if(null != lstrType) {
						// Cells are created only for days with a change; other day cells stay
						// absent and show as empty.
						XSSFCell loCell = loRow.createCell(liCol);
						loCell.setCellValue(lstrType);
						loCell.setCellStyle(getStyle(loBook, loStyles, lstrType));
						liAbsent++;
					}
					// Advanced on every day, so each day keeps the column its header has.
					liCol++;
				}
				loRow.createCell(liCol).setCellValue(liAbsent);
			}
			// Only the three name columns are fitted to their content; day columns keep the
			// default width.
			for(int i = 0; i < 3; i++) {
				loSheet.autoSizeColumn(i);
			}
			// The three name columns and the header row stay in view while scrolling.
			loSheet.createFreezePane(3, 1);

			ByteArrayOutputStream loOut = new ByteArrayOutputStream();
			loBook.write(loOut);
			return loOut.toByteArray();
		}
	}

	/**
	 * Type of the active capacity change of the day, null when there is none.
	 */
	private String getChangeType(JPOInterfaceResource poRes, long plDay) {
		// Any failure reading the day is logged and the day counts as having no change, so one bad
		// day does not stop the export.
		try {
			PO2CapacityDay loDay = poRes.getCapacityObject(plDay);
			if(null != loDay && null != loDay.getCapacityChanges()) {
				PO2CapacityChange loChange = loDay.getCapacityChanges().getActiveChange();
				if(null != loChange) {
					return loChange.getChangeType();
				}
			}
		} catch(Exception ex) {
			LOG.error(ex, ex);
		}
		return null;
	}

	private XSSFCellStyle getStyle(XSSFWorkbook poBook, Map<String, XSSFCellStyle> poStyles, String pstrType) {
		XSSFCellStyle loStyle = poStyles.get(pstrType);
		// One style per change type and workbook is shared by all of that type's cells, since each
		// createCellStyle adds a new style to the file.
		if(null == loStyle) {
			loStyle = poBook.createCellStyle();
			POCapacityChangeType loType = POCapacityChangeType.findType(pstrType);
			// A type unknown to POCapacityChangeType is filled light gray.
			Color loColor = (null != loType) ? loType.getColor() : Color.LIGHT_GRAY;
			loStyle.setFillForegroundColor(new XSSFColor(new byte[] { (byte) loColor.getRed(), (byte) loColor.getGreen(), (byte) loColor.getBlue() }, null));
			loStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			poStyles.put(pstrType, loStyle);
		}
		return loStyle;
	}

	static Comparator<JPOInterfaceResource> getComparator(int piCompareType) {
		// Nulls sort last and text compares case-insensitively. The sorting number is compared as
		// text too, so "10" comes before "9". Any value other than the SORT_* constants falls to
		// the default case.
		Comparator<String> loText = Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER);
		switch(piCompareType) {
			case SORT_SHORT_NAME:
				return Comparator.comparing(JPOInterfaceResource::getShortName, loText);
			case SORT_LONG_NAME:
				return Comparator.comparing(JPOInterfaceResource::getLongName, loText);
			case SORT_ID_NUMBER:
				return Comparator.comparing(JPOInterfaceResource::getIDNo, loText);
			default:
				return Comparator.comparing(JPOInterfaceResource::getSortingNumber, loText);
		}
	}

	private static String nvl(String pstr) {
		return null == pstr ? "" : pstr;
	}
}
