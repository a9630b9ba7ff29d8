/*
 * DB2 native interface that creates the DB2-specific database object and decides emptiness by
 * looking for rows in T_VERSION.
 */
package de.eltevio.planout.common.DB;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PODBInterfaceNativeDB2 extends PODBInterfaceNativeCommon {
    protected PODBNativeDB2 moDB2DB;

    @Override
    protected IPOProgramDataFunctions createSpecificDB() {
        // The same object is kept in moDB2DB for DB2-typed access and in moPO2DB for the shared
        // code.
        moDB2DB = new PODBNativeDB2(m_db, this);
        moPO2DB = moDB2DB;
        return moPO2DB;
    }

    @Override

    protected boolean isDatabaseEmpty() throws SQLException {
        // The T_VERSION probe applies only when the data object is DB2; any other falls back to
        // the superclass check.
        if (moDBData instanceof PODBDataDB2) {
            ResultSet loRes = null;
            try {
                loRes = createNewStatement().executeQuery("SELECT * FROM T_VERSION");
                // No rows, or any exception such as a missing table, counts as an empty database.
                boolean loResult = (loRes.next() ? false : true);
                loRes.close();
                return loResult;
            } catch (Exception ex) {
                // ist die DB leer...
                return true;
            }
        }
        return super.isDatabaseEmpty();
    }
}
