package de.eltevio.common.db;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * Holds one connection plus one shared Statement. The synchronized executeStatement() is the only
 * guarded use of that shared Statement.
 */
public class MDatabase extends Abstract_Database {
	static private Category LOG = OCLogCategory.getInstance(MDatabase.class);

	protected Connection m_con;

	protected Statement m_stmt = null;

	/**
	 * Transaktions-Fehler direkt rückmelden
	 */
	public static int TRANSACTION_READ_COMMITTED = 2;

	/**
	 * Transaktions-Fehler erst bei Datenzugriff rückmelden
	 */
	public static int TRANSACTION_READ_UNCOMMITTED = 1;

	public MDatabase(String driver) {
		super(driver);
	}

	/**
	 * 
	 * @param nTransactionIsolation
	 *          WieTransaktionsfehler geklemmt werden
	 * @throws java.lang.ClassNotFoundException
	 * @throws java.sql.SQLException
	 */
	public void connect(String url, String nlogin, String pwd, int nTransactionIsolation) throws ClassNotFoundException,
	SQLException {
		// The isolation level can only be set once m_con exists, so the connection is opened
		// first.
		connect(url, nlogin, pwd);
		LOG.debug(JPOMessages.getString("str_com_D_transaktionslevel"));
		m_con.setTransactionIsolation(nTransactionIsolation);
	}

	/**
	 * The steps run in this order: load the driver class, open the connection, then create the
	 * shared statement. If any step throws, m_login and m_pwd keep their old values.
	 */
	public void connect(String url, String nlogin, String pwd) throws ClassNotFoundException, SQLException {
		Properties info = new Properties();
		info.setProperty("user", nlogin);
		info.setProperty("password", pwd);
		// UTF-8 Support
		info.setProperty("useUnicode", "true");
		info.setProperty("characterEncoding", "UTF-8");

		LOG.debug(JPOMessages.getString("str_com_d_loadJDBCtreiber"));
		Class.forName(m_driver);
		LOG.debug(JPOMessages.getString("str_com_d_loadJDBC"));
		m_con = DriverManager.getConnection(url, info);
		LOG.debug(JPOMessages.getString("str_com_d_standstate"));
		// STATEMENTS sind nicht Threadsicher
		m_stmt = createNewStatement();
		LOG.debug(JPOMessages.getString("str_com_d_standstatecreate"));
		m_login = nlogin;
		m_pwd = pwd;
	}

	/**
	 * Closes Database-Connection
	 * 
	 */
	public void close() throws SQLException {
		// The statement is closed before its connection. Either may be null if connect() never ran
		// or failed part way.
		if (m_stmt != null) {
			m_stmt.close();
		}
		if (m_con != null) {
			m_con.close();
		}
	}

	/**
	 * @deprecated Alles klaeren vor Nutzung
	 */
	@Deprecated
	public ResultSet executeQuery(String sql) throws SQLException {
		// Uses the shared m_stmt without synchronization.
		return m_stmt.executeQuery(sql);
	}

	/**
	 * Erzeugt ein neues Statement
	 * <p/>
	 * Problem der Threadsicherheit wird nur eingeschränkt berücksichtigt
	 */
	public Statement createNewStatement() throws SQLException {
		return new OCStatement(m_con);
	}

	/**
	 * Erzeugt ein wertbehaftetes PreparedStatement
	 * 
	 * <p/>
	 * Problem der Threadsicherheit wird nur eingeschränkt berücksichtigt
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return new OCPreparedStatement(m_con, sql);
	}

	/**
	 * @deprecated
	 *             <ul>
	 *             <li>Wenig Kapselung : Geht direkt ueber Statements</li>
	 *             <li>Problem der Threadsicherheit wird nur eingeschraenkt
	 *             beruecksichtigt</li>
	 *             </ul>
	 * @see #createNewStatement()
	 */
	@Deprecated
	synchronized public void executeStatement(String sql) throws SQLException {
		// On failure the shared statement is closed and replaced, so later calls get a fresh one.
		// The original exception is still rethrown, and a failure while closing is only logged.
		try {
			m_stmt.execute(sql);
		} catch (SQLException ex) {
			LOG.error(ex, ex);
			// Statement verwerfen und neu erzeugen
			try {
				m_stmt.close();
			} catch (Exception ex2) {
				LOG.error(ex2, ex2);
			}
			// If this creation throws, that exception replaces the original one.
			m_stmt = createNewStatement();
			throw ex;
		}
	}

	/**
	 * Erzeugt ein CallableStatement fuer eine Stored Procedure
	 * <p/>
	 * Problem der Threadsicherheit wird nur eingeschraenkt berueksichtigt
	 */
	public CallableStatement prepareStoredProc(String callsql) throws SQLException {
		return m_con.prepareCall(callsql);
	}

	public int getUpdateCount() throws SQLException {
		// Reports the shared statement's count, so it reflects the last executeStatement() or
		// executeQuery() call.
		return m_stmt.getUpdateCount();
	}

	public Connection getConnection() {
		return m_con;
	}
}
