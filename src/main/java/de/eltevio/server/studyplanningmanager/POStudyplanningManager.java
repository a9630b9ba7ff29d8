/*
 * Saves projects with an optimistic lock check wrapped in before-save and after-save user exits.
 * Each incoming project's update time is compared with the stored copy. If all match, the project
 * manager saves them, and the after-save exit and the optional delete and update exchanges run on
 * the saved IDs. Fresh copies are then reloaded and returned. Any mismatch aborts the save with a
 * "Lock Already Set" exception.
 */
package de.eltevio.server.studyplanningmanager;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.python.userexit.ServerDeleteExchange;
import de.eltevio.planout.python.userexit.ServerUpdateExchange;
import de.eltevio.planout.python.userexit.StudyplanningAfterSave;
import de.eltevio.planout.python.userexit.StudyplanningBeforeSave;
import de.eltevio.server.projectmanager.IPOProjectManager;
import de.eltevio.server.projectmanager.POProjectManager;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POStudyplanningManager implements IPOStudyplanningManager {
	
	private static Category LOG = OCLogCategory.getInstance(POProjectManager.class);
	@Autowired
	private IPOProjectManager moProjectManager;
	
	
	@Override
	public Set<PO2Project2> saveProjects(Set<PO2Project2> poProjects, boolean pbUpdateExchange, boolean pbDeleteExchange) throws Exception {
		
		boolean lockError = false;
		
		try {
			new StudyplanningBeforeSave(poProjects, pbUpdateExchange, pbDeleteExchange).execute();
			// Timestamps are compared in milliseconds, and each matching project gets a new update
			// time before the save. A project already stamped keeps that new time in memory even
			// when a later one in the set fails the check.
			for (PO2Project2 loProj : poProjects) {
				// Lock-Management: Nur updaten, wenn keine Lock-Probleme
				if (loProj.getCommonDataProps().getUpdatedOn().getTime()
					!= moProjectManager.getProject(loProj.getID()).getCommonDataProps().getUpdatedOn().getTime()) {
					lockError = true;
				} else {
					loProj.getCommonDataProps().setUpdatedOn(new Date(System.currentTimeMillis()));
				}
			}
			
			if (!lockError) {
				Set<PO2Project2> loProjs = moProjectManager.saveProjects(poProjects);
				
				new StudyplanningAfterSave(loProjs).execute();
				
				List<Number> loNums = new Vector<Number>();
				for (PO2Project2 loOneProj : loProjs) {
					loNums.add(Long.valueOf(loOneProj.getID()));
				}
				
				// Delete exchange runs before update exchange. Both receive the IDs of the saved
				// projects, not of the incoming ones.
				if (pbDeleteExchange) {
					new ServerDeleteExchange(loNums).execute();
				}
				
				if (pbUpdateExchange) {
					new ServerUpdateExchange(loNums).execute();
				}
				
				// gespeicherte Projekte neu lesen
				Set<PO2Project2> loRetu = new HashSet<PO2Project2>();
				for (PO2Project2 oneProj : loProjs) {
					loRetu.add(moProjectManager.getProject(oneProj.getID()));
				}
				
				return loRetu;
			}
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw ex;
		} finally {
			// On a lock mismatch nothing is saved, and this exception is thrown instead of a
			// result.
			if (lockError) {
				throw new Exception("Lock Already Set");
			}
		}
		
		return new HashSet<PO2Project2>();
	}
	
}
