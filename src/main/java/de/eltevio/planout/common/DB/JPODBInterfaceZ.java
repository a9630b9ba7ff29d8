/*
 * Opens and owns a JDBC-style database connection through MDatabase, and on first contact with an
 * empty schema builds that schema from a bundled SQL script. setDBData must run before connect,
 * because it supplies the driver and URL that the protected connect checks. The public connect
 * sets the session ID and then delegates to the protected connect, which opens the connection,
 * creates the specific-DB helper and runs checkDatabaseStructure. executeSQLScript parses a script
 * line by line into statements, runs them on m_db, and reports failures only after the whole
 * script has been processed.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.db.MDatabase;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.planout.python.userexit.CreateDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

public abstract class JPODBInterfaceZ extends JPODataInterface {

	private static Category LOG = OCLogCategory.getInstance(JPODBInterfaceZ.class);
	/**
	 * Executed script statements and their update counts are logged under this separate
	 * "SQLSCRIPT" category.
	 */
	private static Category LOG_SCRIPT = OCLogCategory.getInstance("SQLSCRIPT");
	
	protected MDatabase m_db;
	protected PODBData moDBData = null;
	protected String ms_driver = null;
	protected String ms_db_url = null;

	@Override
	public void close() {
		// Errors from closing are swallowed, so the reference is cleared even when close fails.
		try {
			m_db.close();
		} catch (Exception e) {
		}
		m_db = null;

	}

	@Override
	public boolean connect(String ps_db_username, String ps_db_pwd, int pi_mandant, String ps_rmi_poServerHost, String ps_rmi_poServerName)
		{

		try {
			// Any exception is logged at debug level and turned into a false return instead of
			// being propagated.
			setSessionID(pi_mandant);
			return connect(ms_driver, ms_db_url, ps_db_username, ps_db_pwd);
		} catch (Exception ex) {
			LOG.debug(ex,ex);
			return false;
		}
	}


	@Override
	public void setDBData(PODBData poDBData) {
		moDBData = poDBData;
		// This must precede connect: the protected connect throws when either driver or URL is
		// still null.
		ms_driver = moDBData.getDBInfo().mDriver;		
		ms_db_url = moDBData.getDBInfo().mUrl;
		
	}

	@Override
	public PODBData getDBData() {
		return moDBData;
	}

	public String getUrl(){
		return ms_db_url;
	}

	
	/**
	 * hier wird die Verbindung zur Datenbank hergestellt.
	 * Error dem ==> Logger
	 */
	protected boolean connect(
		String driver,
		String url,
		String user,
		String password)
		throws Exception {

		try {
			if (ms_driver == null || ms_db_url == null)
				throw new Exception(JPOMessages.getString("e_Vor_connect_setDriverNUrl_aufrufen"));

			// OPEN CONNECTION
			m_db = new MDatabase(driver);
			// READ COMMITTED applies only when no PODBData is set; otherwise that object's default
			// isolation level is used.
			int loTransactionIsolation = MDatabase.TRANSACTION_READ_COMMITTED;
			if (null!=moDBData) {
				loTransactionIsolation = moDBData.getTransactionIsolationDefault();
			}			
			m_db.connect(url, user, password,loTransactionIsolation);
            // The specific-DB helper is created only after the connection is open, and before the
            // structure check runs statements against it.
            m_spdb = createSpecificDB();
            
			checkDatabaseStructure();

			return true;

		} catch (ClassNotFoundException ce) {
			// Failures are reported through ms_lastError and a false return, not by throwing;
			// JPOGetDBInterface reads this text through getLastError for its error dialog.
			ms_lastError = JPOMessages.getString("e_Treiber_nicht");
			ms_lastError = ms_lastError + JPOMessages.getString("e_Meldung") + ce + "\n";
			LOG.error(ms_lastError,ce);
			return false;
		} catch (Exception se) {
			ms_lastError = JPOMessages.getString("e_Meldung") + se.getMessage() + "\n";
			if (se instanceof SQLException)
				ms_lastError = ms_lastError + JPOMessages.getString("e_SQL_Fehlernummer_") + ((SQLException) se).getErrorCode() + "\n";
			// The message includes the driver, URL and user but not the password.
			ms_lastError = ms_lastError + JPOMessages.getString("e_Treiber_") + driver + "\n";
			ms_lastError = ms_lastError + JPOMessages.getString("e_URL_") + url + "\n";
			ms_lastError = ms_lastError + JPOMessages.getString("e_Benutzer_") + user + "\n";
			LOG.error(ms_lastError,se);
			// A chained SQLException is logged as well, because it often carries the root cause.
			if (se instanceof SQLException && ((SQLException) se).getNextException() != null) {
				LOG.error(null,((SQLException) se).getNextException());
			}
			return false;
		}
	}

	/**
	 * Überprüfe, ob die Datenbank leer ist (keine Tabellen vorhanden).
	 * Wenn nötig Erzeuge anschließend die Datenbankstruktur und führe alle
	 * notwendigen Updateskripts aus.
	 */
	private void checkDatabaseStructure() throws Exception {
		// Nothing happens for a non-empty schema; an empty one is created, brought up to date by
		// checkAndRunDBUpdate, then passed to the CreateDatabase user exit, whose failure is only
		// logged.
		if (isDatabaseEmpty()) {
			String lstrTemp = JPOMessages.getString("p_com_INDE_erzeugeDBStruktur");
			LOG.info(lstrTemp);
			JPOInterface.setSplashStatusText(lstrTemp);
			createDatabaseStructure();
			LOG.info(JPOMessages.getString("p_com_INDE_DBStrukturErzeugt"));
			JPOInterface.setSplashStatusText("");
			JPOInterface.getInstance().checkAndRunDBUpdate(JPOInterface.getInstance().getVersionApp(),
					getDBVersion(),
					getDBData().getDBMSName(),
					this,
					POSInterface.getSplash());
			try {
				new CreateDatabase().execute();
			} catch (Exception ex) {
				LOG.error(ex,ex);
			}
		}
	}

	/**
	 * Prüfe, ob es Tabellen in der Datenbank gibt.
	 * @return 	Wahr, wenn es keine Tables mehr gibt
	 * 			Falsch, wenn es noch eine oder mehrere Tabellen gibt
	 */
	protected boolean isDatabaseEmpty() throws SQLException {
		ResultSet loRes = null;
		// Lists objects of type TABLE in the schema named after the upper-cased user name; for
		// user "po" the schema "PO" is searched, and the database counts as empty when no row
		// comes back.
		loRes = createNewStatement().getConnection().getMetaData().getTables(null, getDBData().getUsername().toUpperCase(), null, new String[]{"TABLE"});
		boolean loResult = !loRes.next();
		loRes.close();
		return loResult;
	}

	/**
	 * Datenbank wird anhand von SQL-Script erzeugt.
	 */
	@Override
	public void createDatabaseStructure() throws POUnexpectedException {
		try {
			// The script is chosen by DBMS name, so a name "oracle" loads
			// db/scripts/create_oracle.sql from the classpath; any failure becomes error 74.
			String lstrScript = Printf.format("db/scripts/create_%s.sql", new Object[]{moDBData.getDBMSName()});
			InputStream loIn = getClass().getClassLoader().getResourceAsStream(lstrScript);
			executeSQLScript(loIn);
		} catch (Exception ex) {
			LOG.error(ex,ex);
			throw new POUnexpectedException(74, ex.getMessage(), ex);
		}
	}

	/**
	 * Führe das als Parameter übergebene SQL-Script aus.
	 * Error => Logger
	 */
	@Override
	public void executeSQLScript(InputStream loIn) throws IOException, POException {
		StringBuffer loStrBuf = new StringBuffer();
		boolean lbAllStatementsOK = true;
		BufferedReader loReader = new BufferedReader(new InputStreamReader(loIn, "UTF-8"));
		String lstrTemp = null;
		boolean lbIsBlockStatement = false;
		boolean lbBlockStatementComplete = false;
		boolean lbBlockComment = false;
		boolean lbFirstBCLine = false;

		lstrTemp = loReader.readLine();
		while (lstrTemp != null) {
			// Block comment ?
			if (lbBlockComment) {
                                // scriptparser verariebelt Textdateien, demzufolge sind Strings nulllang
				if((lstrTemp.trim().length()>0)&&(lstrTemp.contains("*/"))) {
                                    lstrTemp = lstrTemp.substring(lstrTemp.indexOf("*/") + 2, lstrTemp.length());
                                    lbBlockComment = false;
                                }
			} else {
				if ((lstrTemp.trim().length()>0)&&(!lstrTemp.trim().startsWith("--"))) {
					if (lstrTemp.contains("/*")) {
						lstrTemp = removeCommentBlocksFromLine(lstrTemp);
					}
					if (lstrTemp.contains("/*")) {
						lstrTemp = lstrTemp.substring(0, lstrTemp.indexOf("/*"));
						lstrTemp = lstrTemp.trim();
						lbBlockComment = true;
						lbFirstBCLine = true;
					}
				}
			}

			if (!lbBlockComment) {
				// Inside a block statement a semicolon does not end the statement, so PL/SQL
				// bodies stay whole; a line "--/POSQLBLOCKSTATEMENT" or "/" ends the block and is
				// replaced by ";" to trigger execution.
				if (lbIsBlockStatement) {
					if (lstrTemp.trim().startsWith("--/POSQLBLOCKSTATEMENT")) {
						lbIsBlockStatement = false;
						lstrTemp = ";";
						lbBlockStatementComplete = true;
					}
					// ^ End of an oracle PL/SQL statement.
					if (lstrTemp.trim().equals("/")) {
						lstrTemp = ";";
						lbBlockStatementComplete = true;
					}
				} else {
					if (lstrTemp.trim().startsWith("--POSQLBLOCKSTATEMENT")) {
						lbIsBlockStatement = true;
					}
				}
			}

			// Whole-line "--" comments are skipped here, while the end marker passes because it
			// was already turned into ";"; trailing comments are cut, so "DROP TABLE X; -- old"
			// becomes "DROP TABLE X; ".
			if (!(lstrTemp.trim().startsWith("--") || (lbBlockComment && !lbFirstBCLine))) {
				lbFirstBCLine = false;

				if ((lstrTemp.trim().length()>0)&&(lstrTemp.indexOf("--") > -1)) {
					lstrTemp = lstrTemp.substring(0, lstrTemp.indexOf("--"));
				}
				// Block statements keep their line breaks and drop blank lines; ordinary lines are
				// joined with spaces.
				if (lbIsBlockStatement) {
                                        if(lstrTemp.trim().length()>0)  
					loStrBuf.append(lstrTemp + "\n");
				} else {
					loStrBuf.append(lstrTemp + " ");
				}
				if (lbBlockStatementComplete || (!lbIsBlockStatement
														&& lstrTemp.trim().endsWith(";")
												)) {
					lbBlockStatementComplete = false;
					// removes the terminating ";"
					loStrBuf.deleteCharAt(loStrBuf.lastIndexOf(";"));
					try {
						lstrTemp = loStrBuf.toString().trim();
						// scriptparser verariebelt Textdateien, demzufolge sind Strings nulllang
						if(null!=lstrTemp&&lstrTemp.length()>0){
							LOG_SCRIPT.info(lstrTemp);
							// A ">>>" prefix marks a query: the first column of each result row is
							// executed as its own statement.
							if (lstrTemp.startsWith(">>>")) {
								lstrTemp = lstrTemp.substring(3, lstrTemp.length());
								Statement stmt = m_db.createNewStatement();
								ResultSet loRes = stmt.executeQuery(lstrTemp);
								while (loRes.next()) {
									lstrTemp = loRes.getString(1);
									m_db.executeStatement(lstrTemp);
								}
								loRes.close();
								stmt.close();
							} else {
								m_db.executeStatement(lstrTemp);
								int loUpCount = m_db.getUpdateCount();
								if (loUpCount != -1) {
									LOG_SCRIPT.info(loUpCount+" rows updated");
								}
							}
						}
					} catch (SQLException ex) {
						lbAllStatementsOK = false;
						String lstrError = Printf.format(JPOMessages.getString("p_com_DBIZ_errorSQLStatement"), new String[]{loStrBuf.toString(), ex.getMessage()});
						LOG_SCRIPT.error(lstrError);
						LOG_SCRIPT.debug(null,ex);
					}
					loStrBuf.delete(0, loStrBuf.length());
				}
			}
			lstrTemp = loReader.readLine();
		}
		// A block statement that is never closed is counted as a failure, because its collected
		// text was never executed.
		if (lbIsBlockStatement) {
			LOG_SCRIPT.error(JPOMessages.getString("JPODBInterfaceZ.Updatescript") + JPOMessages.getString("JPODBInterfaceZ.scriptteile_nicht_ausgefuehrt"));
			lbAllStatementsOK = false;
		}
		if (!lbAllStatementsOK) {
			throw new POUnexpectedException(91, JPOMessages.getString("p_com_DBIZ_errorSQLSkript1") + JPOMessages.getString("p_com_DBIZ_errorSQLSkript2") + JPOMessages.getString("p_com_DBIZ_errorSQLSkript3"));
		}
	}

	private String removeCommentBlocksFromLine(String pstrLine) {
		int liStart, liEnd;
		if(null!=pstrLine&&pstrLine.trim().length()>0){
			liStart = pstrLine.indexOf("/*");
			if (liStart > -1) {
				liEnd = pstrLine.indexOf("*/", liStart + 2);
				if (liEnd > -1) {
					pstrLine = pstrLine.substring(0, liStart) + pstrLine.substring(liEnd + 2, pstrLine.length());
					return removeCommentBlocksFromLine(pstrLine);
				}
			}
		}
		return pstrLine;
	}


	/**
	 * Delegates to m_db, so this works only after a successful connect and before close.
	 */
	public Statement createNewStatement() throws SQLException {
		return m_db.createNewStatement();
	}

	
	public Connection getConnection(){
		return m_db.getConnection();
	}
	public MDatabase getDataBase(){
		return m_db;
	}

}
