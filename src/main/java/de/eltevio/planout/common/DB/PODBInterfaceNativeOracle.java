package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCLogCategory;

import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * the specific interface for a oracle data base
 * 
 */
public class PODBInterfaceNativeOracle extends PODBInterfaceNativeCommon {
    private static Category LOG = OCLogCategory.getInstance(PODBInterfaceNativeOracle.class);
    private PODBNativeOracle moDBOra = null;

    /**
     * creates an instance of a jdbc database in this data object
     */
    @Override
    protected IPOProgramDataFunctions createSpecificDB() {
        // The Oracle-specific field is kept alongside moPO2DB so both refer to the same object;
        // the return value is that same instance.
        moDBOra = new PODBNativeOracle(m_db, this);
        moPO2DB = moDBOra;
        return moPO2DB;
    }

    /**
     * connects the data object to the database
     * 
     * @param ps_db_username
     * @param ps_db_pwd
     * @param pi_mandant
     * @return true if the connection is established and false else
     */
    @Override
    public boolean connect(String ps_db_username, String ps_db_pwd, int pi_mandant, final String ps_rmi_poServerHost, final String ps_rmi_poServerName) {
        // Session formats are set only after a successful base connect, because the statements
        // need an open connection.
        boolean lbResult = super.connect(ps_db_username, ps_db_pwd, pi_mandant, ps_rmi_poServerHost, ps_rmi_poServerName);
        if (lbResult) {
            try {
                // Timestamp-Format der Session inkl. Sekundenbruchteilen
                moPO2DB.getDatabase().executeStatement("ALTER SESSION SET NLS_TIMESTAMP_FORMAT  = 'YYYY-MM-DD HH24:MI:SS.FF'");

                // Datums-Format der Session inkl. Uhrzeit
                moPO2DB.getDatabase().executeStatement("ALTER SESSION SET NLS_DATE_FORMAT  = 'YYYY-MM-DD HH24:MI:SS'");
            } catch (SQLException ex) {
                // A failing ALTER SESSION is only logged, so connect still returns true and the
                // session keeps its default date formats.
                LOG.error(ex, ex);
            }
        }
        return lbResult;
    }

    @Override
    protected boolean isDatabaseEmpty() throws SQLException {
    	// Overridden without change, so Oracle uses the common emptiness check.
    	return super.isDatabaseEmpty();
    }
}
