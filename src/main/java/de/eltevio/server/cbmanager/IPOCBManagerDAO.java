package de.eltevio.server.cbmanager;

import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2;

import java.util.Map;

/**
 * Data access for characteristic bars of top-level tasks.
 */
public interface IPOCBManagerDAO {
   
    /**
     * Keyed by CB id, value is the task id, the reverse of the map from getAllCbsForProjects.
     */
    Map<Long, Long> getAllCBIdsForProjects();

    /**
     * Whole characteristic bars for projects are returned. Key is ProjektID, value CB-Object.
     *
     * @return Map ProjektID -> associated CB
     */
    Map<Long, PO2CharacteristicBar2> getAllCbsForProjects();
}
