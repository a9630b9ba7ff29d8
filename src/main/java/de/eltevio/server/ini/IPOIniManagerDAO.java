/*
 * DAO contract for the ini manager, adding nothing to the base DAO.
 */
package de.eltevio.server.ini;

import de.eltevio.server.common.IPOBaseDAO;

public interface IPOIniManagerDAO extends IPOBaseDAO
{
}
