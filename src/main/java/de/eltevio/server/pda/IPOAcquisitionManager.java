/*
 * Service contract for PDA stations (load all, save one or many, delete) and for loading the
 * projects whose tasks are assigned to given resource IDs; every method may throw any Exception.
 */
package de.eltevio.server.pda;

import de.eltevio.planout.po2.dataObject.PO2PDAStation;
import de.eltevio.planout.po2.dataObject.PO2Project2;

import java.util.Date;
import java.util.Set;

public interface IPOAcquisitionManager {

	public Set<PO2PDAStation> getAllPDAStations() throws Exception;

	public PO2PDAStation savePDAStation(PO2PDAStation poStation) throws Exception;

	public Set<PO2PDAStation> savePDAStations(Set<PO2PDAStation> poStations) throws Exception;

	public void deletePDAStation(PO2PDAStation poStation) throws Exception;

	/**
	 * The resource set holds IDs; the dates give the period the caller asks about.
	 */
	public Set<PO2Project2> loadAllProjects(Date poStart, Date poEnd, Set<Long> poResources)
			throws Exception;
}
