package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POUnitDay;
import de.eltevio.planout.common.util.POUnitMonth;
import de.eltevio.planout.common.util.POUnitQuarter;
import de.eltevio.planout.common.util.POUnitWeek;
import de.eltevio.planout.common.util.POUnitYear;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.IndexedColorMap;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

// Exports all resource-booking-entries from the Gantt-Chart to an Excel workbook
public class PODispExportOverPOI extends JPODispatchAction {
	XSSFCellStyle moCellStyle;
	JPODjtFrame parentFrame;
	private int iColumnStartIndex = 0;

	public PODispExportOverPOI(Date startDate, Date endDate, HashMap<Long, JPOInterfaceResource> ressourcelabels, int viewLevel, JPODjtFrame parent) throws de.eltevio.planout.common.exception.POException {
		parentFrame = parent;

		// Workbook and Cellstyle creation
		XSSFWorkbook workbook = new XSSFWorkbook();
		XSSFSheet loWorksheet = workbook.createSheet("POWorkbook");
		createAllStyles(workbook);

		// Methodcalls for file-creation
		createRessourceLabels(ressourcelabels, loWorksheet, startDate, endDate, viewLevel);
		createTimeline(loWorksheet, startDate, endDate, viewLevel);
		try {
			createFile(workbook);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(parentFrame, e.getLocalizedMessage(), JPOMessages.getString("e_Speicherfehler"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	public void executeAction() {
	}
	// Create ressource-labels in left side of workbook-sheet
	private void createRessourceLabels(HashMap<Long, JPOInterfaceResource> ressources, XSSFSheet worksheet, Date startDate, Date endDate, int bookingLevel) throws POException {
		Collection<JPOInterfaceResource> loRessourceColl = ressources.values();
		Vector<JPOInterfaceResource> drawnRes = new Vector<JPOInterfaceResource>();
		int indexRow = 1;
		Iterator<JPOInterfaceResource> iter = loRessourceColl.iterator();

		while (iter.hasNext()) {
			JPOInterfaceResource loRes = iter.next();
			// drawnRes keeps a resource that is reachable from several parents or from the map's
			// own values from being written twice, since children are drawn through drawChilds as
			// well as appearing in the map.
			if (!drawnRes.contains(loRes)) {
				// Is resource an endresource (leaf)? Amount of childs = 0?
				if (loRes.getChilds().size() == 0) {
					createRessourceLabel(worksheet, loRes, indexRow);
					createRessourceTable(loRes, worksheet, startDate, endDate, indexRow, bookingLevel);
					// Each resource takes three rows (capacity, burdon, percentage), so the next
					// label starts three rows lower; row 0 holds the headers.
					indexRow += 3;
					drawnRes.add(loRes);
				}
				// Does resource have any childs?
				if (loRes.getChilds().size() > 0) {
					indexRow = drawChilds(worksheet, loRes, indexRow, startDate, endDate, bookingLevel, drawnRes);
				}
			}
		}
		// Label columns and header row stay visible if user scrolls
		worksheet.createFreezePane(iColumnStartIndex, 1);
	}

	/**
	 * Draws a resource and all its childs, each in three rows
	 * 
	 * @param worksheet
	 * @param loRes
	 * @param indexRow
	 * @return the next free row index
	 */
	private int drawChilds(XSSFSheet worksheet, JPOInterfaceResource loRes, int indexRow, Date startDate, Date endDate, int bookingLevel, Vector<JPOInterfaceResource> drawnRes)
			throws POException {

		int startRow = indexRow;
		createRessourceLabel(worksheet, loRes, indexRow);
		createRessourceTable(loRes, worksheet, startDate, endDate, indexRow, bookingLevel);
		indexRow += 3; 
		drawnRes.add(loRes);
		// List of childs
		for (int i = 0; i < loRes.getChilds().size(); i++) {
			JPOInterfaceResource loChildRes = (JPOInterfaceResource) loRes.getChilds().get(i);
			if (!drawnRes.contains(loChildRes)) {
				// Does childs have any subchilds? yes: recall draw childs
				if (loChildRes.getChilds().size() > 0) {
					indexRow = drawChilds(worksheet, loChildRes, indexRow, startDate, endDate, bookingLevel, drawnRes);
				}
				// No: set childs
				else {
					createRessourceLabel(worksheet, loChildRes, indexRow);
					createRessourceTable(loChildRes, worksheet, startDate, endDate, indexRow, bookingLevel);
					indexRow += 3; // Each resource uses three rows (capacity, burdon, percentage)
					drawnRes.add(loChildRes);
				}
			}
		}

		// Group the child rows under the parent resource, collapsed like in the resource sheet
		if (indexRow > startRow + 3) {
			worksheet.groupRow(startRow + 3, indexRow - 1);
			worksheet.setRowSumsBelow(false);

			if(((JPODjtGanttSheet)parentFrame.getGanttChart().getSheet()).hasDependentResourceSheet().getTable().
					findEntryByName(loRes.getShortName()+loRes.getID())!=null){
				if(!((JPODjtGanttSheet)parentFrame.getGanttChart().getSheet()).hasDependentResourceSheet().getTable().
						findEntryByName(loRes.getShortName()+loRes.getID()).isOpen()){
					// The group is collapsed only when the matching resource-sheet entry, looked
					// up by short name plus ID, exists and is closed; with no entry the group
					// stays expanded.
					worksheet.setRowGroupCollapsed(startRow + 3, true);
				}
		}
		}

		return indexRow;
	}
	
	/**
	 * Creates the labels for a ressource in the first columns and the column headers in the first row
	 * 
	 * @param worksheet
	 * @param ressource
	 * @param indexRow
	 */
	private void createRessourceLabel(XSSFSheet worksheet, JPOInterfaceResource ressource, int indexRow) {
		XSSFRow loRow = worksheet.createRow(indexRow);
		// createRow(0) replaces row 0 on every call, so only the header cells from the last label
		// call survive, and createTimeline must run after all labels so its cells land in that
		// final row.
		XSSFRow loFirstRow = worksheet.createRow(0);
		// Labels start in the first column
			iColumnStartIndex = 0;
		// Create cell for all visible categories with a button in the resource-Sheet
			JButton[] catBut = ((JPODjtGanttSheet)parentFrame.getGanttChart().getSheet()).hasDependentResourceSheet().getTable().getCategoryButtons();
		for(int i=0;i<catBut.length; i++){
			if(catBut[i].isVisible()){
					XSSFCell loCell = loRow.createCell(iColumnStartIndex);
				loCell.setCellStyle(createCenterStyle(worksheet.getWorkbook()));

				XSSFCell loCellFirstRow = loFirstRow.createCell(iColumnStartIndex);

				// Only these three category captions produce a column; other visible buttons get a
				// centered cell that is overwritten by the next matching category or left empty.
				if (catBut[i].getText().equals(JPOMessages.getString("l_Name_kurz_"))) {
					loCell.setCellValue(ressource.getShortName());
					loCellFirstRow.setCellValue(JPOMessages.getString("l_Name_kurz_"));
						// The label is merged over the three data rows of this resource.
						worksheet.addMergedRegion(new CellRangeAddress(indexRow, indexRow + 2, iColumnStartIndex, iColumnStartIndex));
						iColumnStartIndex++;
				}
				if (catBut[i].getText().equals(JPOMessages.getString("l_Name_lang_"))) {
					loCell.setCellValue((ressource.getLongName() != null) ? ressource.getLongName() : "");
					loCellFirstRow.setCellValue(JPOMessages.getString("l_Name_lang_"));
						worksheet.addMergedRegion(new CellRangeAddress(indexRow, indexRow + 2, iColumnStartIndex, iColumnStartIndex));
						iColumnStartIndex++;

				}
				if (catBut[i].getText().equals(JPOMessages.getString("l_rm_column_Standardkapazitaet"))) {
					loCell.setCellValue(ressource.getDefaultCapacity());
					loCellFirstRow.setCellValue(JPOMessages.getString("l_rm_column_Standardkapazitaet"));
						worksheet.addMergedRegion(new CellRangeAddress(indexRow, indexRow + 2, iColumnStartIndex, iColumnStartIndex));
						iColumnStartIndex++;
				}
			}
		}
	}
	/**
	 * Draw each ressource in the booking view time span
	 * 
	 * @param ressource
	 * @param worksheet
	 * @param startDate
	 * @param endDate
	 * @param indexRow
	 * @param level view level: 1 = day, 2 = week, 3 = month, 4 = year, 5 = quarter
	 * @throws POException
	 */
	private void createRessourceTable(JPOInterfaceResource ressource, XSSFSheet worksheet, Date startDate, Date endDate, int indexRow, int level)
			throws POException {

		Calendar loCalStartdate = Calendar.getInstance();
		loCalStartdate.setTime(new Date(startDate.getTime()));

		Calendar loCalEnddate = Calendar.getInstance();
		loCalEnddate.setTime(new Date(endDate.getTime()));

		// Data cells start right after the label columns
			int cellIndex = +iColumnStartIndex;
	
		JPOInterfaceResource loRes = ressource;

		// First row is for capacity, second for burdon and last one for percentage
		// This first row is for capacity-data
		// Startdate to enddate

		XSSFRow loFirstRow = worksheet.getRow(indexRow);

		// The loop includes the end date, so a start equal to the end still gives one column. Each
		// step adds to the calendar, so a start after the end gives no columns.
		while (loCalStartdate.getTimeInMillis() <= loCalEnddate.getTimeInMillis()) {
			XSSFCell loCell = loFirstRow.createCell(cellIndex);

			cellIndex++;
					
			// An unknown level writes an empty cell and never advances the calendar, so the loop
			// would not end. Only levels 1 to 5 are valid.
			switch (level) {
			 case 5: // quarter

				// Days since the epoch are passed to the unit: milliseconds / 1000 / 3600 / 24,
				// truncated, e.g. 86_400_000 ms gives day 1. The result is divided by 60, so
				// minutes are shown as hours; 450 gives 7.5.
				double loDefCapacityQuartal = loRes.getCapacity(new POUnitQuarter(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				loCell.setCellValue(round(loDefCapacityQuartal, 1));
	
				loCalStartdate.add(Calendar.MONTH, 3);
	
				break;
	
			 case 3: // month

				double loDefCapacityMonth = loRes.getCapacity(new POUnitMonth(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				loCell.setCellValue(round(loDefCapacityMonth, 1));
	
				loCalStartdate.add(Calendar.MONTH, 1);
	
				break;
	
			 case 4: // year

				double loDefCapacityYear = loRes.getCapacity(new POUnitYear(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				loCell.setCellValue(round(loDefCapacityYear, 1));
	
				loCalStartdate.add(Calendar.YEAR, 1);
	
				break;
	
			 case 2: // week
	
				double loDefCapacityWeek = loRes.getCapacity(new POUnitWeek(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				loCell.setCellValue(round(loDefCapacityWeek, 1));
	
				loCalStartdate.add(Calendar.WEEK_OF_YEAR, 1);
	
				break;
	
			 case 1: // day
	
				double loDefCapacityDay = loRes.getCapacity(new POUnitDay(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				loCell.setCellValue(round(loDefCapacityDay, 1));
	
				loCalStartdate.add(Calendar.DAY_OF_YEAR, 1);
	
				break;
			}
		}

		// Second row is for resource burden
		cellIndex = +iColumnStartIndex;
		indexRow++;
		loCalStartdate = Calendar.getInstance();
		loCalStartdate.setTime(new Date(startDate.getTime()));

		loCalEnddate = Calendar.getInstance();
		loCalEnddate.setTime(new Date(endDate.getTime()));

		XSSFRow loSecondRow = worksheet.createRow(indexRow);

		while (loCalStartdate.getTimeInMillis() <= loCalEnddate.getTimeInMillis()) {
			XSSFCell loCell = loSecondRow.createCell(cellIndex);
			
			switch (level) {
			 case 5: // quarter

				double loBurdonQuartal = loRes.getBurdon(new POUnitQuarter(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				loCell.setCellValue(round(loBurdonQuartal, 1));
	
				loCalStartdate.add(Calendar.MONTH, 3);
	
				break;
	
			 case 3: // month

				double loBurdonMonth = loRes.getBurdon(new POUnitMonth(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				loCell.setCellValue(round(loBurdonMonth, 1));
	
				loCalStartdate.add(Calendar.MONTH, 1);
	
				break;
	
			 case 4: // year

				double loBurdonYear = loRes.getBurdon(new POUnitYear(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				loCell.setCellValue(round(loBurdonYear, 1));
	
				loCalStartdate.add(Calendar.YEAR, 1);
	
				break;
	
			 case 2: // week
	
				double loBurdonWeek = loRes.getBurdon(new POUnitWeek(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				loCell.setCellValue(round(loBurdonWeek, 1));
	
				loCalStartdate.add(Calendar.WEEK_OF_YEAR, 1);
	
				break;
	
			 case 1: // day
	
				// In day view the burdon comes from getBurdons; when that returns null the cell
				// stays empty instead of showing 0.
				if(loRes.getBurdons(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)!= null) {

				double loBurdonDay = loRes.getBurdons(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24).getBurdon();

				loCell.setCellValue(round(loBurdonDay / 60D, 1));
			}
				loCalStartdate.add(Calendar.DAY_OF_YEAR, 1);
				break;
			}
			cellIndex++;
		}

		// Third row is relation between budon and capacity in percentage
		// This third row is for percentage-data
		cellIndex = +iColumnStartIndex;
		indexRow++;
		loCalStartdate = Calendar.getInstance();
		loCalStartdate.setTime(new Date(startDate.getTime()));

		loCalEnddate = Calendar.getInstance();
		loCalEnddate.setTime(new Date(endDate.getTime()));

		XSSFRow loThirdRow = worksheet.createRow(indexRow);

		while (loCalStartdate.getTimeInMillis() <= loCalEnddate.getTimeInMillis()) {

			XSSFCell loCell = loThirdRow.createCell(cellIndex);
			
			switch (level) {
			 case 5: // quarter

				double loDefCapacityQuartal = loRes.getCapacity(new POUnitQuarter(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;
				double loBurdonQuartal = loRes.getBurdon(new POUnitQuarter(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				// Division by a zero capacity yields Infinity or NaN here, which is why the
				// branches below replace the shown text.
				double loPercentageQuartal = loBurdonQuartal / loDefCapacityQuartal*100;
				
				// A burdon without capacity is shown as 200%; if both are 0 it is 0%
				if (loDefCapacityQuartal != 0 && loBurdonQuartal != 0) {
					loCell.setCellValue(round(loPercentageQuartal, 1) + "%");
				} else {
					if (loDefCapacityQuartal == 0 && loBurdonQuartal != 0) {
						// Only the text is set to 200% here; the variable still holds Infinity,
						// which colours the cell red as over 100.
						loCell.setCellValue((round(200d, 1) + "%"));
					}
					else{
						loCell.setCellValue("0%");
						// Reset to 0 so that a NaN from 0/0 or a 0 burdon colours the cell yellow.
						loPercentageQuartal = 0d;
					}
				} 	
				loCell.setCellStyle(createCellEndangerment(worksheet.getWorkbook(), loPercentageQuartal));
				loCalStartdate.add(Calendar.MONTH, 3);
	
				break;
	
			 case 3: // month

				double loDefCapacityMonth = loRes.getCapacity(new POUnitMonth(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;
				double loBurdonMonth = loRes.getBurdon(new POUnitMonth(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				double loPercentageMonth = loBurdonMonth / loDefCapacityMonth*100;
				
				// A burdon without capacity is shown as 200%; if both are 0 it is 0%
				if (loDefCapacityMonth != 0 && loBurdonMonth != 0) {
					loCell.setCellValue(round(loPercentageMonth, 1) + "%");
				} else {
					if (loDefCapacityMonth == 0 && loBurdonMonth != 0) {
						loCell.setCellValue((round(200d, 1) + "%"));
					}
					else{
						loCell.setCellValue("0%");
						loPercentageMonth = 0d;
					}
				} 				
				loCell.setCellStyle(createCellEndangerment(worksheet.getWorkbook(), loPercentageMonth));
				loCalStartdate.add(Calendar.MONTH, 1);

				break;
	
			 case 4: // year

				double loDefCapacityYear = loRes.getCapacity(new POUnitYear(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;
				double loBurdonYear = loRes.getBurdon(new POUnitYear(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				double loPercentageYear = loBurdonYear / loDefCapacityYear*100;
				// A burdon without capacity is shown as 200%; if both are 0 it is 0%
				if (loDefCapacityYear != 0 && loBurdonYear != 0) {
					loCell.setCellValue(round(loPercentageYear, 1) + "%");
				} else {
					if (loDefCapacityYear == 0 && loBurdonYear != 0) {
						loCell.setCellValue((round(200d, 1) + "%"));
						// Unlike the other levels, the year view also sets the value to 200,
						// giving the same red colour as Infinity would.
						loPercentageYear = 200d;
					}
					else{
						loCell.setCellValue("0%");
						loPercentageYear = 0d;
					}
				} 	
				loCell.setCellStyle(createCellEndangerment(worksheet.getWorkbook(), loPercentageYear));
				
	
				loCalStartdate.add(Calendar.YEAR, 1);
	
				break;
	
			 case 2: // week
	
				double loDefCapacityWeek = loRes.getCapacity(new POUnitWeek(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;
				double loBurdonWeek = loRes.getBurdon(new POUnitWeek(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				double loPercentageWeek = loBurdonWeek / loDefCapacityWeek*100;
				// A burdon without capacity is shown as 200%; if both are 0 it is 0%
				if (loDefCapacityWeek != 0 && loBurdonWeek != 0) {
					loCell.setCellValue(round(loPercentageWeek, 1) + "%");
				} else {
					if (loDefCapacityWeek == 0 && loBurdonWeek != 0) {
						loCell.setCellValue((round(200d, 1) + "%"));
					}
					else{
						loCell.setCellValue("0%");
						loPercentageWeek = 0d;
					}
				} 	
				loCell.setCellStyle(createCellEndangerment(worksheet.getWorkbook(), loPercentageWeek));
				loCalStartdate.add(Calendar.WEEK_OF_YEAR, 1);
	
				break;
	
			 case 1: // day
	
				double loDefCapacityDay = loRes.getCapacity(new POUnitDay(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;
				double loBurdonDay = loRes.getBurdon(new POUnitDay(loCalStartdate.getTimeInMillis() / 1000 / 3600 / 24)) / 60D;

				double loPercentageDay = loBurdonDay / loDefCapacityDay*100;
				// A burdon without capacity is shown as 200%; if both are 0 it is 0%
				if (loDefCapacityDay != 0 && loBurdonDay != 0) {
					loCell.setCellValue(round(loPercentageDay, 1) + "%");
				} else {
					if (loDefCapacityDay == 0 && loBurdonDay != 0) {
						loCell.setCellValue((round(200d, 1) + "%"));
					}
					else{
						loCell.setCellValue("0%");
						loPercentageDay = 0d;
					}
				} 	
				loCell.setCellStyle(createCellEndangerment(worksheet.getWorkbook(), loPercentageDay));
				loCalStartdate.add(Calendar.DAY_OF_YEAR, 1);
	
				break;
			}
			cellIndex++;
		}
		
	}

	/**
	 * Draw timeline in the first row over the data columns
	 * 
	 * @param worksheet
	 * @param startdate
	 * @param enddate
	 * @param level
	 */
	private void createTimeline(XSSFSheet worksheet, Date startdate, Date enddate, int level) {
		Calendar loCalStartdate = Calendar.getInstance();
		loCalStartdate.setTime(new Date(startdate.getTime()));

		Calendar loCalEnddate = Calendar.getInstance();
		loCalEnddate.setTime(new Date(enddate.getTime()));

		// Row 0 normally exists from the labels; with no resources it is created here.
		XSSFRow loRow = worksheet.getRow(0) != null ? worksheet.getRow(0) : worksheet.createRow(0);
		XSSFCell loCell = null;
	
		int startIndexForCells = iColumnStartIndex;
		switch (level) {
		 case 5: // quarter

			while (loCalStartdate.getTimeInMillis() <= loCalEnddate.getTimeInMillis()) {

				loCell = loRow.createCell(startIndexForCells);
				loCell.setCellValue("Q" + getQuartal(loCalStartdate.getTime()));
	
				loCalStartdate.add(Calendar.MONTH, 3);
				startIndexForCells++;
			}
			break;

		 
		 case 3: // month

			while (loCalStartdate.getTimeInMillis() <= loCalEnddate.getTimeInMillis()) {

				loCell = loRow.createCell(startIndexForCells);
				// Month and date text follow the default locale and time zone of the JVM, like the
				// Calendar used for stepping.
				loCell.setCellValue((new SimpleDateFormat("MMM")).format(loCalStartdate.getTime()));
	
				loCalStartdate.add(Calendar.MONTH, 1);
				startIndexForCells++;
			}
			break;
	
		 case 4: // year

			while (loCalStartdate.getTimeInMillis() <= loCalEnddate.getTimeInMillis()) {

				loCell = loRow.createCell(startIndexForCells);
				loCell.setCellValue(loCalStartdate.get(Calendar.YEAR));
	
				loCalStartdate.add(Calendar.YEAR, 1);
				startIndexForCells++;
			}
			break;
	
		 case 2: // week
			while (loCalStartdate.getTimeInMillis() <= loCalEnddate.getTimeInMillis()) {

				loCell = loRow.createCell(startIndexForCells);
				// Week numbers follow the default Calendar locale rules for the first week of the
				// year.
				loCell.setCellValue("KW " + loCalStartdate.get(Calendar.WEEK_OF_YEAR));
	
				loCalStartdate.add(Calendar.WEEK_OF_YEAR, 1);
				startIndexForCells++;
			}
			break;
	
		 case 1: // day
			while (loCalStartdate.getTimeInMillis() <= loCalEnddate.getTimeInMillis()) {

				loCell = loRow.createCell(startIndexForCells);
				loCell.setCellValue((new SimpleDateFormat("dd.MM.yyyy")).format(loCalStartdate.getTime()));
	
				loCalStartdate.add(Calendar.DAY_OF_YEAR, 1);
				startIndexForCells++;
			}
			break;
		}
	}

	private void createFile(XSSFWorkbook workbook) throws IOException {
		// Autosize (to content) the columns up to the last row index:
			for (int i = 0; i <= workbook.getSheet("POWorkbook").getLastRowNum(); i++) {
			workbook.getSheet("POWorkbook").autoSizeColumn(i);
		}
		
		// FileChooser and export
			JFileChooser loChooseDir = new JFileChooser(System.getProperty("user.home"));
			loChooseDir.setFileFilter(new FileNameExtensionFilter("Excel Files", "xlsx"));
		loChooseDir.setAcceptAllFileFilterUsed(false);
		
		// Default name: PO_RES_{todays timestamp(local time)}
		loChooseDir.setSelectedFile(new File(loChooseDir.getCurrentDirectory().getAbsolutePath() + "\\" + "PO_RES_"
				+ (new SimpleDateFormat("yyyyMMdd_HHmm")).format(getDateInTimeZone(new Date(System.currentTimeMillis()), JPOInterface.getSystemTimeZone().getID()))));

		boolean notSet = true;
		boolean override = true;
		String path = "";
		while (notSet) {
			
			int action = loChooseDir.showSaveDialog(parentFrame);
			if (action == JFileChooser.APPROVE_OPTION && loChooseDir.getSelectedFile() != null) {
				// No dot anywhere in the file name: .xlsx is added; a name with any dot is used
				// unchanged.
				if (loChooseDir.getSelectedFile().getName().indexOf(".") == -1) {
					path = loChooseDir.getSelectedFile().getAbsolutePath() + ".xlsx";
				} else {
					path = loChooseDir.getSelectedFile().getAbsolutePath();
				}
		
				// File already exists: override, choose again or cancel
					if (new File(path).exists()) {
					int loAnswer = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(), JPOMessages.getString("Wollen_Sie_die_Datei"),
							JPOMessages.getString("e_Speicherfehler"), JOptionPane.YES_NO_CANCEL_OPTION);
					// NO neither sets notSet nor override, so the dialog is shown again.
					if (loAnswer == JOptionPane.YES_OPTION)
						notSet = false;
					if (loAnswer == JOptionPane.CANCEL_OPTION) {
						notSet = false;
						override = false;
					}
				} else
					notSet = false;
			} else {
				notSet = false;
				override = false;
			}
		}
		if (override) {
			// A write error leaves the stream open; the IOException goes to the constructor, which
			// prints it and shows an error dialog.
			FileOutputStream fileOut = new FileOutputStream(path);
			workbook.write(fileOut);
			fileOut.flush();
			fileOut.close();
		}
	}

	/**
	 * Create all needed styles for cells in the workbook
	 * 
	 * @param workbook
	 */
	private void createAllStyles(XSSFWorkbook workbook) {
		XSSFCellStyle loStyle = workbook.createCellStyle();
		loStyle.setDataFormat(workbook.createDataFormat().getFormat("dd.MM.yyyy"));
		loStyle.setAlignment(HorizontalAlignment.CENTER);
		moCellStyle = loStyle;
	}

	/**
	 * CellStyle for labels of the created workbook
	 * 
	 * @param workbook
	 */
	private XSSFCellStyle createCenterStyle(XSSFWorkbook workbook) {
		XSSFCellStyle loStyle = workbook.createCellStyle();

		loStyle.setAlignment(HorizontalAlignment.CENTER);
		loStyle.setVerticalAlignment(VerticalAlignment.CENTER);

		return loStyle;
	}

	/**
	 * Cell style which has a certain color for each value (over 100 = red, under 100 = yellow, 100 = green)
	 * 
	 * @param workbook
	 * @param cellvalue
	 * @return
	 */
	private XSSFCellStyle createCellEndangerment(XSSFWorkbook workbook, double cellvalue) {
		// A new style is made for each percentage cell; a long range with many resources adds many
		// styles to the workbook.
		XSSFCellStyle loCellStyle = workbook.createCellStyle();

		// Custom color
		// Convert color to readable for workbook-strc
		IndexedColorMap colorMap = workbook.getStylesSource().getIndexedColors();
		XSSFColor fillColor = null;
		// Overburnd
		if (cellvalue > 100) {
			// Red
			fillColor = new XSSFColor(new Color(255,180,180),colorMap);
		// Not everything used
		} else if (cellvalue < 100) {
			// Yellow
			fillColor = new XSSFColor(new Color(255,255,180),colorMap);
		// Everything in
		} else if (cellvalue == 100) {
			// Green
			fillColor = new XSSFColor(new Color(180,255,180),colorMap);
		}
			// Set Cell with new style
		if (fillColor != null) {
			loCellStyle.setFillForegroundColor(fillColor);
			loCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}

		return loCellStyle;
	}
	
	/**
	 * Rounds a double value to a defined digit length
	 * 
	 * @param toRound
	 * @param diggits
	 * @return
	 */
	private double round(double toRound, int diggits) {
		double div = Math.pow(10, diggits);
		// Adds 0.5 and truncates, which rounds half up only for positive values; -1.26 gives -1.2.
		// Burdon and capacity are expected to be non-negative.
		return (((int) (toRound * div + 0.5)) / div);
	}


	/**
	 * Get quartal of date
	 * 
	 * @param d
	 * @return
	 */
	private int getQuartal(Date d) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);

		if (gc.get(Calendar.MONTH) == Calendar.JANUARY || gc.get(Calendar.MONTH) == Calendar.FEBRUARY || gc.get(Calendar.MONTH) == Calendar.MARCH) {
			return 1;
		} else if (gc.get(Calendar.MONTH) == Calendar.APRIL || gc.get(Calendar.MONTH) == Calendar.MAY || gc.get(Calendar.MONTH) == Calendar.JUNE) {
			return 2;
		} else if (gc.get(Calendar.MONTH) == Calendar.JULY || gc.get(Calendar.MONTH) == Calendar.AUGUST || gc.get(Calendar.MONTH) == Calendar.SEPTEMBER) {
			return 3;
		} else if (gc.get(Calendar.MONTH) == Calendar.OCTOBER || gc.get(Calendar.MONTH) == Calendar.NOVEMBER || gc.get(Calendar.MONTH) == Calendar.DECEMBER) {
			return 4;
		}

		// Calendar.MONTH is always 0 to 11, so -1 is never returned.
		return -1;
	}
	
	/**
	 * Returns a date in the default time zone whose calendar fields equal those of the
	 * passed date in the given time zone.
	 * 
	 * @param currentDate
	 *            Current date.
	 * @param timeZoneId
	 *            The timezone whose calendar fields are taken.
	 * @return Converted date.
	 */
	public Date getDateInTimeZone(final Date currentDate, final String timeZoneId) {
		// Copies the wall-clock fields of the given zone into a default-zone Calendar, e.g. 14:30
		// in the given zone becomes a Date that prints 14:30 in the local zone. An unknown ID
		// gives GMT.
		Calendar mbCal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
		mbCal.setTimeInMillis(currentDate.getTime());

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, mbCal.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, mbCal.get(Calendar.MONTH));
		cal.set(Calendar.DATE, mbCal.get(Calendar.DATE));
		cal.set(Calendar.HOUR_OF_DAY, mbCal.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, mbCal.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, mbCal.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, mbCal.get(Calendar.MILLISECOND));

		return cal.getTime();
	}	
}
