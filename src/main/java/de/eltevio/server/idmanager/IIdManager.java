/*
 * Service contract for saving, finding and listing TId counter rows.
 */
package de.eltevio.server.idmanager;

import java.util.Set;

public interface IIdManager {
    TId save(long clientId, TId object) throws Exception;
    TId findById(String id);
    Set<TId> findAll() throws Exception;
}
