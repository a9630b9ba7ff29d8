/*
 * Exports the projects of a Gantt sheet into a new Excel workbook laid out by an INI configuration
 * file. executeAction opens a dialog for choosing the config file and the target workbook, and the
 * dialog's OK listener starts exportProject. exportProject resets the shared mapping and
 * maxColumn, reads the sheet name and date format, builds an XLSX or XLS workbook and fills one
 * sheet, then writes the whole workbook over the target file. Single-project views write an
 * indented task tree with one row per task and data columns after the deepest label column. Gantt
 * views give each project a pair of rows and place its tasks into per-task config sections by sort
 * number.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.POEnumViewClass;
import de.eltevio.planout.common.excel.ExcelUtils;
import de.eltevio.planout.common.excel.POChooseExcelFilesDialog;
import de.eltevio.planout.common.excel.POToExcelMapping;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.JOptionPane;

import org.apache.commons.configuration.INIConfiguration;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class PODispExportExcelFile extends JPODispatchAction {

	/** Gantt Sheet. */
	private DjtSheet moSheet;

	private File excelFile;

	private File configFile;

	private POChooseExcelFilesDialog fileChooseDialog;

	/**
	 * Loaded in init and read by both mapping builders, so init must run before either of them.
	 */
	INIConfiguration config;

	private String sheetName;

	private String dateFormat;

	private String stepSize;

	public PODispExportExcelFile(DjtSheet sheet) {
		moSheet = sheet;

	}

	private POToExcelMapping moTaskMapping = new POToExcelMapping();

	private String singleProjectStart;

	private String singleProjectEnd;

	private String singleProjectStructureLabel;

	/**
	 * Column just past the deepest label column of the single-project tree, computed by
	 * setMaxColumn; data cells start here.
	 */
	private int maxColumn = 0;

	@Override
	public void executeAction() {
		fileChooseDialog = new POChooseExcelFilesDialog(1);
		fileChooseDialog.setOKAction(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String[] files = fileChooseDialog.getFiles();
				configFile = new File(files[0]);
				excelFile = new File(files[1]);
				// The export runs only when both chosen paths are non-empty.
				if (null != configFile && null != excelFile && files[0].length() > 0 && files[1].length() > 0) {
					exportProject();
				}

			}
		});
		fileChooseDialog.chooseFiles();

	}

	private void exportProject() {

		try {
			// Both resets keep a second export through the same action from inheriting the
			// previous run's mappings or a wider maxColumn.
			moTaskMapping = new POToExcelMapping();
			maxColumn = 0;
			init();
			Workbook book;
			// The text after the last dot decides the format, case-sensitively. "plan.xlsx" gives
			// XSSF, while "plan.xls", "plan" or "PLAN.XLSX" give HSSF.
			if (excelFile.getName().split("\\.")[excelFile.getName().split("\\.").length - 1].equals("xlsx")) {
				book = new XSSFWorkbook();
			} else {
				book = new HSSFWorkbook();
			}

			Sheet sheet = book.createSheet(sheetName);

			if (moSheet instanceof POMatrixSheet) {
				exportMatrixProject();
			} else if (moSheet instanceof POUniSheet) {
				if (((POUniSheet) moSheet).getViewClass().equals(POEnumViewClass.GANTT)) {
					exportMultiProject(sheet);
				} else if (((POUniSheet) moSheet).getViewClass().equals(POEnumViewClass.SINGLE_PROJECT)) {
					exportSingleProject(sheet);
				}
			}

			// The stream closes even when writing fails, and the failure then reaches the dialog
			// below.
			try (FileOutputStream out = new FileOutputStream(excelFile)) {
				book.write(out);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(moSheet, ex.getLocalizedMessage(), JPOMessages.getString("e_Speicherfehler"), JOptionPane.ERROR_MESSAGE);
		}

	}

	private void init() {
		try {
			// If loading fails, the trace is printed and the previous config, sheet name and date
			// format stay in place.
			config = new INIConfiguration(configFile);
			sheetName = config.getString("Config.SHEETNAME");
			dateFormat = config.getString("Config.DATEFORMAT");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createSingleProjectConfigMapping() {

		singleProjectStart = config.getString("TaskStructur.START");
		singleProjectEnd = config.getString("TaskStructur.END");
		singleProjectStructureLabel = config.getString("TaskStructur.LABEL");

		if (null == singleProjectStructureLabel) {
			singleProjectStructureLabel = "SHORT_NAME";
		}

		// Each TaskData key contributes its last dotted segment, so "TaskData.LONG_NAME" becomes
		// "LONG_NAME", paired with the configured value. EXTERNAL_ID keys are skipped.
		Iterator loIt = config.getKeys("TaskData");
		while (loIt.hasNext()) {

			String key = (String) loIt.next();
			if (!key.split("\\.")[key.split("\\.").length - 1].equals("EXTERNAL_ID")) {
				moTaskMapping.put(key.split("\\.")[key.split("\\.").length - 1], config.getString(key));
			}
		}

	}

	private void exportSingleProject(Sheet sheet) {

		createSingleProjectConfigMapping();
		// The START cell name is turned into a column index at [0] and a row index at [1].
		int[] projStart = ExcelUtils.translateExcelColumnNameIntoIndex(singleProjectStart);
		PO2Project singleProject = ((POUniSheet) moSheet).getAllProjectObjects().get(0);
		int column = projStart[0];
		int loRow = projStart[1];
		Cell loCell = sheet.createRow(loRow).createCell(column);
		loCell.setCellValue(getDataFromTask(singleProjectStructureLabel, singleProject));
		column++;

		// maxColumn must be known before any data cell is placed, since every data column is
		// offset from it.
		setMaxColumn(sheet, singleProject, column);
		for (int i = 0; i < moTaskMapping.size(); i++) {

			// Data entries containing "DATE" are skipped on the project row but written on task
			// rows.
			if (!moTaskMapping.get(i).contains("DATE")) {
				Cell cell = getCell(getRow(sheet, loRow), maxColumn + i);
				cell.setCellValue(getDataFromTask(moTaskMapping.get(i), (JPOGanttProcess) singleProject));
			}
		}
		loRow++;
		Vector<Object> childs = singleProject.getChilds();
		// Children are ordered by sort number. If two children share one, only the last one put is
		// exported.
		TreeMap<Integer, PO2Task> mapTasks = new TreeMap();

		for (Object o : childs) {
			PO2Task loTask = (PO2Task) o;
			mapTasks.put(loTask.getSortNumber(), loTask);
		}

		int actRow = loRow;
		Set<Integer> keys = mapTasks.keySet();
		for (Integer taskIndex : keys) {
			actRow = singleProjectCreateTasks(sheet, mapTasks.get(taskIndex), column, actRow);
			actRow++;
		}

	}

	/**
	 * Depth-first walk that raises maxColumn to the label column of the deepest descendant plus
	 * one. Example: START in column A gives project column 0, so walking starts at 1. Tasks and
	 * subtasks then push maxColumn to 3, while their labels sit in columns 1 and 2.
	 */
	private void setMaxColumn(Sheet sheet, JPOGanttProcess project, int column) {

		if (column > maxColumn) {
			maxColumn = column;
		}

		for (Object loTask : project.getChilds()) {
			setMaxColumn(sheet, (JPOGanttProcess) loTask, column + 1);
		}

	}

	/**
	 * Writes the task label at its depth column, then its children one column further right and
	 * one row lower each, in sort order. Only after that are the task's data cells filled. It
	 * returns the last row used, so the caller continues one row below it.
	 */
	private int singleProjectCreateTasks(Sheet sheet, PO2Task task, int column, int row) {
		Cell loCell = sheet.createRow(row).createCell(column);
		loCell.setCellValue(getDataFromTask(singleProjectStructureLabel, (JPOGanttProcess) task));

		int oldRow = row;
		TreeMap<Integer, PO2Task> mapChilds = new TreeMap();
		for (Object o : task.getChilds()) {
			PO2Task loTask = (PO2Task) o;
			mapChilds.put(loTask.getSortNumber(), loTask);
		}

		Set<Integer> keys = mapChilds.keySet();
		Iterator loIt = keys.iterator();
		while (loIt.hasNext()) {
			PO2Task loTask = mapChilds.get(loIt.next());
			row = singleProjectCreateTasks(sheet, loTask, column + 1, row + 1);

		}

		for (int i = 0; i < moTaskMapping.size(); i++) {
			// getRow finds the row already created for this task even though children have since
			// added rows beneath it.
			Cell cell = getCell(getRow(sheet, oldRow), maxColumn + i);
			cell.setCellValue(getDataFromTask(moTaskMapping.get(i), (JPOGanttProcess) task));
		}

		return row;

	}

	private void createMultiProjectConfigMapping() {

		// Each project uses two rows, names on the first and dates on the second, so projects
		// start two rows apart.
		stepSize = "2";
		POToExcelMapping hmTaskValues;
		// Sections Task1 to Task(n-2) are read, where n is the total section count; for example,
		// five sections give Task1 to Task3. Each becomes a nested mapping registered under its
		// section name.
		for (int i = 1; i <= config.getSections().size() - 2; i++) {

			Iterator<String> loIt = config.getKeys("Task" + i);
			hmTaskValues = new POToExcelMapping();
			while (loIt.hasNext()) {

				String aConfig = loIt.next();
				if (!aConfig.split("\\.")[aConfig.split("\\.").length - 1].equals("EXTERNAL_ID")) {

					hmTaskValues.put(aConfig.split("\\.")[aConfig
							.split("\\.").length - 1], config.getString(aConfig));
				}
			}
			moTaskMapping.put("Task" + i, hmTaskValues);
		}
	}

	private void exportMultiProject(Sheet sheet) {
		createMultiProjectConfigMapping();
		List<PO2Project> projects = ((POUniSheet) moSheet).getAllProjectObjects();

		int row = 0;

		for (PO2Project loProj : projects) {

			createMultiProjectRow(loProj, row, sheet);
			row += Integer.parseInt(stepSize);
		}

	}

	private void createMultiProjectRow(PO2Project project, int row, Sheet sheet) {
		int loIndex;
		// Every task of the project, at any depth, goes into this one row pair, and its column
		// comes from the section chosen by its sort number.
		Row loRow = getRow(sheet, row);
		TreeMap<Integer, PO2Task> childs = new TreeMap<Integer, PO2Task>();
		writeAllChildsToOneMap(childs, project);
		PO2Task loTask;
		Iterator<Integer> childIndexes = childs.keySet().iterator();
		while (childIndexes.hasNext()) {
			int loIndex0 = childIndexes.next();
			loIndex = loIndex0;
			loTask = childs.get(loIndex0);

			writeTaskToRow(loTask, loRow, loIndex);

		}

	}

	/**
	 * The task's sort number minus one selects the mapping entry whose name looks up this task's
	 * section. SHORT_NAME goes on the given row, and DATE keys go on the row below. Other keys
	 * write nothing.
	 */
	private void writeTaskToRow(PO2Task task, Row row, int index) {

		String loMapping = moTaskMapping.get(index - 1);
		POToExcelMapping moTaskValues = (POToExcelMapping) moTaskMapping.get(loMapping);

		Row loRow = getRow(row.getSheet(), row.getRowNum() + 1);
		Iterator<String> loIt = moTaskValues.iterator();
		while (loIt.hasNext()) {
			String key = loIt.next();
			Cell loCell;
			if (key.equals("SHORT_NAME")) {
				// Only the part of the configured value before ':' is used as the column name.
				loCell = getCell(row, ExcelUtils
						.translateExcelColumnNameIntoIndex(((String) moTaskValues.get(key)).split(":")[0])[0]);
				loCell.setCellValue(getDataFromTask(key, task));
				continue;
			} else if (key.contains("DATE")) {

				// check if both dates are the same (milestone)
				if (getDataFromTask("STARTDATE_TARGET", task).equals(getDataFromTask("ENDDATE_TARGET", task))) {
					// For a milestone, where start and end format to the same text, only the start
					// date is written.
					if (key.equals("STARTDATE_TARGET")) {
						loCell = getCell(loRow, ExcelUtils.getFirstVariableIndex((String) moTaskValues.get(key))[0]);
						loCell.setCellValue(getDataFromTask(key, task));
					}
				} else {
					loCell = getCell(loRow, ExcelUtils.getFirstVariableIndex((String) moTaskValues.get(key))[0]);
					loCell.setCellValue(getDataFromTask(key, task));
				}

			}
		}
	}

	/**
	 * Leaves are collected along with every PO2Task that has children, keyed by sort number. The
	 * project itself is never added.
	 */
	private void writeAllChildsToOneMap(TreeMap<Integer, PO2Task> map, JPOGanttProcess project) {

		if (project.hasChildren()) {
			for (int i = 0; i < project.getChilds().size(); i++) {
				writeAllChildsToOneMap(map, (JPOGanttProcess) project.getChilds().get(i));
			}
			// A parent task is added after its descendants, so a shared sort number keeps the
			// parent.
			if (project instanceof PO2Task) {
				map.put(project.getSortNumber(), (PO2Task) project);
			}
		} else if (project instanceof PO2Task) {
			map.put(project.getSortNumber(), (PO2Task) project);
		}
	}

	/**
	 * Reusing an existing row lets several passes write cells into the same row pair or task row.
	 */
	private Row getRow(Sheet sheet, int index) {
		Row row = sheet.getRow(index);
		if (null != row) {
			return row;
		} else {
			return sheet.createRow(index);
		}
	}

	private Cell getCell(Row row, int index) {
		Cell cell = row.getCell(index);
		if (null != cell) {
			return cell;
		} else {
			return row.createCell(index);
		}
	}

	private void exportMatrixProject() {

	}

	/**
	 * Maps a configured key name to the matching process value as text. Dates are formatted with
	 * the config's date format. Unknown keys, and any exception while reading, yield an empty
	 * string.
	 */
	private String getDataFromTask(String key, JPOGanttProcess proc) {
		try {
			if (key.equals("EXTERNAL_ID")) {
				return proc.getExternalID();
			} else if (key.equals("EXTERNAL_TIMESTAMP")) {
				return proc.getExternalTimeStamp();

			} else if (key.equals("FIXED")) {
				return String.valueOf(proc.isFixed());

			} else if (key.equals("FREE1_CAT")) {
				return proc.getProperty("FREE1_CAT");
			} else if (key.equals("FREE2_CAT")) {
				return proc.getProperty("FREE2_CAT");
			} else if (key.equals("FREE3_CAT")) {
				return proc.getProperty("FREE3_CAT");
			} else if (key.equals("FREE5_CAT")) {
				return proc.getProperty("FREE5_CAT");
			} else if (key.equals("FREE1_FIELD")) {
				return proc.getProperty("FREE1_FIELD");
			} else if (key.equals("FREE2_FIELD")) {
				return proc.getProperty("FREE2_FIELD");
			} else if (key.equals("FREE3_FIELD")) {
				return proc.getProperty("FREE3_FIELD");
			} else if (key.equals("FREE4_FIELD")) {
				return proc.getProperty("FREE4_FIELD");
			} else if (key.equals("FREE5_FIELD")) {
				return proc.getProperty("FREE5_FIELD");
			} else if (key.equals("ID_NUMBER")) {
				return proc.getIDNo();
			} else if (key.equals("SHORT_NAME")) {
				return proc.getShortName();
			} else if (key.equals("SORT_NR")) {
				return String.valueOf(proc.getSortNumber());
			} else if (key.equals("STARTDATE_TARGET")) {

				return ExcelUtils.formatDate(new Date(proc.getStartDate()), dateFormat);
			} else if (key.equals("ENDDATE_TARGET")) {
				return ExcelUtils.formatDate(new Date(proc.getEndDate()), dateFormat);
			} else if (key.equals("STATUS")) {
				return String.valueOf(proc.getStatus());
			} else if (key.equals("USER_COMMENT")) {
				return proc.getComment();
			} else if (key.equals("LONG_NAME")) {
				return proc.getLongName();
			}
			return "";
		} catch (Exception e) {
			return "";
		}

	}
}
