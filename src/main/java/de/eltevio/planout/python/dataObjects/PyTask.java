package de.eltevio.planout.python.dataObjects;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.PCCProcessResource;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * Task wrapper; it keeps its own typed reference to the process next to the one passed to
 * PyProcess.
 */
public class PyTask extends PyProcess {
	public JPOInterfaceProcess moDataObject = null;

	public PyTask(JPOInterfaceProcess poData) {
		super(poData);
		moDataObject = poData;
	}

	/**
	 * Loescht das FAZ Datum der Aufgabe.
	 */
	public void clearFaz() {
		// Bit 0x10 of the schedule type marks FAZ as set; clearing only drops the flag and leaves
		// the stored day value.
		moDataObject.setScheduleCalcType(moDataObject.getScheduleCalcType() & ~0x10L);
	}

	public Date getFaz() {
		return moDataObject.getFazAsDate();
	}

	/**
	 * Stores whole days since the epoch (86400000 ms per day), e.g. 172800000 ms becomes day 2;
	 * the time of day is dropped and times before the epoch round toward zero. A null date throws.
	 */
	public void setFaz(Date faz) {
		moDataObject.setFaz(faz.getTime() / 86400000L);
		moDataObject.setScheduleCalcType(moDataObject.getScheduleCalcType() | 0x10L);
	}

	/**
	 * Bit 0x40 flags FEZ; each of the four dates has its own bit so they can be set independently.
	 */
	public void clearFez() {
		moDataObject.setScheduleCalcType(moDataObject.getScheduleCalcType() & ~0x40L);
	}

	public Date getFez() {
		return moDataObject.getFezAsDate();
	}

	public void setFez(Date fez) {
		moDataObject.setFez(fez.getTime() / 86400000L);
		moDataObject.setScheduleCalcType(moDataObject.getScheduleCalcType() | 0x40L);
	}

	/**
	 * Bit 0x20 flags SAZ.
	 */
	public void clearSaz() {
		moDataObject.setScheduleCalcType(moDataObject.getScheduleCalcType() & ~0x20L);
	}

	public Date getSaz() {
		return moDataObject.getSazAsDate();
	}

	public void setSaz(Date saz) {
		moDataObject.setSaz(saz.getTime() / 86400000L);
		moDataObject.setScheduleCalcType(moDataObject.getScheduleCalcType() | 0x20L);
	}

	/**
	 * Bit 0x80 flags SEZ.
	 */
	public void clearSez() {
		moDataObject.setScheduleCalcType(moDataObject.getScheduleCalcType() & ~0x80L);
	}

	public Date getSez() {
		return moDataObject.getSezAsDate();
	}

	public void setSez(Date sez) {
		moDataObject.setSez(sez.getTime() / 86400000L);
		moDataObject.setScheduleCalcType(moDataObject.getScheduleCalcType() | 0x80L);
	}

	/**
	 * Returns the resource ID of the first main resource found, or -1 when there is none or the
	 * task has no resources.
	 */
	public long getMainTaskResource() {
		Iterator it;
		PCCProcessResource loProcRes;
		Collection c = moDataObject.getProcessResources().values();

		for (it = c.iterator(); it.hasNext();) {
			loProcRes = (PCCProcessResource) it.next();
			if (loProcRes.isMainResource()) {
				return loProcRes.getResource_id_fk();
			}
		}

		return -1;
	}

	/**
	 * Gibt das Datum des tatsaechlichen Anfang zurueck.
	 * 
	 * @return Das Datum des tatsaechlichen Anfang.
	 */
	@Override
	public Date getStartDateActual() {
		// A missing actual start yields null rather than a date.
		if (moDataObject.getTiStartDate() != null) {
			return moDataObject.getTiStartDate().getTime();
		} else {
			return null;
		}
	}

	/**
	 * Gibt das Datum des tatsaechlichen Ende zurueck.
	 * 
	 * @return Das Datum des tatsaechlichen Ende.
	 */
	@Override
	public Date getEndDateActual() {
		if (moDataObject.getTiEndDate() != null) {
			return moDataObject.getTiEndDate().getTime();
		} else {
			return null;
		}
	}

	/**
	 * Gibt das Datum des geplanten Start zurueck.
	 * 
	 * @return Das Datum des geplanten Start.
	 */
	@Override
	public Date getStartDateTarget() {
		// Always builds a Date from the stored millisecond value, so unlike the actual dates this
		// never returns null.
		return new Date(moDataObject.getStartDateS());
	}

	/**
	 * Gibt das Datum des geplanten Ende zurueck.
	 * 
	 * @return Das Datum des geplanten Ende.
	 */
	@Override
	public Date getEndDateTarget() {
		return new Date(moDataObject.getEndDateS());
	}

	/**
	 * Setzt das Datum des tatsaechlichen Ende.
	 */
	@Override
	public void setEndDateActual(Date poDate) {
		// Uses the default time zone and locale calendar to hold the given instant; a null date
		// throws.
		Calendar loCalen = Calendar.getInstance();
		loCalen.setTime(poDate);
		moDataObject.setTiEndDate(loCalen);
	}

	/**
	 * Setzt das Datum des tatsaechlichen Anfang.
	 * 
	 * @param poDate Das Datum des tatsaechlichen Anfang.
	 */
	@Override
	public void setStartDateActual(Date poDate) {
		Calendar loCalen = Calendar.getInstance();
		loCalen.setTime(poDate);
		moDataObject.setTiStartDate(loCalen);
	}

	/**
	 * Setzt das Datum des geplanten Ende.
	 * 
	 * @param poDate Das Datum des geplanten Ende.
	 */
	@Override
	public void setEndDateTarget(Date poDate) {
		moDataObject.setEndDate(poDate);
	}

	/**
	 * Setzt das Datum des geplanten Start.
	 * 
	 * @param poDate Das Datum des geplanten Start.
	 */
	@Override
	public void setStartDateTarget(Date poDate) {
		moDataObject.setStartDate(poDate);
	}

	/**
	 * Gibt die ID der Node zurueck.
	 * 
	 * @return Die ID als lange Ganzahl.
	 */
	public long getSessionID() {
		return moDataObject.getID();
	}

	/**
	 * Setzt die verantwortliche Person.
	 * 
	 * @param plUserID
	 *            Ist die ID des Benutzers dem die Verantwortlichkeit uebertragen
	 *            wird.
	 */
	public void setResponsiblePerson(long plUserID) {
		// The ID is cut to int; values beyond the int range do not survive the conversion.
		moDataObject.setVerantwortl( (int) (Long.valueOf(plUserID)).doubleValue());
	}

	/**
	 * Gibt die ID der verantwortlichen Person zurueck.
	 * 
	 * @return Die ID der verantwortlichen Person.
	 */
	public long getResponsiblePerson() {
		return moDataObject.getVerantwortl();
	}

	/**
	 * Setzt den uebergeordneten Prozess.
	 * 
	 * @param poProj Der Projekt Prozess.
	 */
	public void setParentProcess(PyProcess poProj) {
		moDataObject.setParentProcess(poProj.moDataObject);
	}

	/**
	 * Gibt alle enthaltenden Tasks zurueck.
	 * 
	 * @return Alle enthaltenden Tasks als Vector.
	 */
	@Override
	public Collection getChildren() {
		// Returns the Python wrappers of the children in a new Vector, so adding to it does not
		// change the task.
		Collection loCol = moDataObject.getChildren();
		Vector loVec = new Vector();
		Iterator iter = loCol.iterator();
		while (iter.hasNext()) {
			loVec.add(((JPOInterfaceProcess) iter.next()).getPyWrapper());
		}

		return loVec;
	}

	/**
	 * Returns all relations for this task (before and behind)
	 * 
	 * @return a Collection of PyRelation objects
	 */
	public Collection<PyRelation> getAllLinks() {
		// Links both before and after this task, each mapped to its PyRelation wrapper; requires
		// the project reference to be set.
		return moDataObject.getProjectRef().getRelationsByProc(moDataObject).stream()
				.map(JPOInterfaceObject::getPyWrapper).map(d -> (PyRelation) d).collect(Collectors.toList());

	}
	
	/**
	 * True returns predecessor tasks, false successor tasks; without a project reference the
	 * result is empty.
	 */
	public Collection getLinkedTasks(boolean pbBefore) {
		Vector loTasks = new Vector();
		
		if (null != moDataObject.getProjectRef()) {
			if (pbBefore) {
				Vector loLinks = moDataObject.getProjectRef().getLinksForRelatedProcessesBeforeProcess(
						moDataObject.getID());
				Iterator loLinkIter = loLinks.iterator();
				while (loLinkIter.hasNext()) {
					loTasks.add(((JPOGanttProcess) ((JPOGanttRelation) loLinkIter.next()).getPredObject()).getPyWrapper());
				}
			} else {
				Vector loLinks = moDataObject.getProjectRef().getLinksForRelatedProcessesBehindProcess(
						moDataObject.getID());
				Iterator loLinkIter = loLinks.iterator();
				while (loLinkIter.hasNext()) {
					loTasks.add(((JPOGanttProcess) ((JPOGanttRelation) loLinkIter.next()).getSuccObject()).getPyWrapper());
				}
			}
		}
		return loTasks;
	}

	/**
	 * Fuegt eine neue Ressource hinzu.
	 * 
	 * @param poRes Die hinzuzufuegende Ressource.
	 */
	public void addProcessResource(PyTaskResource poRes) {
		moDataObject.addProcessResource(poRes.moDataObject);
	}

	/**
	 * Gibt alle Ressourcen dieses Prozesses zurueck.
	 * 
	 * @return Alle Ressourcen des Prozess als List.
	 */
	public List getProcessResources() {
		List loReturn = new Vector();

		Iterator loIter = moDataObject.getProcessResources().values().iterator();
		while (loIter.hasNext()) {
			PCCProcessResource loProcRes = (PCCProcessResource) loIter.next();
			loReturn.add(loProcRes.getPyWrapper());
		}

		return loReturn;
	}

	/**
	 * Loescht die Ressource mit der entsprechenden ID.
	 * 
	 * @param plResID Die ID der zu loeschenden Ressource.
	 */
	public void deleteProcessResource(long plResID) {
		// The entry is fetched before deletion so it can still be recorded in the deleted list
		// afterwards; if no entry matches, null is recorded.
		PCCProcessResource loProcRes = moDataObject.getProcessResources().get(plResID);

		moDataObject.deleteProcessResource(plResID);

		Vector loVec = new Vector();
		loVec.add(loProcRes);
		moDataObject.addDeletedProcessResources(loVec);
	}
	
	public boolean getUseCapacity() {
		return moDataObject.getUseCapacity();
	}
	
	public void setUseCapacity(boolean pbCapacity) {
		moDataObject.setUseCapacity(pbCapacity);
	}
	
	public void setExternalTimeStamp(String pstrExtTimeStamp) {
		moDataObject.setExternalTimeStamp(pstrExtTimeStamp);
	}
	
	public String getExternalTimeStamp() {
		return moDataObject.getExternalTimeStamp();
	}
	
	public double getDegreeOfCompletion() {
		return moDataObject.getDegreeOfCompletion();
	}
	
	public long getScheduleCalcType() {
		return moDataObject.getScheduleCalcType();
	}
	
	public void setScheduleCalcType(long type) {
		moDataObject.setScheduleCalcType(type);
	}

	@Override
	public String getExternalID() {
		return moDataObject.getExternalID();
	}
}
