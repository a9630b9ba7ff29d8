/*
 * Wraps a driver PreparedStatement so that each execution can write a readable copy of its SQL to
 * the debug log. The constructor prepares the real statement and turns the SQL into a template
 * with one %s per '?', plus a parallel list of parameter texts that starts as "UNDEFINED". The
 * typed setters pass the value on first and then, only while debug logging is on, store its text
 * in the matching list slot. execute, executeQuery, executeUpdate and executeBatch log the
 * template with those texts before delegating, and the remaining methods pass straight through to
 * the wrapped statement.
 */
package de.eltevio.common.db;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Category;

/**
 * <p>
 * PreparedStatement Hack, bei allen set* damit die Sql-Zeile sauber geschrieben
 * wird<br/>
 * TODO Performance Test wg. StringBuffer
 * </p>
 * <p>
 * propmaresultsets sind finger weg
 * </p>
 * 
 * 
 */
public class OCPreparedStatement implements PreparedStatement {
	/**
	 * Each setter checks this category with isDebugEnabled before recording anything, so parameter
	 * texts are only collected while debug output is on.
	 */
	final private static Category LOG = OCLogCategory.getInstance(OCPreparedStatement.class, true);

	/**
	 * Written into moStatement in place of each '?', and matched by position with the entries of
	 * moData when the debug line is formatted.
	 */
	final private static String STRINGTOKEN = "%s";

	/**
	 * Holds one string per '?' in the SQL, in order, so slot i holds the text of JDBC parameter
	 * i+1. Its size is fixed by the constructor, and afterwards only set and fill change its
	 * entries.
	 */
	final private List moData;

	/**
	 * The real driver statement: every JDBC call ends here, and this wrapper only adds logging
	 * around it.
	 */
	final private PreparedStatement moStat;

	/**
	 * A shared default-locale date-time formatter that gives the debug text for Date, Time and
	 * Timestamp values; it never sees any Calendar passed to the setters.
	 */
	final private static DateFormat moDF = DateFormat.getDateTimeInstance();

	/**
	 * The SQL template with %s in place of each '?'. It is built once in the constructor and only
	 * read afterwards.
	 */
	final private String moStatement;

	/**
	 * Erzeugt das Datenanker, kompiliert das Statement und erzeugt einen String
	 * zum weiteren Verarbeitung
	 * 
	 * @param loCon
	 * @param loPrep
	 * @throws SQLException
	 */
	public OCPreparedStatement(Connection loCon, String loPrep) throws SQLException {
		// The statement is prepared first, so a driver error ends construction before any template
		// work is done.
		moStat = loCon.prepareStatement(loPrep);
		moData = new ArrayList();
		int searchStart = 0;
		int index = 0;
		StringBuffer loStatement = new StringBuffer();

		// Durch die Parameter des Statements navigieren und Stringbuffer
		// zusammen stellen, auf gleicher Zeile eine Leerstelle fuer
		// Daten lassen
		while ((index = loPrep.indexOf('?', searchStart)) != -1) {
			// Example: for "UPDATE t SET a=? WHERE id=?" the loop copies "UPDATE t SET a=", then
			// %s, then " WHERE id=", then %s, and moData gets two "UNDEFINED" entries. Every '?'
			// character counts, wherever it appears in the text.
			loStatement.append(loPrep.substring(searchStart, index));
			loStatement.append(STRINGTOKEN);
			// Moving one past the '?' keeps indexOf from finding the same character again, so the
			// loop ends after the last one.
			searchStart = index + 1;
			moData.add("UNDEFINED");
		}

		// Copies the tail after the last '?'. When the SQL has no '?', this is the whole string
		// and moData stays empty.
		loStatement.append(loPrep.substring(searchStart));

		moStatement = loStatement.toString();
	}

	/**
	 * Ausgabe der Eingabedaten in LOG.debug
	 */
	private void printDebugString() {
		// The guard avoids building the array and formatting the text when debug is off.
		if (LOG.isDebugEnabled()) {
			// The list becomes a String[] with one entry per %s token and is handed to
			// Printf.format with the template. Every entry this class stores is a String or null,
			// so the typed array copy holds.
			LOG.debug(Printf.format(moStatement, (String[]) moData.toArray(new String[moData.size()])));
		}
	}

	/**
	 * Executed Query, Ausgabe im LOG
	 * 
	 * @return
	 * @throws SQLException
	 */
	public ResultSet executeQuery() throws SQLException {
		// Logging comes before the query runs, so the line appears even if the driver then throws.
		printDebugString();
		return moStat.executeQuery();
	}

	/**
	 * Executes Update, Ausgabe im LOG
	 * 
	 * @return
	 * @throws SQLException
	 */
	public int executeUpdate() throws SQLException {
		// Same order as executeQuery: the filled-in SQL is logged, then the update runs and its
		// count is returned unchanged.
		printDebugString();
		return moStat.executeUpdate();
	}

	/**
	 * Setzt den Parameter auf null
	 * 
	 * @param parameterIndex
	 * @param sqlType
	 * @throws SQLException
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// The driver call comes first, so if it throws, the recorded text is left as it was.
		moStat.setNull(parameterIndex, sqlType);
		if (LOG.isDebugEnabled()) {
			// JDBC indexes start at 1 and the list at 0, so parameter 1 writes slot 0. The literal
			// text null marks an SQL NULL in the log.
			moData.set(parameterIndex - 1, "null");
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 */
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		moStat.setBoolean(parameterIndex, x);
		if (LOG.isDebugEnabled()) {
			// Text is recorded only while debug is on. With debug off the slot keeps "UNDEFINED"
			// or its last text, which shows if debug is switched on between setting and executing.
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 */
	public void setByte(int parameterIndex, byte x) throws SQLException {
		moStat.setByte(parameterIndex, x);
		if (LOG.isDebugEnabled()) {
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 */
	public void setShort(int parameterIndex, short x) throws SQLException {
		moStat.setShort(parameterIndex, x);
		if (LOG.isDebugEnabled()) {
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 */
	public void setInt(int parameterIndex, int x) throws SQLException {
		moStat.setInt(parameterIndex, x);
		if (LOG.isDebugEnabled()) {
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 */
	public void setLong(int parameterIndex, long x) throws SQLException {
		moStat.setLong(parameterIndex, x);
		if (LOG.isDebugEnabled()) {
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		moStat.setFloat(parameterIndex, x);
		if (LOG.isDebugEnabled()) {
			// The text comes from String.valueOf, e.g. 1.5f is logged as 1.5.
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 */
	public void setDouble(int parameterIndex, double x) throws SQLException {
		moStat.setDouble(parameterIndex, x);
		if (LOG.isDebugEnabled()) {
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 */
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		moStat.setBigDecimal(parameterIndex, x);
		// A null value still reaches the driver but leaves the slot's earlier text, because text
		// is written only for non-null values. For example, a fresh slot still logs as UNDEFINED.
		if (LOG.isDebugEnabled() && x != null) {
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 */
	public void setString(int parameterIndex, String x) throws SQLException {
		moStat.setString(parameterIndex, x);
		// The string is logged raw, without quotes or escaping, so the debug line is for reading
		// and not for running as SQL.
		if (LOG.isDebugEnabled() && x != null) {
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 */
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		moStat.setBytes(parameterIndex, x);
		if (LOG.isDebugEnabled() && x != null) {
			// String.valueOf on an array gives its type and identity hash, not its bytes, so
			// binary content never reaches the log.
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 */
	public void setDate(int parameterIndex, Date x) throws SQLException {
		moStat.setDate(parameterIndex, x);
		if (LOG.isDebugEnabled() && x != null) {
			// The date is logged in moDF's default-locale date-time style rather than as an SQL
			// literal.
			moData.set(parameterIndex - 1, moDF.format(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 */
	public void setTime(int parameterIndex, Time x) throws SQLException {
		moStat.setTime(parameterIndex, x);
		if (LOG.isDebugEnabled() && x != null) {
			moData.set(parameterIndex - 1, moDF.format(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 */
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		moStat.setTimestamp(parameterIndex, x);
		if (LOG.isDebugEnabled() && x != null) {
			moData.set(parameterIndex - 1, moDF.format(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @param length
	 * @throws SQLException
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		moStat.setAsciiStream(parameterIndex, x, length);
		if (LOG.isDebugEnabled() && x != null) {
			// For streams the log shows the stream object's toString, not its content, and nothing
			// is read from the stream here.
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @deprecated
	 * @param parameterIndex
	 * @param x
	 * @param length
	 * @throws SQLException
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		moStat.setUnicodeStream(parameterIndex, x, length);
		if (LOG.isDebugEnabled() && x != null) {
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @param length
	 * @throws SQLException
	 */
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		moStat.setBinaryStream(parameterIndex, x, length);
		if (LOG.isDebugEnabled() && x != null) {
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @throws SQLException
	 */
	public void clearParameters() throws SQLException {
		moStat.clearParameters();
		// Every slot becomes "UNDEFINED_AGAIN", which tells a cleared parameter apart from one
		// never set. This runs whether or not debug is on, and only after the driver call
		// succeeds.
		Collections.fill(moData, "UNDEFINED_AGAIN");
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @param targetSqlType
	 * @param scale
	 * @throws SQLException
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
		moStat.setObject(parameterIndex, x, targetSqlType, scale);
		if (LOG.isDebugEnabled() && x != null) {
			// The logged text is the object's own toString.
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @param targetSqlType
	 * @throws SQLException
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		moStat.setObject(parameterIndex, x, targetSqlType);
		if (LOG.isDebugEnabled() && x != null) {
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException {
		moStat.setObject(parameterIndex, x);
		if (LOG.isDebugEnabled() && x != null) {
			moData.set(parameterIndex - 1, String.valueOf(x));
		}
	}

	/**
	 * @return
	 * @throws SQLException
	 */
	public boolean execute() throws SQLException {
		// Logs like executeQuery, then returns the driver's flag for whether the first result is a
		// ResultSet.
		printDebugString();
		return moStat.execute();
	}

	/**
	 * @throws SQLException
	 */
	public void addBatch() throws SQLException {
		// Nothing is logged per batch entry. Only executeBatch prints, and then only the texts of
		// the most recently set parameters.
		moStat.addBatch();
	}

	/**
	 * @param parameterIndex
	 * @param reader
	 * @param length
	 * @throws SQLException
	 */
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		moStat.setCharacterStream(parameterIndex, reader, length);
		if (LOG.isDebugEnabled() && reader != null) {
			// The slot gets the Reader's toString, so the characters it would supply are not
			// logged.
			moData.set(parameterIndex - 1, String.valueOf(reader));
		}
	}

	/**
	 * @param i
	 * @param x
	 * @throws SQLException
	 */
	public void setRef(int i, Ref x) throws SQLException {
		moStat.setRef(i, x);
		if (LOG.isDebugEnabled() && x != null) {
			// For Ref, Blob, Clob and Array the slot gets the driver object's toString.
			moData.set(i - 1, String.valueOf(x));
		}
	}

	/**
	 * @param i
	 * @param x
	 * @throws SQLException
	 */
	public void setBlob(int i, Blob x) throws SQLException {
		moStat.setBlob(i, x);
		if (LOG.isDebugEnabled() && x != null) {
			moData.set(i - 1, String.valueOf(x));
		}
	}

	/**
	 * @param i
	 * @param x
	 * @throws SQLException
	 */
	public void setClob(int i, Clob x) throws SQLException {
		moStat.setClob(i, x);
		if (LOG.isDebugEnabled() && x != null) {
			moData.set(i - 1, String.valueOf(x));
		}
	}

	/**
	 * @param i
	 * @param x
	 * @throws SQLException
	 */
	public void setArray(int i, Array x) throws SQLException {
		moStat.setArray(i, x);
		if (LOG.isDebugEnabled() && x != null) {
			moData.set(i - 1, String.valueOf(x));
		}
	}

	/**
	 * @return
	 * @throws SQLException
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return moStat.getMetaData();
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @param cal
	 * @throws SQLException
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		moStat.setDate(parameterIndex, x, cal);
		if (LOG.isDebugEnabled() && x != null) {
			// The Calendar goes only to the driver; the logged text comes from moDF with its own
			// default time zone.
			moData.set(parameterIndex - 1, moDF.format(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @param cal
	 * @throws SQLException
	 */
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		moStat.setTime(parameterIndex, x, cal);
		if (LOG.isDebugEnabled() && x != null) {
			moData.set(parameterIndex - 1, moDF.format(x));
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @param cal
	 * @throws SQLException
	 */
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		moStat.setTimestamp(parameterIndex, x, cal);
		if (LOG.isDebugEnabled() && x != null) {
			moData.set(parameterIndex - 1, moDF.format(x));
		}
	}

	/**
	 * @param paramIndex
	 * @param sqlType
	 * @param typeName
	 * @throws SQLException
	 */
	public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
		moStat.setNull(paramIndex, sqlType, typeName);
		if (LOG.isDebugEnabled()) {
			// Unlike the two-argument setNull, this stores a null entry rather than the text null,
			// and that entry is handed to Printf.format as it is.
			moData.set(paramIndex - 1, null);
		}
	}

	/**
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		// SQL given directly bypasses the template: the raw string is logged, and moData is
		// neither read nor changed. LOG.debug is called without a guard here.
		LOG.debug(sql);
		return moStat.executeQuery(sql);
	}

	/**
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public int executeUpdate(String sql) throws SQLException {
		LOG.debug(sql);
		return moStat.executeUpdate(sql);
	}

	/**
	 * Closes only the wrapped statement; the connection given to the constructor stays open.
	 */
	public void close() throws SQLException {
		moStat.close();

	}

	public int getMaxFieldSize() throws SQLException {
		return moStat.getMaxFieldSize();
	}

	public void setMaxFieldSize(int max) throws SQLException {
		moStat.setMaxFieldSize(max);

	}

	public int getMaxRows() throws SQLException {
		return moStat.getMaxRows();
	}

	public void setMaxRows(int max) throws SQLException {
		moStat.setMaxRows(max);
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
		moStat.setEscapeProcessing(enable);
	}

	public int getQueryTimeout() throws SQLException {
		return moStat.getQueryTimeout();
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		moStat.setQueryTimeout(seconds);
	}

	public void cancel() throws SQLException {
		moStat.cancel();
	}

	public SQLWarning getWarnings() throws SQLException {
		return moStat.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		moStat.clearWarnings();
	}

	public void setCursorName(String name) throws SQLException {
		moStat.setCursorName(name);
	}

	public boolean execute(String sql) throws SQLException {
		LOG.debug(sql);
		return moStat.execute(sql);
	}

	public ResultSet getResultSet() throws SQLException {
		return moStat.getResultSet();
	}

	public int getUpdateCount() throws SQLException {
		return moStat.getUpdateCount();
	}

	public boolean getMoreResults() throws SQLException {
		return moStat.getMoreResults();
	}

	public void setFetchDirection(int direction) throws SQLException {
		moStat.setFetchDirection(direction);
	}

	public int getFetchDirection() throws SQLException {
		return moStat.getFetchDirection();
	}

	public void setFetchSize(int rows) throws SQLException {
		moStat.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException {
		return moStat.getFetchSize();
	}

	public int getResultSetConcurrency() throws SQLException {
		return moStat.getResultSetConcurrency();
	}

	public int getResultSetType() throws SQLException {
		return moStat.getResultSetType();
	}

	public void addBatch(String sql) throws SQLException {
		moStat.addBatch(sql);
	}

	public void clearBatch() throws SQLException {
		moStat.clearBatch();
	}

	public int[] executeBatch() throws SQLException {
		// The printed line shows only the parameter texts current at this moment, which are those
		// of the last row added, not every batched row.
		this.printDebugString();
		return moStat.executeBatch();
	}

	public Connection getConnection() throws SQLException {
		return moStat.getConnection();
	}

	/**
	 * setURL passes the value through without recording text, so the debug line shows whatever the
	 * slot held before.
	 */
	public void setURL(int parameterIndex, URL x) throws SQLException {
		moStat.setURL(parameterIndex, x);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		return moStat.getParameterMetaData();
	}

	public boolean getMoreResults(int current) throws SQLException {
		return moStat.getMoreResults(current);
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		return moStat.getGeneratedKeys();
	}

	/**
	 * The update variants that take generated-key options log the raw SQL and delegate unchanged,
	 * as the plain string variants do.
	 */
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		LOG.debug(sql);
		return moStat.executeUpdate(sql, autoGeneratedKeys);
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		LOG.debug(sql);
		return moStat.executeUpdate(sql, columnIndexes);
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		LOG.debug(sql);
		return moStat.executeUpdate(sql, columnNames);
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		LOG.debug(sql);
		return moStat.execute(sql, autoGeneratedKeys);
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		LOG.debug(sql);
		return moStat.execute(sql, columnIndexes);
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
		LOG.debug(sql);
		return moStat.execute(sql, columnNames);
	}

	public int getResultSetHoldability() throws SQLException {
		return moStat.getResultSetHoldability();
	}

  /**
   * The stream, NClob, NString, RowId and SQLXML setters from here on leave moData alone. A
   * parameter set only through them logs as UNDEFINED, UNDEFINED_AGAIN or an older value.
   */
  @Override
  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
  {
    moStat.setAsciiStream(parameterIndex, x);
  }

  @Override
  public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
  {
    moStat.setAsciiStream(parameterIndex, x, length);
  }

  @Override
  public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
  {
    moStat.setBinaryStream(parameterIndex, x);
  }

  @Override
  public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
  {
    moStat.setBinaryStream(parameterIndex, x, length);
  }

  @Override
  public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
  {
    moStat.setBlob(parameterIndex, inputStream);
  }

  @Override
  public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
  {
    moStat.setBlob(parameterIndex, inputStream, length);
  }

  @Override
  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
  {
    moStat.setCharacterStream(parameterIndex, reader);
  }

  @Override
  public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
  {
    moStat.setCharacterStream(parameterIndex, reader, length);
  }

  @Override
  public void setClob(int parameterIndex, Reader reader) throws SQLException
  {
    moStat.setClob(parameterIndex, reader);
  }

  @Override
  public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
  {
    moStat.setClob(parameterIndex, reader, length);
  }

  @Override
  public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException
  {
    moStat.setNCharacterStream(parameterIndex, value);
  }

  @Override
  public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
  {
    moStat.setNCharacterStream(parameterIndex, value, length);
  }

  @Override
  public void setNClob(int parameterIndex, NClob value) throws SQLException
  {
    moStat.setNClob(parameterIndex, value);
  }

  @Override
  public void setNClob(int parameterIndex, Reader reader) throws SQLException
  {
    moStat.setNClob(parameterIndex, reader);
  }

  @Override
  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
  {
    moStat.setNClob(parameterIndex, reader, length);
  }

  @Override
  public void setNString(int parameterIndex, String value) throws SQLException
  {
    moStat.setNString(parameterIndex, value);
  }

  @Override
  public void setRowId(int parameterIndex, RowId x) throws SQLException
  {
    moStat.setRowId(parameterIndex, x);
  }

  @Override
  public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
  {
    moStat.setSQLXML(parameterIndex, xmlObject);
  }

  @Override
  public boolean isClosed() throws SQLException
  {
    return moStat.isClosed();
  }

  @Override
  public boolean isPoolable() throws SQLException
  {
    return moStat.isPoolable();
  }

  @Override
  public void setPoolable(boolean poolable) throws SQLException
  {
    moStat.setPoolable(poolable);
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    return moStat.isWrapperFor(iface);
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    // The driver statement answers the request, so an unwrapped object works without this class's
    // logging.
    return moStat.<T>unwrap(iface);
  }

  @Override
  public void closeOnCompletion() throws SQLException
  {
    moStat.closeOnCompletion();    
  }

  @Override
  public boolean isCloseOnCompletion() throws SQLException
  {
    return moStat.isCloseOnCompletion();
  }
}
