package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPODjtResourceDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.IPOScheduleProcRes;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import org.apache.log4j.Category;

public class POVisitorRepaintRessources extends JPOVisitorGanttDiagram {
	private static Category LOG = Category.getInstance(POVisitorRepaintRessources.class);
	public static final int TYPE_PROCESS = 1;
	/**
	 * Evaluates to -10, so the two type codes never collide.
	 */
	public static final int TYPE_RESOURCE = TYPE_PROCESS * -10;

	protected Vector moProcesses = null;
	protected POProjectAdapter m_project = null;
	protected HashMap m_mapRes = null;
	private Calendar m_projectStart = null;
	private Calendar m_projectEnd = null;
	private Calendar m_projectOldStart = null;
	private Calendar m_projectOldEnd = null;

	protected Vector moResources = null;
	
	protected Calendar moStart;
	protected Calendar moEnd;
	
	public POVisitorRepaintRessources() {
		
	}
	/**
	 * The start and end are stored in local variables, so moStart and moEnd stay null and the
	 * fallback timeline range is used.
	 */
	public POVisitorRepaintRessources(JPOGanttProcess process){
		Calendar moStart = Calendar.getInstance();
		Calendar moEnd = Calendar.getInstance();
		moStart.setTimeInMillis(process.getStartDateS());
		moEnd.setTimeInMillis(process.getEndDateS());
	}
	
	public POVisitorRepaintRessources(Calendar loStart,Calendar loEnd){
		moStart = loStart;
		moEnd = loEnd;
	}
	
	
	/**
	 * Constructor to create visitor to repaint resources of selected processes or of selected resources.
	 * 
	 * @param pvObjects processes or resources
	 * @param piObjectType TYPE_PROCESS or TYPE_RESOURCE
	 */
	public POVisitorRepaintRessources(Vector pvObjects, final int piObjectType) {
		if(piObjectType == TYPE_PROCESS) {
			moProcesses = pvObjects;
		}
		else if(piObjectType == TYPE_RESOURCE) {
			moResources = pvObjects;
		}
	}

	/**
	 * Constructor to create visitor to repaint resources within processes of project.
	 * @param proc project
	 */
	public POVisitorRepaintRessources(final POProjectAdapter proc) {
		m_project = proc;
		if (null != m_project) {
			m_mapRes = m_project.getAffectedRes();
			
			m_projectStart = Calendar.getInstance();
			m_projectStart.setTime(new Date(m_project.getStartDate()));
			m_projectEnd = Calendar.getInstance();
			m_projectEnd.setTime(new Date(m_project.getEndDate()));
			// Long.MIN_VALUE marks a project without a previous date range; old dates are stored
			// in days, e.g. 2 days become 2 * 86400000 = 172800000 ms.
			if(m_project.getStartDateOld() != Long.MIN_VALUE) {
				m_projectOldStart = Calendar.getInstance();
				// The product is computed in long because the day value is a long, so it does not
				// overflow int.
				m_projectOldStart.setTime(new Date(m_project.getStartDateOld() * 1000 * 60 * 60 * 24)); //set days to millis
				m_projectOldEnd = Calendar.getInstance();
				m_projectOldEnd.setTime(new Date(m_project.getEndDateOld() *1000 * 60 * 60 * 24));
			}
			else {
				m_projectOldStart = null;
				m_projectOldEnd = null;
			}
		}
	}
		
	public void executeAction(Object obj) throws Exception {
        if (obj instanceof JPODjtResourceDiagram) {
            Vector loVecResources = new Vector();
            JPOInterfaceObject l_intObj = ((JPODjtResourceDiagram) obj).getDataObject();
            JPODjtResourceDiagram resDiag = (JPODjtResourceDiagram) obj;
            JPODjtResourceSheet resSheet = (JPODjtResourceSheet) resDiag.getSheet();
			// Branches are tried in order: processes, project map, given resources, then all
			// resources; only the first non-null source applies.
			if (null != moProcesses) {
				//loop through all affected processes to check if resource is part of process resources
				for (int i = 0; i < moProcesses.size(); i++) {
					if (moProcesses.get(i) instanceof POProcessAdapter) {
						final POProcessAdapter proc = ((POProcessAdapter) moProcesses.get(i));
						loVecResources = proc.getAffectedResources();
						// A resource shared by several processes is loaded once per matching
						// process.
						if (loVecResources.contains(l_intObj)) {
							
							resSheet.progressAddElements(1);
							
							resSheet.progressElementStart();
							// The old range is drawn first so the current range drawn after it
							// overwrites overlapping periods.
							if (proc.getStartDateOld() != Long.MIN_VALUE) {
								((JPOInterfaceResource) l_intObj).loadCapacity(
									getStartDateOld(proc), getEndDateOld(proc),
									resDiag, resSheet);
							}
							
							//draw displayed timeline which can differ from individual process timeline, this will override previous drawings on overlapping time periods
							final Calendar loStartCal = Calendar.getInstance();
							final Calendar loEndCal = Calendar.getInstance();
							loStartCal.setTime(resSheet.getTimeLine().getEarliestTime().getTime());
							loEndCal.setTime(resSheet.getTimeLine().getLatestTime().getTime());
							resSheet.progressElementEnd();
							
							resSheet.progressElementStart();
							((JPOInterfaceResource) l_intObj).loadCapacity(
								loStartCal, loEndCal,
								resDiag, resSheet);
							resSheet.progressElementEnd();
						}
					}
				}
			}
			else if (null != m_mapRes) {
				//relevant resources as resource link found
				if (m_mapRes.containsValue(l_intObj)) {
					
					resSheet.progressAddElements(1);
					
					resSheet.progressElementStart();
					//old capacity
					if(null != m_projectOldStart) {
						((JPOInterfaceResource) l_intObj).loadCapacity(
							(Calendar)m_projectOldStart.clone(), (Calendar)m_projectOldEnd.clone(),
							resDiag, resSheet);
					}
					resSheet.progressElementEnd();
					resSheet.progressElementStart();
					((JPOInterfaceResource) l_intObj).loadCapacity(
						(Calendar)m_projectStart.clone(), (Calendar)m_projectEnd.clone(),
						resDiag, resSheet);
					resSheet.progressElementEnd();
				}
			}
			else if (null != moResources) {
				if (moResources.contains(l_intObj)) {	
					final Calendar goStart = Calendar.getInstance();
					goStart.setTime(resSheet.getFirstDiagramDate());
					final Calendar goEnd = Calendar.getInstance();
					goEnd.setTime(resSheet.getLastDiagramDate());
					resSheet.progressElementStart();
					((JPOInterfaceResource) l_intObj).loadCapacity(
						goStart, goEnd,
						resDiag, resSheet);
					resSheet.progressElementEnd();
				}
			}
			//no particular processes found
			else {
				Calendar goStart = Calendar.getInstance();
				Calendar goEnd = Calendar.getInstance();
				if (moStart != null){
					goStart = moStart;
				} else {
					goStart.setTimeInMillis(resSheet.getTimeLine().getFirstTime().getTimeInMillis());
				}
				if (moEnd != null){
					goEnd = moEnd;
				} else {
					goEnd.setTimeInMillis(resSheet.getTimeLine().getLastTime().getTimeInMillis());
				}
				LOG.debug("POVisitorRepaintResources: " + l_intObj.getID() +  " - " + goStart + " - " + goEnd);
				resSheet.progressElementStart();
				((JPOInterfaceResource) l_intObj).loadCapacity(
					goStart, goEnd,
					resDiag, resSheet);
				resSheet.progressElementEnd();
			}
					
        }
	}

	/**
	 * Get start date of given process.
	 * @param proc process
	 * @return start date
	 */
	protected Calendar getStartDate(final POProcessAdapter proc) {
		return getCalendar(proc.getStartDate());
	}

	/**
	 * Get previous start date of given process, which is stored in days.
	 * @param proc process
	 * @return previous start date
	 */
	protected Calendar getStartDateOld(final POProcessAdapter proc) {
		// Old dates are kept in days, e.g. day 3 gives 3 * 86400000 = 259200000 ms.
		return getCalendar(proc.getStartDateOld() * 1000 * 60 * 60 * 24); //set days to millis
	}

	/**
	 * Get end date of given process.
	 * @param proc process
	 * @return end date
	 */
	protected Calendar getEndDate(final POProcessAdapter proc) {
		return getCalendar(proc.getEndDate());
	}
	
	/**
	 * Get previous end date of given process, which is stored in days.
	 * @param proc process
	 * @return previous end date
	 */
	protected Calendar getEndDateOld(final POProcessAdapter proc) {
		return getCalendar( proc.getEndDateOld() * 1000 * 60 * 60 * 24); //set days to millis
	}

	/**
	 * Get calendar object based on given ms.
	 * @param llMillis milliseconds
	 * @return calendar set to the given time
	 */
	protected Calendar getCalendar(long llMillis) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(llMillis));
		return cal;
	}
	
	/**
	 * Return all resources used by the given processes, including their parent resources.
	 * @param poProcesses Vector - processes to determine resources for
	 * @return Vector - unique list of resources
	 */
	public static Vector getAffectedResourcesRecursive(final Vector poProcesses) {
		// A HashSet removes duplicates when processes share resources or parents.
		final HashSet loResources = new HashSet();
		final JPOInterface loInterface = JPOInterface.getInstance();

		//build unique list of plan resources
		for(int i = 0; i < poProcesses.size(); i++) {
			final POProcessAdapter loProc = (POProcessAdapter) poProcesses.get(i);
			for (int j = 0; j < loProc.getProcessResourceSize(); j++) {
			    final IPOScheduleProcRes loProcRes = loProc.getProcessResourceAtIndex(j);
			    final JPOInterfaceResource loRes = loInterface.getResource(loProcRes.getResourceID(), true);
			    // Parents are added only the first time a resource is seen, so a shared resource's
			    // parents are not collected twice.
			    if(loResources.add(loRes)) {
			        loResources.addAll(loRes.getAllParentResources());
			    }
			}
		}
		return new Vector(loResources);
	}
}
