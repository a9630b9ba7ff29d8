/*
 * Spring service that hands each PDA station and project operation to the injected DAO. Any
 * exception from a call is logged and then rethrown unchanged, so callers still see the failure.
 * Before either save reaches the DAO, the create and update fields are stamped with the current
 * client ID.
 */
package de.eltevio.server.pda;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.po2.dataObject.PO2PDAStation;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.server.common.POBaseService;

import java.util.Date;
import java.util.Set;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POAcquisitionManager extends POBaseService implements IPOAcquisitionManager {
	private static Category LOG = OCLogCategory.getInstance(POAcquisitionManager.class);

	/**
	 * Spring injects the implementation, and every method depends on it, so it must be set before
	 * any call.
	 */
	@Autowired
	private IPOAcquisitionManagerDAO moDao;

	@Override
	public void deletePDAStation(PO2PDAStation poStation) throws Exception {
		try {
			moDao.deletePDAStation(poStation);
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw ex;
		}

	}

	@Override
	public Set<PO2PDAStation> getAllPDAStations() throws Exception {
		try {
			return moDao.loadAllPDAStations();
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw ex;
		}
	}

	@Override
	public PO2PDAStation savePDAStation(PO2PDAStation poStation) throws Exception {
		try {
			// Aenderungsdatum und Benutzer setzen
			setUpdateAndCreateFields(getClientID(), poStation);

			// speichern
			return moDao.savePDAStation(poStation);

		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw ex;
		}
	}

	@Override
	public Set<PO2PDAStation> savePDAStations(Set<PO2PDAStation> poStations) throws Exception {
		try {

			for (PO2PDAStation loOneStation : poStations) {
				// Aenderungsdatum und Benutzer setzen
				setUpdateAndCreateFields(getClientID(), loOneStation);

				// In the batch save, each station's resource collection is stamped as well before
				// the whole set goes to the DAO.
				setUpdateAndCreateFields2(getClientID(), loOneStation.getStationResources());
			}

			return moDao.savePDAStations(poStations);

		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw ex;
		}
	}

	/**
	 * Es werden alle Projekte geladen, die mind. einen Task besitzen, welcher durch eine der
	 * Ressourcen besetzt ist (poResources) (Kontrollstatus >= 1)
	 */
	@Override
	public Set<PO2Project2> loadAllProjects(Date poStart, Date poEnd, Set<Long> poResources)
			throws Exception {
		try {
			// Projects count only if at least one of their tasks is staffed by one of the
			// resources, with control status of at least 1.
			return moDao.loadAllProjects(poStart, poEnd, poResources);
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw ex;
		}
	}
}
