/*
 * Gives PostgreSQL the shared access of PODBNativeCommon; the constructor only passes both
 * arguments on.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.db.Abstract_Database;

/**
 * 
 * access to database
 * 
 */
public class PODBNativePostgreSQL extends PODBNativeCommon {
    public PODBNativePostgreSQL(Abstract_Database pDb, JPODataInterface poDBInterface) {
        super(pDb, poDBInterface);
    }
}
