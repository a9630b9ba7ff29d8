package de.eltevio.planout.common.visitor;

import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * <p>Alle Prozesse, die eine Ressource benötigen, aktualisieren ihre
 * Bearbeiter, so dass die neue (zu einer alten) Ressource zugewiesene
 * Ressource nun verwendet wird.</p>
 */
public class POVisitorChangeTaskResources extends JOCVisitor {
	/**
	 * Maps an old resource ID to its replacement ID. Keys are looked up with the process resource
	 * keys, and both IDs are read as Number.
	 */
	protected TreeMap moMapping;
	
	/**
	 * Holds each changed process once, because it is a set.
	 */
	protected Collection moChangedTasks = new HashSet();
	
	protected Vector mvErrors = new Vector();

	/**
	 * Der Visitor bekommt eine Map mit der bekannten Struktur, die die Auskunft
	 * gibt, welche Ressource ersetzt werden muss. 
	 * 
	 * @param poMapping
	 */
	public POVisitorChangeTaskResources(TreeMap poMapping) {
		super();
		moMapping = poMapping;
	}

	/**
	 * Die Ressourcen des Prozesses werden geprüft, ob sie ersetzt werden sollen.
	 * Ist die neue Ressource bereits am Prozess vorhanden, wird ein Fehler
	 * gemerkt und diese Ressource übersprungen. Wurde der Prozess geändert,
	 * wird er neu eingeplant und gemerkt.
	 * 
	 * @see de.eltevio.common.designPattern.JOCVisitor#executeAction(java.lang.Object)
	 */
	@Override
	public void executeAction(Object obj) throws Exception {
		boolean lbChanged = false;
		if (obj instanceof POProcessAdapter) {
			try {
				POProcessAdapter proc = (POProcessAdapter) obj;
				// The resources are iterated over a copy, because changeTaskRes alters the process
				// resources during the loop.
				Hashtable loOldProcRes = new Hashtable(proc.getProcessResources());
				Iterator loOldResIter = loOldProcRes.keySet().iterator();
				while (loOldResIter.hasNext()) {
					Object loTemp = loOldResIter.next();
					Object loNewResID = moMapping.get(loTemp);
					PCCProcessResource loValue = (PCCProcessResource) loOldProcRes.get(loTemp);

					// If the replacement is already assigned to the process, swapping would give
					// it twice. The resource is skipped and an error is recorded instead.
					if (loNewResID != null && !loNewResID.equals(loTemp) && loOldProcRes.containsKey(loNewResID)) {
						// Fehler merken, diese Ressource wird nicht ersetzt
						mvErrors.add(new POExpectedException(96L,
								JPOMessages.getString("p_com_VCTR_ResBereitsVorhand1") +  //$NON-NLS-1$
								JPOMessages.getString("p_com_VCTR_ResBereitsVorhand2") + //$NON-NLS-1$
								loValue.getResource().getShortName() +
								JPOMessages.getString("p_com_VCTR_ResBereitsVorhand3") + //$NON-NLS-1$
								JPOMessages.getString("p_com_VCTR_ResBereitsVorhand4") +  //$NON-NLS-1$
								proc.getShortName() +
								" " + JPOMessages.getString("p_com_VCTR_ResBereitsVorhand5"))); //$NON-NLS-1$ //$NON-NLS-2$
						continue;
					}
					
					// A mapping to the same ID, or no mapping, leaves the resource as it is.
					if (loNewResID != null && !loNewResID.equals(loTemp)) {
						proc.changeTaskRes(((Number) loTemp).longValue(), ((Number) loNewResID).longValue());
						lbChanged = true;
					}
				}
				if (lbChanged) {
					// der Prozess wird mit den neuen Ressourcen neu eingeplant
					POScheduleParameter poParams = new POScheduleParameter(false,true,false,true);
					// Scheduling problems go into the same error list as the duplicate-resource
					// errors.
					poParams.setErrorList(mvErrors);
					// The process is rescheduled at its current start date, so only the resource
					// assignment changes.
					proc.move(proc.getStartDate(), poParams);
					moChangedTasks.add(proc);
				}
			} catch (POException e) {
				// Fehler der Einplanung werden hier ignoriert
			}
		}

	}
	
	public Collection getChangedTasks() {
		return moChangedTasks;
	}
	
	public Vector getErrors() {
		return mvErrors;
	}

}
