/*
 * Reads TId counter rows by table name with JPQL and computes the next free ID of any table column
 * with native SQL.
 */
package de.eltevio.server.idmanager;

import de.eltevio.server.POAbstractServerDAO;

import java.math.BigDecimal;

import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.springframework.stereotype.Service;

@Service
public class IdDAO extends POAbstractServerDAO implements IIdDAO {

    @Override
    public TId findById(String id) {
        try {
            // A missing row throws NoResultException, which becomes null so callers can create the
            // row.
            return moEntityManager.createQuery(String.format("from %s where id = :ID", TId.class.getSimpleName()), TId.class).
                    setParameter("ID", id).getSingleResult();
        } catch (NoResultException E) {
            return null;
        }
    }

    @Override
    public BigDecimal getMaxId(String table, String col) {
        // MAX plus one gives the next free value, and COALESCE yields 1 when the table is empty:
        // IDs 3 and 7 give 8, while no rows give 1.
        String jpql = String.format("SELECT COALESCE(MAX(%s) + 1, 1) FROM %s", col, table);
        Query query = moEntityManager.createNativeQuery(jpql);
        Object result = query.getSingleResult();

        if (result == null) {
            return BigDecimal.ONE;
        }

        // The numeric type of a native query result depends on the database driver
        return result instanceof BigDecimal ? (BigDecimal) result : new BigDecimal(((Number) result).longValue());
    }

}
