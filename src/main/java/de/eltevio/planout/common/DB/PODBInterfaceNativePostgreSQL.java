package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCLogCategory;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * the specific interface for a PostgreSQL data base
 */
public class PODBInterfaceNativePostgreSQL extends PODBInterfaceNativeCommon {
    private static Category LOG = OCLogCategory.getInstance(PODBInterfaceNativePostgreSQL.class);
    private PODBNativePostgreSQL moDBOra = null;

    /**
     * creates an instance of a jdbc database in this data object
     */
    @Override
    protected IPOProgramDataFunctions createSpecificDB() {
        // Despite its name, moDBOra holds the PostgreSQL access object here; it and moPO2DB are
        // the same instance.
        moDBOra = new PODBNativePostgreSQL(m_db, this);
        moPO2DB = moDBOra;
        return moPO2DB;
    }

    @Override
    protected boolean isDatabaseEmpty() throws SQLException {
        java.sql.ResultSet loRes = null;
        // The database counts as empty exactly when the table t_version is missing from schema
        // public.
        String tableName = "t_version";
        String schema = "public"; // Standard-Schema in PostgreSQL

        // Metadaten der Datenbankverbindung holen
        DatabaseMetaData dbMetaData = getConnection().getMetaData();

        // Tabellen abfragen
        try (ResultSet tables = dbMetaData.getTables(null, schema, tableName, new String[] { "TABLE" })) {
            // One matching row is enough; the name is passed as a pattern, so an underscore in it
            // matches any single character.
            if (tables.next()) {
                System.out.println("Tabelle " + tableName + " existiert.");
                // False means the table exists, so the database is not empty.
                return false;
            } else {
                System.out.println("Tabelle " + tableName + " existiert nicht.");
                return true;
            }
        } 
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
        boolean lbResult = super.connect(ps_db_username, ps_db_pwd, pi_mandant, ps_rmi_poServerHost, ps_rmi_poServerName);
        // No session settings are applied here, unlike the Oracle variant; the base result is
        // returned unchanged.
        return lbResult;
    }
}
