/*
 * Reschedules the tasks that use any of the given resources within a day range, widened by one day
 * on each side. Tasks are found in the database, and each is fetched through its project and moved
 * to its current start. Buffered processes of referenced projects that overlap the range are then
 * moved the same way. Every touched project is collected once in a set. After the database work,
 * including after an SQLException, those projects with a reference count of 0 get
 * checkSaveChanges(true).
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.util.ArrayToString;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.python.PyMethods;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.data.time.DateRange;

/**
 * Erzeugt alle Prozessbelastungen neu, die für eine Reihe von ressourcen im Zeitraum notwendig ist. 
 * 
 *
 */
public class PODispRecreateBurdonsForResInRange extends JPODispatchAction {

	/**
	 * Resource ids; their values are joined with commas into the SQL IN list.
	 */
	private Set<Long> moRes;
	/**
	 * Start and end are day numbers, multiplied by 86400000 to get milliseconds.
	 */
	private long mlStartDay;
	private long mlEndDay;
	
	private static Log LOG = LogFactory.getLog(PODispRecreateBurdonsForResInRange.class);
	
	public PODispRecreateBurdonsForResInRange(Set<Long> poRes, long plStartDay, long plEndDay) {
	  moRes = poRes;
	  mlStartDay = plStartDay;
	  mlEndDay = plEndDay;
	}
	
	public void executeAction() {
		Statement loStmt = PyMethods.getDBStatement();
		Set<JPOInterfaceProject> loProjects = new HashSet<JPOInterfaceProject>();
		PreparedStatement loPrep = null;
		try {
			// For mlStartDay 10 and mlEndDay 12 the range runs from 9 * 86400000 = 777600000 ms to
			// 13 * 86400000 = 1123200000 ms.
			java.sql.Date loStart = new java.sql.Date((mlStartDay-1)*86400000L);
			java.sql.Date loEnd = new java.sql.Date((mlEndDay+1)*86400000L);
			// The four OR-ed conditions match a task that spans the whole range, starts in it,
			// ends in it, or lies within it.
			loPrep = 
				loStmt.getConnection().prepareStatement("select task_id, project_fk, res_fk from t_task join t_task_res on (task_id = task_fk) where res_fk in (" +
					ArrayToString.get(moRes.toArray(), "", "", ",","") + ") and ((datestart_target <= ? and dateend_target >= ?) or (datestart_target between ? and ?) or (dateend_target between ? and ? ) or (datestart_target >= ? and dateend_target <= ? )) ");
			// Parameters alternate range start and range end, in the order of the placeholders
			// above.
			loPrep.setDate(1, loStart);
			loPrep.setDate(2, loEnd);
			loPrep.setDate(3, loStart);
			loPrep.setDate(4, loEnd);
			loPrep.setDate(5, loStart);
			loPrep.setDate(6, loEnd);
			loPrep.setDate(7, loStart);
			loPrep.setDate(8, loEnd);
					
			ResultSet loRes = loPrep.executeQuery();
			while(loRes.next()) {
				JPOInterfaceProject loProc =
					JPOInterface.getInstance().getProject(new PDProcessTypeID(loRes.getLong(2), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
				// den eigentlichen Prozess finden
				JPOInterfaceProcess loTargetProc = (JPOInterfaceProcess)loProc.getProcess(loRes
						.getLong(1));
				try {
					// A failed move is logged and the loop goes on; the project is still collected
					// below.
					loTargetProc.move(loTargetProc.getStartDateS(), new POScheduleParameter(false,true,false,true));
				} catch(POException poe) {
					LOG.error(poe, poe);
				}
				loProjects.add(loProc);
			}
			Set<JPOInterfaceProcess> loTasksInBuffer = JPOInterface.getInstance().getAllProcsInBuffer();
			DateRange loChangeRange = new DateRange(new java.util.Date((mlStartDay-1L)*86400000L), new java.util.Date((mlEndDay+1L)*86400000L));
			for(JPOInterfaceProcess loProc:loTasksInBuffer) {
				// Only processes whose project reference count is above 0 and whose start-to-end
				// dates intersect the widened range are moved; here a project is collected only
				// when its move succeeds.
				if(null != loProc.getProjectRef() && loProc.getProjectRef().getReferencCount() > 0 && loChangeRange.intersects(new DateRange(new java.util.Date(loProc.getStartDateS()), new java.util.Date(loProc.getEndDateS())))) {
					JPOInterfaceProject loProj = JPOInterface.getInstance().getProject(new PDProcessTypeID(loProc.getProjectFK(), PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
					JPOInterfaceProcess loTargetProc = (JPOInterfaceProcess) loProj.getProcess(loProc.getID());
					try {
						loTargetProc.move(loTargetProc.getStartDateS(), new POScheduleParameter(false,true,false,true));
						loProjects.add(loProj);
					} catch(POException poe) {
						LOG.error(poe, poe);
					}
				}
			}
		} catch (SQLException anExc) {
			LOG.error(anExc, anExc);
		} finally {
			// The statement, and with it its result set, is closed on success and on error.
			if (loPrep != null) {
				try {
					loPrep.close();
				} catch (SQLException anExc) {
					LOG.error(anExc, anExc);
				}
			}
		}
		Iterator<JPOInterfaceProject> loProcsIter = loProjects.iterator();
		while(loProcsIter.hasNext()) {
			JPOInterfaceProject loOneProj = loProcsIter.next();
			// Only projects with a reference count of 0 are passed to checkSaveChanges; an
			// exception from it is logged per project.
			if(loOneProj.getReferencCount() == 0) 
				try {
					loOneProj.checkSaveChanges(true);
				} catch (Exception e) {
					LOG.error(e, e);
				}
		}		
	}
}
