package de.eltevio.planout.python;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.util.OCListElement;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODBInterfaceZ;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispProjectNewPattern;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCopyClipboard;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispInsertClipboardData;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispOpenProject;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispRefreshUniSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POUser;
import de.eltevio.planout.common.dataObject.POViewColumnInfo;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dispatcher.IPODispScheduleProject;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.rmi.dataObject.PDProjectSearch;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.python.dataObjects.PyProcess;
import de.eltevio.planout.python.dataObjects.PyProject;
import de.eltevio.planout.python.dataObjects.PyProjectShortInfo;
import de.eltevio.planout.python.dataObjects.PyRelation;
import de.eltevio.planout.python.dataObjects.PyResource;
import de.eltevio.planout.python.dataObjects.PyTask;
import de.eltevio.planout.python.dataObjects.PyTaskResource;
import de.eltevio.planout.python.dataObjects.PyUser;
import de.eltevio.planout.python.dataObjects.PyViewShortInfo;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.python.core.PyInteger;
import org.python.core.PyString;

public class PyMethods {

	private static Category LOG = OCLogCategory.getInstance(PyMethods.class);
	

	public static Priority LOG_PRIORITY_DEBUG = Priority.DEBUG;
	public static Priority LOG_PRIORITY_INFO = Priority.INFO;
	public static Priority LOG_PRIORITY_WARN = Priority.WARN;
	public static Priority LOG_PRIORITY_ERROR = Priority.ERROR;
	
	/**
	 * Milliseconds in one day, 24 * 60 * 60 * 1000 = 86400000; used to convert between epoch
	 * milliseconds and the day numbers the work calendar expects.
	 */
	public static long MILLISECPERDAY = 24l*60l*60l*1000l;;

	/**
	 * Ein java.sql.Statement Object auf die JPOGetDBInterface
	 */
	private static Statement moStatement;
	
	private PyMethods() {
	}
	
	
	public static void clearPlanningBuffers() {
		JPOInterface.getInstance().clearBuffers();
	}
	
	public static void clearResourceBuffer() {
		JPOInterface.getInstance().clearResourceBuffer();
	}
	
	
	/**
	 * Berechnet die Dauer zwischen zwei Zeitpunkten anhand des Arbeitskalenders
	 * @param plStartMS
	 * @param plEndMS
	 * @return Dauer, 0 wenn der Arbeitskalender überschritten wird
	 */
	public static long calcDuration(long plStartMS, long plEndMS) {
		try {
			return JPOInterface.getAppExt().getWorkCalendar().calcDuration(plStartMS, plEndMS, 0);
		} catch (POExcWorkCalendarExceeded ex) {
			LOG.error(ex, ex);
			return 0;
		}
	}
	
	
	
	public static PyUser getUser(long plUserID) {
		POUser user = JPOInterface.getInstance().getUser(plUserID);
		if (null != user) return user.getPyWrapper();
		return null;
	}
	
	/**
	 * liefert Vector(PyUser) aller Benutzer und Gruppen
	 * @return Vector
	 */
	public static Vector getAllUsers() {
		try {
			Vector loVec = new Vector();
	   				
			Collection locol = JPOGetDBInterface.getDBInstance().getAllUsers();
			locol.addAll(JPOGetDBInterface.getDBInstance().getAllGroups());
			
			Iterator iter= locol.iterator();
			while (iter.hasNext()) {
				loVec.add(((POUser)iter.next()).getPyWrapper());
			}
			return loVec;
		} catch (Exception e) {
			LOG.error(e, e);
			return new Vector();
		}
	}

	public static Vector getProjects() {
		Vector loVec = new Vector();
		try {
			JPODataInterface db = JPOGetDBInterface.getDBInstance();
			Vector vec = db.getProjectList(new PDProjectSearch(), 0);
			Iterator iter = vec.iterator();
			while (iter.hasNext()) {
				loVec.add( ((JPOProjectShortInfo)iter.next()).getPyWrapper() );
			}
			return loVec;
		} catch (Exception e) {
			LOG.error(e, e);
			return new Vector();
		}
	}

	
	/**
	 * 
	 * @param plProjectID
	 * @return PyProjectShortInfo oder null
	 */
	public static PyProjectShortInfo getProjetctShortInfo(long plProjectID) {
		try {
			JPOProjectShortInfo info = JPOGetDBInterface.getDBInstance().getProjectShortInfo(plProjectID);
			if (null == info) return null;
			return info.getPyWrapper();
		} catch (Exception e) {
			LOG.error(e, e);
			return null;
		}
	}

	public static Vector getProjectTemplates() {
		Vector loVec = new Vector();
		try {
			JPODataInterface db = JPOGetDBInterface.getDBInstance();
			Vector vec = db.getProjectList(new PDProjectSearch(), 2);
			Iterator iter = vec.iterator();
			while (iter.hasNext()) {
				loVec.add( ((JPOProjectShortInfo)iter.next()).getPyWrapper() );
			}
			return loVec;
		} catch (Exception e) {
			LOG.error(e, e);
			return new Vector();
		}
	}
	
	/**
	 * 
	 * @param plProjectID
	 * @return PyProjectShortInfo der Vorlage oder null
	 */
	public static PyProjectShortInfo getProjetctTemplateShortInfo(long plProjectID) {
		Iterator iter = getProjectTemplates().iterator();
		Object loObj = null;
		while (iter.hasNext()) {
			loObj = iter.next();
			if (((PyProjectShortInfo)loObj).moDataObject.getID() == plProjectID) 
				return (PyProjectShortInfo)loObj;
		}
		return null;
	}

	
	
	
	/**
	 * 
	 * @param lID ID einerRessource
	 * @return Ein PyResource ODER null
	 */
	public static PyResource getResource(long lID) {
		return (PyResource)JPOInterface.getInstance().getResource(lID).getPyWrapper();
	}
	
	/**
	 * Liefert die ID einer Ressource
	 * @param pstrName Name der Ressource
	 * @return ID der Ressource
	 */
	public static long getResourcesID(String pstrName) {
		try {
			Collection col = JPOGetDBInterface.getDBInstance().readResourceList();
			Iterator it = col.iterator(); 
			OCListElement lores;
			while (it.hasNext()) {
				lores = (OCListElement)it.next();
				if (lores.getName().equals(pstrName)) return lores.getID();
			}
			return 0l;
		} catch (Exception e) {
			LOG.error(e, e);
			return 0l;
		}
	}


	
	/**
	 * Liefert eine Liste der Python-Wrapper aller POResourceShortInfo Objekte
	 * @see POResourceShortInfo
	 * @return List
	 * @throws Exception
	 */
	public static List getAllResources() throws Exception {
		Collection col = JPOGetDBInterface.getDBInstance().readResourceList();
		List loReturnList = new Vector();
		Iterator loIter = col.iterator();
		
		POResourceShortInfo loShortInfo = null;
		
		while (loIter.hasNext()) {
			loShortInfo = (POResourceShortInfo)loIter.next();
			loReturnList.add(loShortInfo.getPyWrapper());
		}
		return loReturnList;
	}


	public static PyRelation factoryRelation() {
		JPOInterfaceRelation loRel = JPOInterface.getAppExt().factoryRelation();
		loRel.initSetDefaultValues();
		loRel.setNew(true);
		return (PyRelation)loRel.getPyWrapper();
	}

	/**
	 * liefert ein Vector mit den Python-Wrappern der Musterprojekte
	 * @return Vector
	 */
	public static Vector getPatterns() {
		Vector loVec = new Vector();
		try {
			JPODataInterface db = JPOGetDBInterface.getDBInstance();
	   		Vector vec = db.getProjectList(new PDProjectSearch(), 1);
	   		Iterator iter = vec.iterator();
	   		while (iter.hasNext()) {
				loVec.add( ((JPOProjectShortInfo)iter.next()).getPyWrapper() );
	   		}
	   		return loVec;
		} catch (Exception e) {
			LOG.error(e, e);
			return new Vector();
		}
	}

	
	
	public static PyTaskResource faktoryResource() {
		PCCProcessResource loRes = new PCCProcessResource(true);
		return loRes.getPyWrapper();
	}
	
	
	public static PyTaskResource factoryProcessResource() {
		PCCProcessResource loRes = new PCCProcessResource(true);
		loRes.setNew(true);
		return loRes.getPyWrapper();
	}
	
	
	/**
	 * Erzeugt eine neue Ressource. Das erzeugte Objekt ist noch nicht in der DB gespeichert.
	 * @return Eine neue PyRessource
	 */
	public static PyResource factoryResource() {
		PO2Resource loRes = new PO2Resource();
		loRes.setNew(true);
		
		return (PyResource)loRes.getPyWrapper();
	}
	

	/**
	 * Schreibt die Resource in die DB
	 * @param poRes
	 * @throws Exception
	 */
	public static void saveResource(PyResource poRes) throws Exception {
		poRes.setResponsibleID(JPOInterface.getInstance().getActUserID());
		poRes.moDataObject.setID(JPOInterface.getInstance().getBeanAccess().getResourceDelegate().writeResource(poRes.moDataObject, JPOInterface.getInstance().getActUserName()).getID());
	}
	
	
	/**
	 * Liefert ein PyProject
	 * @param loID ID of project template
	 * @param name project name
	 * @return PyProject
	 */
	public static PyProject createProjectFromPattern(PyInteger loID, PyString name) {
		JPODispProjectNewPattern dispProjectNewPattern = new JPODispProjectNewPattern();
   		dispProjectNewPattern.setProjectID(loID.getValue());
    	dispProjectNewPattern.setNewName(name.toString());
    	dispProjectNewPattern.setExecuteScheduling(false);
    	dispProjectNewPattern.executeAction();
    	return (PyProject)dispProjectNewPattern.getNewProject().getPyWrapper();
	}
	
	/**
	 * Liefert ein PyProject
	 * @param id ID des Projektes
	 * @return PyProject
	 */
	public static PyProject getProject(long id) {
		PDProcessTypeID loID = new PDProcessTypeID(id, PDProcessTypeID.PD_PROCESSTYPE_PROJECT);
		return (PyProject)JPOInterface.getInstance().getProject(loID).getPyWrapper();
	}
	
	public static PyProcess getTask(long id) {
		PDProcessTypeID loID = new PDProcessTypeID(id, PDProcessTypeID.PD_PROCESSTYPE_PROCESS);
		return (PyProcess)JPOInterface.getInstance().getProcess(loID.getProcessType()).getPyWrapper();
	}

	
	public static PyTask factoryProcess() {
		JPOInterfaceProcess loProc = JPOInterface.getInstance().factoryProcess();
		try {
			loProc.initNewObject();
			loProc.initSetDefaultValues();
			return (PyTask)loProc.getPyWrapper();
		} catch (Exception ex) {
			LOG.error(ex, ex);
			return null;
		}
	}
	
	/**
	 * Erzeugt ein neues PyProject Objekt.
	 * @return neues PyProject oder null bei Fehlern
	 */
	public static PyProject factoryProject() {
		JPOInterfaceProject loProj = JPOInterface.getInstance().factoryProject();
		try {
			loProj.initNewObject(null);
			return (PyProject)loProj.getPyWrapper();
		} catch (Exception ex) {
			LOG.error(ex, ex);
			return null;
		}
	}
	
	/**
	 * Stellt die Methode log() der Klasse Category zur Verfügung
	 * @param prio
	 * @param message
	 */
	public static void log(Priority prio, String message) {
		LOG.log(prio, message);
	}
	
	
	/**
	 * retuns the current active JFrame
	 * @return JFrame
	 */
	public static JFrame getActiveFrame() {
		return JPOInterface.getInstance().getActiveFrame(); 
	}
	
		
	/**
	 * Speichert alle in der Gantt-Table enthaltenen Projekte
	 */
	public static void saveAll() {
		Collection loCol = new ArrayList();
		try {
			
			DjtSheet loSheet = JPOInterface.getInstance().getActiveFrame().getGanttChart().getSheet();
			
			DjtDiagram[] ar = loSheet.getDiagrams();
			if (ar != null) {
				for (int i=0; i<ar.length; i++) {
					JPODjtDataDiagram diagram = (JPODjtDataDiagram)ar[i];
					if (diagram.getDataObject() instanceof JPOInterfaceProject) {
						loCol.add(diagram.getDataObject());
					}
				}
			}			
			Iterator iter = loCol.iterator();
			while (iter.hasNext()) {
				JPOGanttProject element = (JPOGanttProject)iter.next();
				
				((JPOInterfaceProject)element).writeDataToDB_WCommit();
			}
		} catch (Exception e) {
			LOG.error(e, e);
		}
		
	}
	
	/**
	 * Liefert Datum des Arbeitstages	 
	 * @param d  alte Datumsangabe
	 * @return  Datum des Arbeitstages
	 */
	public static Date getNextWorkday(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		
		// Hour, minute, second and millisecond are cleared so the lookup starts from the beginning
		// of the day of d.
		cal.clear(Calendar.HOUR_OF_DAY);
		cal.clear(Calendar.MINUTE);
		cal.clear(Calendar.SECOND);
		cal.clear(Calendar.MILLISECOND);
		
		Date d1 = cal.getTime();
		
		POWorkCalendar loCal = JPOInterface.getAppExt().getWorkCalendar();
		// The calendar works in whole days since the epoch: dividing by MILLISECPERDAY turns the
		// truncated time into a day number, getWorkDay maps it to a working-day id with true
		// selecting the next workday, and getDayFromBKT maps the id back to a day number that is
		// multiplied out to milliseconds again.
		long id = loCal.getWorkDay(d1.getTime() / MILLISECPERDAY, true);
		return new Date(loCal.getDayFromBKT(id) * MILLISECPERDAY);
	}

	/**
	 * @return ID des Arbeitstages
	 * @param poDate 
	 * @param pbTakeNext 
	 */
	public static long getWorkdayNo(Date poDate, boolean pbTakeNext) {
		POWorkCalendar loCal = JPOInterface.getAppExt().getWorkCalendar();
		
		return loCal.getWorkDay(poDate.getTime() / MILLISECPERDAY, pbTakeNext);
	}
	
	/**
	 * Diese Methode sorgt dafür, das die Anzeige der Vorgänge des übergebenen Projektes 
	 * aktualisiert wird.
	 * @param poProject	dieses Projekt soll aktualisiert werden.  
	 */
	public static void refreshFrameTable(PyProject poProject) {
		JPODjtFrame loFrame = JPOInterface.getInstance().getActiveFrame();
		Object loTemp = loFrame.getGanttChart().getSheet();
		if (loTemp instanceof JPODjtGanttSheet && poProject.moDataObject instanceof POProjectAdapter) {
			OCDispatchActionBase loDisp = new PODispRefreshUniSheet((JPODjtGanttSheet)loTemp, poProject.moDataObject.getvProcesses(), 16);
			JPOInterface.getInstance().getDispatcher().addTodoActionOptional(loDisp,true); 
		}
	}
	
	/**
	 * Diese Methode aktualisiert die gesamte Anzeige der Vorgänge des Projektes
	 * @param poProject	dieses Projekt soll aktualisiert werden.  
	 */
	public static void refreshAll(PyProject poProject) {
		JPODjtFrame loFrame = JPOInterface.getInstance().getActiveFrame();
		if (null != loFrame) {
			Object loTemp = loFrame.getGanttChart().getSheet();
			if (loTemp instanceof JPODjtGanttSheet && poProject.moDataObject instanceof POProjectAdapter) {
				OCDispatchActionBase loDisp = new PODispRefreshUniSheet((JPODjtGanttSheet)loTemp, poProject.moDataObject.getvProcesses(),-1);
				JPOInterface.getInstance().getDispatcher().addTodoActionOptional(loDisp,true); 
			}
		}
	}
	
	/**
	 * Dispatch ein Projekt
	 * DIE DATEN MÜSSEN ÜBER "saveALL() manuell gespeichert werden. 
	 * @see #saveAll()
	 * @param adp projekt das terminiert werden soll 
	 * @return true, wenn die Terminierung fehlerfrei läuft
	 */
	public static boolean scheduleProject(PyProject adp) {
		
		try {
			
			JPOInterface loInstance = JPOInterface.getInstance();
			
			IPODispScheduleProject loAction = loInstance.getAppExtension().factoryDispScheduleProject(adp.moDataObject);
			loAction.setShowTermDialog(false);
			loAction.initTerminateArt(JPOTermOptions.TERM_BACKWARD);
	   		

	   		loAction.executeAction();
	   		return true;
		} catch (Exception ex) {
			LOG.error(ex, ex);
			return false;
		}
	}
	
	/**
	 * Dispatch ein Task 
	 * @param poTask
	 * @throws Exception 
	 */
	public static void dispachTask(PyTask poTask) throws Exception {
		JPOInterfaceProcess loProc = poTask.moDataObject;
		POScheduleParameter loParams = new POScheduleParameter(false, true, false, true);
		loProc.move(loProc.getStartDate(), loParams);
		
	}
	
	/**
	 * Dispatch ein Task 
	 * @param poTask
	 * @param pbUseCaps dispatch using capacity or load 
	 * @throws Exception
	 */
	public static void dispachTask(PyTask poTask, boolean pbUseCaps) throws Exception {
		JPOInterfaceProcess loProc = poTask.moDataObject;
		loProc.setUseCapacity(pbUseCaps);
		POScheduleParameter loParams = new POScheduleParameter(false, true, false, true);
		loProc.move(loProc.getStartDate(), loParams);
		
	}
	
	/**
	 * Dispatch ein Projekt mit der Dispatch-Regel 2
	 * @param poProject
	 * @param pbDispatchState true, nach Verfügbarkeit der Ressourcen terminieren
	 * @return Fehlerliste (POExcRunErrorElement)
	 * @throws Exception 
	 */
	public static List dispachProjectEqual(PyProject poProject, boolean pbDispatchState) throws Exception {
		POScheduleParameter poParams = new POScheduleParameter(true, true, true, true);
		poParams.miDispatchRule = 2;
		Iterator iter = poProject.getChildren().iterator();
		POProcessAdapter loProc;
		while(iter.hasNext()){
			loProc = ((PyTask)iter.next()).moDataObject;
			loProc.setUseCapacity(pbDispatchState);
			loProc.move(loProc.getStartDate(), poParams);
		}
		return poParams.getErrorList();		
	}

	
	/**
	 * Dispatch ein Projekt
	 * @param poProject
	 * @param pbDispatchState true, nach Verfügbarkeit der Ressourcen terminieren
	 * @return Fehlerliste (POExcRunErrorElement)
	 * @throws Exception 
	 */
	public static List dispachProject(PyProject poProject, boolean pbDispatchState) throws Exception {
		POScheduleParameter poParams = new POScheduleParameter(true, true, false, true);
		Iterator iter = poProject.getChildren().iterator();
		POProcessAdapter loProc;
		while(iter.hasNext()){
			loProc = ((PyTask)iter.next()).moDataObject;
			loProc.setUseCapacity(pbDispatchState);
			loProc.move(loProc.getStartDate(), poParams);
		}
		return poParams.getErrorList();		
	}
	

	
	/* Dispatch einen gesamten Vorgang.
	 * @param poProject Vorgang
	 * @param pbDispatchState wird nicht ausgewertet
	 * @param pbDirection true, vorwärst; false rückwärts
	 * @param poNewDate Datum zu dem Dispatch stattfinden soll
	 * @return Fehlerliste (POExcRunErrorElement)
	 * @throws Exception 
	 */
	public static List dispachProcess(PyTask poProject, boolean pbDispatchState, boolean pbDirection, Date poNewDate) throws Exception {
		long date = poNewDate.getTime();
		POScheduleParameter poParams = new POScheduleParameter(true, pbDirection, false, true);
		poProject.moDataObject.move(date, poParams);
		return poParams.getErrorList();	
	}

	/**
	 * Kopiert den im POJO enthaltenen Vorgang samt seiner Beziehungen
	 * @param poTask zu kopierender Vorgang
	 * @param before wenn false, wird die Sortiernummer des Originalvorgangs wiederhergestellt
	 * @return kopierter PyTask
	 */
	public static PyTask copyTask(PyTask poTask, boolean before) {
		POProcessAdapter loTask = (POProcessAdapter)poTask.moDataObject;
		// The sort number is read before the copy because the insert can change it; when before is
		// false it is written back and the following sort numbers are recalculated.
		int loTaskSortNumber = loTask.getSortNumber();
		JPOGanttProject loProj = (JPOInterfaceProject)loTask.getProjectRef();
		if (null != poTask && null != loProj) {
			new PODispCopyClipboard(loTask).executeAction();
			PODispInsertClipboardData loDispInsert = new PODispInsertClipboardData((POProjectAdapter)loProj, loTask);
			loDispInsert.executeAction();
			JPOGanttProcess loNewTask = loDispInsert.getNewElement();
			
			if (!before) {
				loTask.setSortNumber(loTaskSortNumber);
				loTask.calculateSortNrsAfter();
			}
			if (null == loNewTask) return null;
			
			// Vorgänger- und Nachfolgerbeziehungen des Originals auf die Kopie übertragen
			try {
				Vector loRelations = ((POProjectAdapter)loProj).getPredRelations(loTask.getID());
				Iterator loIter = loRelations.iterator();
				JPOInterfaceRelation loOneRel = null;
				JPOInterfaceRelation loNewRel = null;
				while (loIter.hasNext()) {
					loOneRel = (JPOInterfaceRelation)loIter.next();
					loNewRel = loOneRel.copy();
					loNewRel.initNewObject();
					loNewRel.setSuccObject(loNewTask);
					((POProjectAdapter)loProj).addRelation(loNewRel);
				}
				
				// Successor relations keep their successor and get the copy as predecessor.
				loRelations =  ((POProjectAdapter)loProj).getSuccRelations(loTask.getID());
				loIter = loRelations.iterator();
				while (loIter.hasNext()) {
					loOneRel = (JPOInterfaceRelation)loIter.next();
					loNewRel = loOneRel.copy();
					loNewRel.initNewObject();
					loNewRel.setPredObject(loNewTask);
					((POProjectAdapter)loProj).addRelation(loNewRel);
				}
				
			} catch (Exception ex) {
				LOG.error(ex, ex);
			}			
			return (PyTask)loNewTask.getPyWrapper();
		}
		return null;
	}
	
	/**
	 * Kopiert den im POJO enthaltenen Vorgang
	 * @param poTask zu kopierender Vorgang
	 * @return kopierter PyTask
	 */
	public static PyTask copyTask(PyTask poTask) {
		return copyTask(poTask, true);
	}
	
	
	/**
	 * Liefert ein java.sql.Statement Object für Interaktion mit der JPOGetDBInterface
	 * Es wird EIN Object erzeugt, das bei allen Zugriffen benutzt wird
	 * Wenn das erzeugte Statement nicht (auch nicht vom UserObject) geschlossen 
	 * wird, wird es erst zum Ende des Programms freigegeben!!
	 * @return es wird ein Statement Object erzeugt . Wenn dieses Nicht geschlossen wird, sollte dies 
	 * zum Ende des Programmes geschehen!/
	 */
	public static Statement getDBStatement() {
		if (null == moStatement) {
			try {
				if (JPOGetDBInterface.getDBInstance() instanceof JPODBInterfaceZ) 
					moStatement = ((JPODBInterfaceZ)JPOGetDBInterface.getDBInstance()).createNewStatement();
			} catch (Exception ex) {
				LOG.error(JPOMessages.getString("p_pyt_meth_errorDBStatement"), ex);
			}
		}
		return moStatement;
	}
	
	
	/**
	 * Methode arbeitet nicht
	 * @param poRes ResVO of Resource
	 * @throws Exception
	 */
	public static void createCapacities(PyResource poRes) throws Exception {
	}
	/**
	 * Öffnet das Projekt mit der übergebenen ID
	 * @param plProjectID Die ID des Projektes, das geöffnet werden soll
	 */
	public static void openProject(long plProjectID)  {
		new PODispOpenProject(plProjectID).executeAction();
	}
	
	/**
	 * liefert den internen Status zu einem externen Status
	 * @param poExternalStatus
	 * @return interner Status
	 */
	public static long getInternalStatus(long poExternalStatus) {
		return JPOInterface.getAppExt().getStatusMapping().getInternalStatus(poExternalStatus);
	}
	
	/**
	 * Löscht das über poProject referenzierte Projekt -- wirklich...
	 * @param poProject -- Zu löschendes Projekt
	 * @throws Exception
	 */
	public static void deleteProject(PyProject poProject) throws Exception {
		poProject.moDataObject.deletePermanent();
	}
	/**
	 * Liefert eine View mit einer Default Einstellung 
	 * @return neuen PyViewShortInfo mit Default-Parametern
	 */
	public static PyViewShortInfo factoryViewShortInfo() {
		
		PyViewShortInfo loInfo = new PyViewShortInfo(new POViewShortInfo());
		
		DjtTimeLine loLine = new DjtTimeLine();
		loLine.setLevel(3);
		
		loInfo.setViewLevel(loLine.getWidth(3));
		loInfo.setViewRaster(3);
		
		loInfo.setFirstVisibleCalendar(Calendar.getInstance());
		loInfo.setVisibleEntries(new HashMap());
		
		
		
		loInfo.setResourceViewVisible(false); 
		loInfo.setViewAccess(1);

		
		loInfo.setRowHeight(20);
		POViewShortInfo moDataObject = loInfo.moDataObject;
		loInfo.setResourceAggregation("DAY");
		
		// Colorcoding speichern
		loInfo.setViewColor(POEnumViewColor.USER);
		
		
		Vector<POViewColumnInfo> loViewVec = new Vector<POViewColumnInfo>();
		
		loInfo.setTableColumnInfo(loViewVec);
		loInfo.setTableColumnInfo(loViewVec);
				
		return loInfo;
		
	}
}
