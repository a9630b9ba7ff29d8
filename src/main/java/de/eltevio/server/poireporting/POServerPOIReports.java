/*
 * Builds Excel workbooks with Apache POI and returns them as byte arrays. The vacation schedule is
 * produced by a separate action class. The pivot export writes one sheet with one row per day of
 * each task/resource pair. createPivotData resets the shared row counter actaulRowIndex, and each
 * createLine call writes rows and advances it. The reset must come before the first createLine so
 * that the header row is written, and the method is synchronized so that two exports never share
 * the counter.
 */
package de.eltevio.server.poireporting;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOBurdonDay;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.server.common.POBaseService;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

@Service
public class POServerPOIReports extends POBaseService implements IPOServerPOIReports {
	/**
	 * Logger Komponente
	 */
	private static Category mc_Logger = OCLogCategory.getInstance(POServerPOIReports.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] createVacationSchedule(Vector<JPOInterfaceResource> resources, Date from, Date until, int compareType){
		// If the action throws an IOException, the stack trace is printed and the caller receives
		// null instead of bytes.
		try {
			return new POExportVacationScheduleAction().executeAction(resources, from, until, compareType);
		} catch (IOException ex){
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Either list may be null. A null moResources means every resource assigned to a process is
	 * exported.
	 */
	@Override
	public synchronized byte[] createPivotData(Vector<Long> moProjects, Vector<Long> moResources, Date from, Date until, boolean refreshData) {
		actaulRowIndex=0;
		// Without a project list, project IDs are gathered from the tasks of every given resource,
		// so moResources must be non-null here. The contains check keeps each ID once.
		if(moProjects==null) {
			moProjects=new Vector<Long>();
			for(Long resID:moResources) {
				for(Long l:JPOInterface.getInstance().getTasksForRessource(resID)) {
					if(!moProjects.contains(l)) {
						moProjects.add(l);
					}
				}
			}
			// The condition reduces to "starts before from or ends after until", so only processes
			// lying wholly inside the range stay. With from=10 and until=20, a process 12–18 is
			// kept while 8–15 and 15–25 are removed.
			if(refreshData) {
				Vector<Long> loRemove=new Vector<Long>();
				for(Long l:moProjects) {
					JPOInterfaceProcess loProc=JPOInterface.getInstance().getProcess(l);
					boolean mb_leftSide=loProc.getStartDate()<from.getTime();
					boolean mb_rightSide=loProc.getEndDate() >until.getTime();
					if((mb_leftSide && mb_rightSide) || (mb_leftSide && !mb_rightSide) || 
							(!mb_leftSide && mb_rightSide)) {
						loRemove.add(l);
					}
				}
				moProjects.removeAll(loRemove);;
			}
		}
		XSSFWorkbook loExcelWorkBook;
		loExcelWorkBook = new XSSFWorkbook();
		XSSFSheet loSheet=loExcelWorkBook.createSheet("PivotData");
		// A project with child processes exports each child with its resources. A project without
		// children is itself treated as the task.
		for(Long l:moProjects){
			JPOGanttProcess loProj=JPOInterface.getInstance().getProject(new PDProcessTypeID(l, PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
			if(loProj.getChilds()!=null && loProj.getChilds().size()>0) {
				for(Object proc:loProj.getChilds()) {
					if(proc instanceof JPOGanttProcess) {
						JPOGanttProcess loProc=(JPOGanttProcess) proc;
						for(Object res:loProc.getUsedResources(false)) {
							if(res instanceof PO2Resource) {
								PO2Resource loRes=(PO2Resource) res;
								// Resources outside a non-null filter list are skipped.
								if(moResources!=null && moResources.contains(loRes.getID())) {
									createLine(JPOInterface.getInstance().getProcess(loProj.getID()), JPOInterface.getInstance().getProcess(loProc.getID()), loRes, loSheet);
								}else if(moResources==null) {
									createLine(JPOInterface.getInstance().getProcess(loProj.getID()), JPOInterface.getInstance().getProcess(loProc.getID()), loRes, loSheet);
								}
							}
						}
					}
				}
			}else {
				// In the childless case the project column comes from the process's project
				// reference, and processes without that reference produce no rows.
				for(Object res:JPOInterface.getInstance().getProcess(loProj.getID()).getUsedResources(false)) {
					if(res instanceof PO2Resource) {
						PO2Resource loRes=(PO2Resource) res;
						if(moResources!=null && moResources.contains(loRes.getID())) {
							if(loProj.getProjectRef()!=null) {
								JPOInterfaceProcess loProject=JPOInterface.getInstance().getProcess(loProj.getProjectRef().getID());
								createLine(loProject, JPOInterface.getInstance().getProcess(loProj.getID()), loRes, loSheet);
							}
						}else if(moResources==null) {
							if(loProj.getProjectRef()!=null) {
								JPOInterfaceProcess loProject=JPOInterface.getInstance().getProcess(loProj.getProjectRef().getID());
								createLine(loProject, JPOInterface.getInstance().getProcess(loProj.getID()), loRes, loSheet);
							}
						}
					}
				}
			}
		}
		// The whole workbook is serialized in memory. An IO failure yields null.
		try{
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			loExcelWorkBook.write(bos);
			bos.flush();
			bos.close();
			return bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Index of the next row to write. The value 0 means the header has not been written yet for
	 * the current export.
	 */
	private int actaulRowIndex=0;
	/**
	 * Writes the header if needed, then one row per calendar day of the task for this resource,
	 * with project, task and resource columns first.
	 */
	private void createLine(JPOInterfaceProcess project,JPOInterfaceProcess task,PO2Resource ressource,XSSFSheet loSheet) {
		try {
			//Header schreiben
			if(actaulRowIndex==0) {
				XSSFRow loRow=loSheet.createRow(actaulRowIndex++);
				int loColumnIndex=0;
				loRow.createCell(loColumnIndex++).setCellValue("Projekt ID");
				loRow.createCell(loColumnIndex++).setCellValue("Projekt Bezeichnung kurz");
				loRow.createCell(loColumnIndex++).setCellValue("Projekt Bezeichnung lang");
				loRow.createCell(loColumnIndex++).setCellValue("Projekt Kategorie");
				loRow.createCell(loColumnIndex++).setCellValue("Vorgangs ID");
				loRow.createCell(loColumnIndex++).setCellValue("Vorgangs Bezeichnung kurz");
				loRow.createCell(loColumnIndex++).setCellValue("Vorgangs Bezeichnung lang");
				loRow.createCell(loColumnIndex++).setCellValue("Vorgangs Kategorie");
				loRow.createCell(loColumnIndex++).setCellValue("Ressourcen ID");
				loRow.createCell(loColumnIndex++).setCellValue("Ressourcen Bezeichnung kurz");
				loRow.createCell(loColumnIndex++).setCellValue("Ressourcen Bezeichnung lang");
				loRow.createCell(loColumnIndex++).setCellValue("Belastungs Datum");
				loRow.createCell(loColumnIndex++).setCellValue("Belastung");
			}
			//Daten schreiben
			GregorianCalendar loCal=new GregorianCalendar();
			// The loop starts at the task's start instant and keeps its time of day. With a start
			// of Mon 08:00 and an end of Wed 08:00, rows are written for Mon and Tue, because Wed
			// 08:00 is not before the end.
			loCal.setTime(new Date(task.getStartDate()));
			while(loCal.getTime().before(task.getEndDateAsDate())) {
				XSSFRow loRow=loSheet.createRow(actaulRowIndex++);
				int loColumnIndex=0;
				loRow.createCell(loColumnIndex++).setCellValue(project.getIDNo());
				loRow.createCell(loColumnIndex++).setCellValue(project.getShortName());
				loRow.createCell(loColumnIndex++).setCellValue(project.getLongName());
				loRow.createCell(loColumnIndex++).setCellValue(project.getProperty("task_type")!=null?project.getProperty("task_type"):"");
				loRow.createCell(loColumnIndex++).setCellValue(task.getIDNo());
				loRow.createCell(loColumnIndex++).setCellValue(task.getShortName());
				loRow.createCell(loColumnIndex++).setCellValue(task.getLongName());
				loRow.createCell(loColumnIndex++).setCellValue(task.getProperty("task_type")!=null?task.getProperty("task_type"):"");
				loRow.createCell(loColumnIndex++).setCellValue(ressource.getIDNo());
				loRow.createCell(loColumnIndex++).setCellValue(ressource.getShortName());
				loRow.createCell(loColumnIndex++).setCellValue(ressource.getLongName());
				JPOBurdonDay loBurd;
				// The burden lookup key is whole days since the epoch: 1,728,000,000 ms /
				// 86,400,000 = day 20. Days without a burden still get a row, but only its first
				// 11 cells.
				if((loBurd=JPOInterface.getInstance().getResource(ressource.getID()).getBurdons(loCal.getTime().getTime()/(1000*3600*24)))!=null) {
					XSSFCell dateCell=loRow.createCell(loColumnIndex++);
					dateCell.setCellValue(loCal.getTime());
					XSSFCellStyle loStyle=loSheet.getWorkbook().createCellStyle();
					loStyle.setDataFormat(loSheet.getWorkbook().getCreationHelper().createDataFormat().getFormat("dd.MM.yyyy HH:mm:ss"));
					dateCell.setCellStyle(loStyle);
					loRow.createCell(loColumnIndex++).setCellValue(loBurd.getBurdon());
				}
				// Adding one day keeps the time of day of the start.
				loCal.add(GregorianCalendar.DAY_OF_MONTH, 1);
			}
		}catch(Exception e) {
			// An exception ends only this pair's rows. Rows already created stay, and the counter
			// keeps its advanced value.
			mc_Logger.error(e,e);
		}
	}
}
