/*
 * SQL Server native interface that creates the SQL Server database object and checks emptiness
 * through JDBC table metadata. After each successful connect it sets the session date format.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCLogCategory;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class PODBInterfaceNativeMSSQLServer extends PODBInterfaceNativeCommon {

	private static Category LOG = OCLogCategory.getInstance(PODBInterfaceNativeMSSQLServer.class);
	private PODBNativeMSSQLServer moDBOra = null;

	@Override
	protected IPOProgramDataFunctions createSpecificDB() {
		// The same object is kept in moDBOra and in moPO2DB for the shared code.
		moDBOra = new PODBNativeMSSQLServer(m_db, this);
		moPO2DB = moDBOra;
		return moPO2DB;
	}

	@Override
	protected boolean isDatabaseEmpty() throws SQLException {
		ResultSet loRes = null;
		// The upper-cased configured database name is used as catalog, looking for any table whose
		// name starts with T_VERSION. An SQLException here propagates to the caller.
		loRes = createNewStatement().getConnection().getMetaData().getTables(getDBData().getDatabase().toUpperCase(), null, "T_VERSION%", new String[] { "TABLE" });
		boolean loResult = (loRes.next() ? false : true);
		loRes.close();
		return loResult;
	}

	@Override
	public boolean connect(String ps_db_username, String ps_db_pwd, int pi_mandant, String ps_rmi_poServerHost, String ps_rmi_poServerName) {
		boolean lbResult = super.connect(ps_db_username, ps_db_pwd, pi_mandant, ps_rmi_poServerHost, ps_rmi_poServerName);
		// The date format is set only after super.connect succeeded. A failure is logged, and
		// connect still returns true.
		if (lbResult) {
			// Datumsformat der Sitzung setzen
			try {
				moPO2DB.getDatabase().executeStatement("SET DATEFORMAT 'ymd'");
			} catch (SQLException ex) {
				LOG.error(ex,ex);
			}
		}
		return lbResult;
	}

}
