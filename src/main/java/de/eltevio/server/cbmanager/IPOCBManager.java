package de.eltevio.server.cbmanager;

import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2;

import java.util.Map;

/**
 * Service view of the characteristic bars attached to top-level tasks, keyed by the owning task
 * id.
 */
public interface IPOCBManager {

    /**
     * Whole characteristic bars for projects are returned. Key is ProjektID, value CB-Object.
     *
     * @return Map ProjektID -> associated CB
     */
    Map<Long, PO2CharacteristicBar2> getAllCBsForProjects();
}
