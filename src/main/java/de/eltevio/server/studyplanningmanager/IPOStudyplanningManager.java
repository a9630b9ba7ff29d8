/*
 * Saves a set of projects; two flags choose whether the update and delete exchange steps run.
 */
package de.eltevio.server.studyplanningmanager;

import de.eltevio.planout.po2.dataObject.PO2Project2;

import java.util.Set;

public interface IPOStudyplanningManager {
	
	public Set<PO2Project2> saveProjects(Set<PO2Project2> poProjects, boolean pbUpdateExchange, boolean pbDeleteExchange)
		throws Exception;
	
}
