package de.eltevio.common.db;

import java.sql.SQLException;

/** Abstract database access class defining interface for various database (driver) implementations.
 *
 */
public abstract class Abstract_Database {
	/**
	 * This default is always replaced by the constructor argument.
	 */
	protected String m_driver = "sun.jdbc.odbc.JdbcOdbcDriver";

	/**
	 * Login and password stay null until a subclass stores them; MDatabase does this only after
	 * connect() succeeds.
	 */
	protected String m_login;

	protected String m_pwd;

	/** Get user external (administrative) login name.
	 * @return Login name.
	 */
	public String getLogin() {
		return m_login;
	}

	/** Get user external (administrative) password.
	 * @return Password.
	 */
	public String getPassword() {
		return m_pwd;
	}

	/**
	 * Create database access instance
	 * @param ndriver JDBC driver class to load.
	 */
	public Abstract_Database(String ndriver) {
		m_driver = ndriver;
	}

	/** Connect to database using given URL and administrative login credentials.
	 * @param url JDBC driver connection URL.
	 * @param login Admin login name.
	 * @param pwd Admin login password.
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public abstract void connect(String url, String login, String pwd)
	throws ClassNotFoundException, SQLException;

	/** Close database connection. 
	 * @throws SQLException
	 */
	public abstract void close() throws SQLException;

	/** Execute sql statement using internal implementation statement
	 * @param sql SQL statement string
	 * @throws SQLException
	 */
	public abstract void executeStatement(String sql) throws SQLException;
}
