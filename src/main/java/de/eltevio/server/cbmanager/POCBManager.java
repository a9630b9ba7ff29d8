package de.eltevio.server.cbmanager;

import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2;
import de.eltevio.server.common.POBaseService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POCBManager extends POBaseService implements IPOCBManager{

    @Autowired
    private IPOCBManagerDAO dao;

    /**
     * Whole characteristic bars for projects are returned. Key is ProjektID, value CB-Object.
     *
     * @return Map ProjektID -> associated CB
     */
    @Override
    public Map<Long, PO2CharacteristicBar2> getAllCBsForProjects() {
        // Passes the DAO map through unchanged, so an empty map means no top-level task has a
        // characteristic bar.
        return dao.getAllCbsForProjects();
    }
}
