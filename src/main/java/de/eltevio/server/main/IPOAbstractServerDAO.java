/*
 * Declares the data access the server main service needs: it reads every application property,
 * reads one user's property rows by user id, and saves a list of user property rows.
 */
package de.eltevio.server.main;

import de.eltevio.planout.common.dataObject.POAppProperty2;
import de.eltevio.planout.common.dataObject.POUserProperty2;
import de.eltevio.server.common.IPOBaseDAO;

import java.util.List;

public interface IPOAbstractServerDAO extends IPOBaseDAO {
    List<POAppProperty2> readAllApplicationProperties() throws Exception;
    List<POUserProperty2> getUserProperties(long userid) throws Exception;
    List<POUserProperty2> saveUserProperties(List<POUserProperty2> prop) throws Exception;

}
