/*
 * Persistence contract behind the acquisition service, with the same station and project
 * operations; the service delegates each of its calls to the matching method here.
 */
package de.eltevio.server.pda;

import de.eltevio.planout.po2.dataObject.PO2PDAStation;
import de.eltevio.planout.po2.dataObject.PO2Project2;

import java.util.Date;
import java.util.Set;

public interface IPOAcquisitionManagerDAO {

	public Set<PO2PDAStation> loadAllPDAStations() throws Exception;

	public PO2PDAStation savePDAStation(PO2PDAStation poStation) throws Exception;

	public void deletePDAStation(PO2PDAStation poStation) throws Exception;

	public Set<PO2PDAStation> savePDAStations(Set<PO2PDAStation> poStations) throws Exception;

	public Set<PO2Project2> loadAllProjects(Date poStart, Date poEnd, Set<Long> poResources)
			throws Exception;
}
