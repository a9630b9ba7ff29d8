/*
 * Data access for TId counter rows, plus a next-free-ID query on any table.
 */
package de.eltevio.server.idmanager;

import de.eltevio.server.common.IPOBaseDAO;

import java.math.BigDecimal;

public interface IIdDAO extends IPOBaseDAO {
    TId findById(String id);
    BigDecimal getMaxId(String table, String col);

}
