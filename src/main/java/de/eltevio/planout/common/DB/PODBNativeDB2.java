/*
 * Gives DB2 the shared access of PODBNativeCommon; the constructor only passes both arguments on.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.db.Abstract_Database;

/**
 * 
 * access to database
 */
public class PODBNativeDB2 extends PODBNativeCommon {
    public PODBNativeDB2(Abstract_Database ndb, JPODataInterface poDBInterface) {
        super(ndb, poDBInterface);
    }

}
