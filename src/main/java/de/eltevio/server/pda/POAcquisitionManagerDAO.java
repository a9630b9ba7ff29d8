/*
 * JPA repository for PDA stations and projects, built on the entity manager inherited from the
 * server base DAO. Stations are saved by first deleting their resource rows and then merging the
 * station. Projects are found in two queries: first the project keys of matching tasks, then the
 * projects themselves.
 */
package de.eltevio.server.pda;

import de.eltevio.common.util.ArrayToString;
import de.eltevio.planout.po2.dataObject.PO2PDAStation;
import de.eltevio.planout.po2.dataObject.PO2PDAStationResource;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.po2.dataObject.PO2Task2;
import de.eltevio.server.POAbstractServerDAO;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class POAcquisitionManagerDAO extends POAbstractServerDAO implements
		IPOAcquisitionManagerDAO {

	@Override
	@Transactional
	public void deletePDAStation(PO2PDAStation poStation) throws Exception {
		// A null station or an ID that finds no stored row is silently ignored.
		if (null != poStation) {
			// The station is loaded again by ID, so the passed instance need not be managed for
			// remove to work.
			PO2PDAStation loStat = moEntityManager.find(PO2PDAStation.class, poStation.getID());

			if (null != loStat) {
				moEntityManager.remove(loStat);
			}
		}
	}

	@Override
	@Transactional
	public Set<PO2PDAStation> loadAllPDAStations() throws Exception {
		Set<PO2PDAStation> loReturn = new HashSet<PO2PDAStation>();

		try {
			// The entity's simple class name forms the query, so the entity name must match the
			// class name.
			List<?> loResult = moEntityManager.createQuery("from " + PO2PDAStation.class.getSimpleName()).getResultList();

			for (Object loObject : loResult) {
				loReturn.add((PO2PDAStation) loObject);
			}

		} catch (NoResultException ex) {
			// An empty result just leaves the returned set empty.
			;
		}

		return loReturn;
	}

	@Override
	@Transactional
	public PO2PDAStation savePDAStation(PO2PDAStation poStation) throws Exception {
		// loeschen *aller verbundenen Entities* (nicht Root!)

		moEntityManager.createQuery("delete from " + PO2PDAStationResource.class.getSimpleName() + " where PDAStationFK = " + poStation.getID()).executeUpdate();

		// The caller gets the managed copy from merge, not the instance that was passed in.
		return moEntityManager.merge(poStation);
	}

	@Override
	@Transactional
	public Set<PO2PDAStation> savePDAStations(Set<PO2PDAStation> poStations) throws Exception {
		Set<PO2PDAStation> loReturn = new HashSet<PO2PDAStation>();

		for (PO2PDAStation station : poStations) {
			// Each station goes through the single save, so its resources are replaced too; the
			// result holds the merged copies.
			loReturn.add(savePDAStation(station));
		}
		return loReturn;
	}

	@Override
	@Transactional
	public Set<PO2Project2> loadAllProjects(Date poStart, Date poEnd, Set<Long> poResources) throws Exception {
		Set<PO2Project2> loReturn = new HashSet<PO2Project2>();

		// With no resources both queries are skipped and an empty set is returned.
		if (poResources.size() > 0) {
			// The resource IDs are joined into a parenthesised, comma-separated list, so resources
			// 3 and 7 give "in (3,7)"; distinct keeps each project key once.
			List<?> loResult = moEntityManager
					.createQuery(
							"select distinct task.projectFK from "
									+ PO2Task2.class.getSimpleName()
									+ " task join task.taskResources taskres where taskres.resourceFK in "
									+ ArrayToString.get(poResources.toArray(), "(", ")", ",", "")
									+ " and task.controlStatus >= 1").getResultList();

			// The projects are loaded by ID only when at least one project key was found.
			if (loResult.size() > 0) {
				List<?> loProjects = moEntityManager
						.createQuery(
								"from " + PO2Project2.class.getSimpleName() + " where ID in "
										+ ArrayToString.get(loResult.toArray(), "(", ")", ",", ""))
						.getResultList();

				for (Object loObj : loProjects) {
					loReturn.add((PO2Project2) loObj);
				}
			}
		}

		return loReturn;
	}
}
