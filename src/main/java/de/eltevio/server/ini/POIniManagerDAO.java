/*
 * Spring repository giving the ini manager the shared server DAO behaviour.
 */
package de.eltevio.server.ini;

import de.eltevio.server.POAbstractServerDAO;

import org.springframework.stereotype.Repository;

@Repository
public class POIniManagerDAO extends POAbstractServerDAO implements IPOIniManagerDAO
{

}
