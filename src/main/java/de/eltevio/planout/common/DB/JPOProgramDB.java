/*
 * Abstract data-access base that runs SQL through the shared m_db handle, which getDatabase casts
 * to MDatabase. It covers multi-project views with their task and resource lists, per-user INI
 * settings, licence rows, sequential IDs and task tracking records. Transactions work by toggling
 * auto-commit on the one connection: openTransaction switches it off, and commit or rollback ends
 * the unit and switches it back on, so isInTransaction just reads that flag. getIDForTableInternal
 * reserves blocks of IDs from T_ID and is used by setIniValueForUser and writeTrackings. The
 * convertToSQLString overloads render values as SQL literals for statements built by
 * concatenation.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.db.MDatabase;
import de.eltevio.common.db.ProgramDB;
import de.eltevio.common.util.OCCrypto;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.common.dataObject.POViewRes;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2TaskTracking;
import de.eltevio.planout.po2.dataObject.PO2TaskTrackingReason;
import de.eltevio.planout.po2.dataObject.PO2TaskTrackingValue;

import java.io.Reader;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;

public abstract class JPOProgramDB extends ProgramDB implements IPOProgramDataFunctions {

	private static Category LOG = OCLogCategory.getInstance(JPOProgramDB.class);

	/**
	 * 24 h × 60 min × 60 s × 1000 ms.
	 */
	public static final long	MILLISECONDS_PER_DAY	= 86400000;
	
	protected JPODataInterface moDBInterface;

	/**
	 * Pattern separates the time fields with dots rather than colons.
	 */
	protected DateFormat DF_DATETIME = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");

	public JPOProgramDB(JPODataInterface poDBInterface) {
		moDBInterface = poDBInterface;
	}

	/**
	 * Failures are only logged, so the caller cannot tell whether the mode actually changed.
	 */
	public void setAutoCommit(boolean pbAutoCommit) {
		try {
			getDatabase().getConnection().setAutoCommit(pbAutoCommit);
		}
		catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	/**
	 * Truncates to whole seconds, then adds the millisecond part of the nanos field; e.g. getTime
	 * 12345 ms and nanos 345000000 give 12000 + 345 = 12345 ms. Null input yields null.
	 */
	public static Date getTimeStampAsDate(Timestamp poTimeStamp) {
		if (null == poTimeStamp) return null;
		long fastTime = poTimeStamp.getTime();
		fastTime = (fastTime / 1000L) * 1000L;
		int nanos = poTimeStamp.getNanos();
		return new Date(fastTime + (nanos / 1000000));
	}
	
	/**
	 * Null in, null out; otherwise a Timestamp with the same millisecond value.
	 */
	public static Timestamp getDateAsTimestamp(Date poDate) {
		if (null == poDate) return null;
		return new Timestamp(poDate.getTime());
	}

	public void openTransaction() throws SQLException {
		getDatabase().getConnection().setAutoCommit(false);
	}

	/**
	 * True exactly while auto-commit is off, i.e. between openTransaction and commit/rollback.
	 */
	public boolean isInTransaction() throws SQLException {
		return !  getDatabase().getConnection().getAutoCommit();
	}

	/**
	 * Commit must come first: under JDBC, re-enabling auto-commit mid-transaction would itself
	 * commit the pending work.
	 */
	public void commit() throws SQLException {
		getDatabase().getConnection().commit();
		getDatabase().getConnection().setAutoCommit(true);
	}

	/**
	 * Rollback before re-enabling auto-commit, since switching auto-commit on during a transaction
	 * commits the pending work.
	 */
	public void rollback() throws SQLException {
		getDatabase().getConnection().rollback();
		getDatabase().getConnection().setAutoCommit(true);
	}

	/**
	 * Two independent deletes: the view row must match id, session and user, but its columns are
	 * removed by id alone, even if the first delete matched nothing. They are atomic only if the
	 * caller opened a transaction.
	 */
	public void deleteMultiProject(long pl_sessionID, long pId, long nUserID) throws SQLException {
		String sql = "DELETE FROM po_projektueb WHERE";
		sql = sql + " id=" + pId;
		sql = sql + " AND uw_id=" + pl_sessionID;
		sql = sql + " AND user_id=" + nUserID;
		LOG.debug(sql);

		getDatabase().executeStatement(sql);

		String sql1 = "DELETE FROM po_viewcolumns WHERE ";
		sql1 = sql1 + "id=" + pId;
		LOG.debug(sql1);
		getDatabase().executeStatement(sql1);
	}
	
	public void deleteMultiProject(POViewShortInfo poSheetInfo) throws SQLException {
	}


	public void writeViewColumn(int pViewID, String pColumnname, boolean pVisible, int pWidth,String colSort) throws Exception 
	{
	}

	/**
	 * Looks up by name and user only; returns 0 when no row matches and the first row's id when
	 * several match. On the early return, the finally block still closes the statement.
	 */
	public long readMultiProjectID(long plSessionID, String pstrName, long plUserID) throws SQLException, Exception {
		String sql = "SELECT id FROM po_projektueb WHERE bezeichnung = ? AND ";
		sql = sql + "user_id=" + plUserID;

		PreparedStatement loStmt = this.getDatabase().prepareStatement(sql);
		long loResult = 0;
		try {
			loStmt.setString(1, pstrName);
			ResultSet rs = loStmt.executeQuery();
			if (!rs.next())
				return 0;
			loResult = rs.getLong("id");
			rs.close();
		} finally {
			loStmt.close();
		}
		return loResult;
	}

	public void writeViewTask(long pl_sessionID, long nMPID, JPOProjectShortInfo poProjectInfo) throws Exception {
		// The link row's own id comes from the column DEFAULT; sort_nr is copied from the project
		// info.
		String sql = "INSERT INTO po_puebvorg (id, projektID, vorgang_id, uw_id, sort_nr) VALUES (DEFAULT, " + nMPID + ", " + poProjectInfo.mDpiid + ", " + pl_sessionID + ", "
				+ poProjectInfo.mnSortNr + ")";
		getDatabase().executeStatement(sql);
	}

	/**
	 * The query is not filtered by the session or user arguments, so views of every user are
	 * listed. The WHERE clause keeps only rows with a matching user, which the username column
	 * relies on.
	 */
	public Vector readMultiProjectList(long pl_sessionID, long nUserID) throws Exception {
		Vector vec = new Vector();

		String sql = "SELECT po_projektueb.*, t_benutzer.zeichen as bearbeiter FROM po_projektueb RIGHT OUTER JOIN t_benutzer ON po_projektueb.user_id = t_benutzer.id WHERE po_projektueb.user_id = t_benutzer.id";
		Statement loStmt = this.getDatabase().createNewStatement();
		try {
			ResultSet rs = loStmt.executeQuery(sql);
			while (rs.next()) {
				POViewShortInfo loViewShortInfo = new POViewShortInfo();
				loViewShortInfo.mId = rs.getLong("id");
				loViewShortInfo.mUser_id = rs.getInt("user_id");
				loViewShortInfo.mIdentifier = trim(rs.getString("bezeichnung"));
				loViewShortInfo.mAccess = rs.getInt("zugriff");
				loViewShortInfo.mUsername = trim(rs.getString("bearbeiter"));
				// Without erstzeit, only id, user, name, access and username are filled, and mCal
				// is null to signal that the layout fields were not read.
				if (rs.getDate("erstzeit") != null) {
					Calendar loCal = Calendar.getInstance();
	
					loViewShortInfo.mRaster = rs.getInt("zeitraster");
					loViewShortInfo.mLevel = rs.getInt("w_zeiteinheit");

					loCal.setTime(new Date(rs.getDate("erstzeit").getTime()));
					loViewShortInfo.mCal = loCal;
					// Only the stored value 1 means true; any other value means false.
					loViewShortInfo.mRes = (rs.getInt("teilansicht") == 1);
					loViewShortInfo.mHeight = rs.getInt("h_resource");
					loViewShortInfo.mDivider = rs.getDouble("pos_divider");
					
					loViewShortInfo.moViewColor = POEnumViewColor.parseString(rs.getString("viewcolor"));
					
					loViewShortInfo.mAggregat = rs.getString("res_aggregation");
					loViewShortInfo.mResHeight = rs.getInt("res_height");
				} else {
					loViewShortInfo.mCal = null;
				}
				vec.addElement(loViewShortInfo);
			}
			rs.close();
		} finally {
			loStmt.close();
		}
		return vec;
	}

	@Override
	public Vector readMultiProjectChilds(long pl_sessionID, long nMPID, POViewShortInfo poShortInfo) throws SQLException {
		Vector vec = new Vector();
		
		String sql = "SELECT vorgang_id, sort_nr FROM po_puebvorg WHERE projektid=" + nMPID;
		LOG.debug(sql);
		Statement loStmt = this.getDatabase().createNewStatement();
		try {
			ResultSet rs = loStmt.executeQuery(sql);
			int lnAutoSortNr = 1;
			while (rs.next()) {
				JPOProjectShortInfo loProjectInfo = new JPOProjectShortInfo();
				loProjectInfo.mDpiid = rs.getLong("vorgang_id");
				loProjectInfo.mnSortNr = rs.getInt("sort_nr");
				if (0 == loProjectInfo.mnSortNr) {
					loProjectInfo.mnSortNr = lnAutoSortNr++;
				}
				else if (loProjectInfo.mnSortNr >= lnAutoSortNr) {
					lnAutoSortNr = loProjectInfo.mnSortNr+1;
				}
				vec.add(loProjectInfo);
			}
			rs.close();
		}
		finally {
			loStmt.close();
		}
		return vec;
	}
	

	public abstract List<POTIData> readTIData(long pLTaskID) throws SQLException;
	
	public abstract void writeTIData(List<POTIData> poTIDataList, long plTemplateID) throws Exception;
	

	
	
	@Override
	public void delete_old_kumCapData(long pl_sessionID, long res_fk, int p_process_level, int p_resource_level) throws Exception {
		
	}

	/**
	 * Rows are ordered by posnr. Any SQLException, including one from creating the statement, is
	 * logged and yields an empty Vector, so an error looks the same as a view without resources.
	 */
	public Vector getViewRes(long plViewID) {
		String sql = "SELECT * FROM po_viewres WHERE projektueb_fk = " + plViewID + " ORDER by posnr";
		Vector loVec = new Vector();
		Statement loStmt = null;
		try {
			loStmt = this.getDatabase().createNewStatement();
			ResultSet rs = loStmt.executeQuery(sql);
			while (rs.next()) {
				POViewRes loViewRes = new POViewRes();
				loViewRes.id = rs.getInt("id");
				loViewRes.resource_fk = rs.getInt("arbeitsplatz_fk");
				loViewRes.projektueb_fk = rs.getInt("projektueb_fk");
				loViewRes.pos_nr = rs.getInt("posnr");
				loViewRes.node_open = rs.getInt("node_open");
				loVec.add(loViewRes);
			}
			rs.close();
			return loVec;
		} catch (SQLException ex) {
			LOG.error(ex, ex);
		} finally {
			if (null != loStmt) {
				try {
					loStmt.close();
				} catch (SQLException e) {
					LOG.error(e, e);
				}
			}
		}
		return new Vector();
	}


	/**
	 * Returns the open ResultSet; the caller must close it and its statement, which this method
	 * does not close.
	 */
	public ResultSet getIniValueForUser(long plUserID) 	throws SQLException{
		String lstrSQL = "SELECT USER_FK, INI_SECTION, INI_KEY, INI_VALUE from T_INI where USER_FK = "
			+ 	plUserID + " order by INI_SECTION";
		LOG.debug(lstrSQL);
		
		Statement loStmt = this.getDatabase().createNewStatement();
		return loStmt.executeQuery(lstrSQL);
	}

	/**
	 * poIniMap maps a section name to a Hashtable of key to value. All of the user's rows are
	 * replaced in a transaction opened here. Returns "" on success, or a localized message naming
	 * the user and the last SQL text attempted; on either failure path the transaction is rolled
	 * back.
	 */
	public String setIniValueForUser(long plUserID, String pstrUsername, Dictionary poIniMap) {
		String lstrSQL = "";
		String lstrError = "";
		String lstrSection="";
		String lstrKey="";
		PreparedStatement loPrepStmt;
		
		try {
			openTransaction();
			lstrSQL = 	"DELETE FROM T_INI WHERE USER_FK = "+  plUserID;
			try {
				getDatabase().executeStatement(lstrSQL);
			} catch (SQLException loSQLEx) {
				rollback();
				lstrError = JPOMessages.getString("str_Fehler_INIloeschen") +
				pstrUsername + ".\nSQL: " + lstrSQL;
				LOG.error(lstrError, loSQLEx);
				return lstrError;
			}


			// Counting pass: IDs are reserved as one contiguous block before inserting; e.g.
			// sections with 3 and 2 keys reserve 5 IDs.
			int lIDCount=0;
			Enumeration  loSection=poIniMap.keys();
			while(loSection.hasMoreElements()){
				lstrSection=   (String)loSection.nextElement();
				Enumeration loKey=  ((Hashtable) poIniMap.get(lstrSection)).keys();
				while(loKey.hasMoreElements()){
					lstrKey = (String)loKey.nextElement();
					lIDCount++;
				}
			}

			// Runs inside the transaction opened above, so the ID reservation is committed or
			// rolled back together with the rows.
			long[] newIDs=getIDForTable("T_INI",lIDCount);

			int i=0;

			lstrSQL = 	"INSERT into T_INI (INI_ID, USER_FK, INI_SECTION, INI_KEY, INI_VALUE) " +
			"VALUES ( ? , ? , ? , ? , ?)";
			try(PreparedStatement loPreps01 = getDatabase().prepareStatement(lstrSQL)){
				
				
				loPrepStmt = loPreps01;
			// Second walk over the same dictionary; it must see the same entries as the counting
			// pass so that i stays within newIDs.
			loSection=poIniMap.keys();
			while(loSection.hasMoreElements()){
				lstrSection=   (String)loSection.nextElement();
				Enumeration loKey=  ((Hashtable) poIniMap.get(lstrSection)).keys();
				while(loKey.hasMoreElements()){
					lstrKey = (String)loKey.nextElement();
					loPrepStmt.setLong(1,newIDs[i++]);
					loPrepStmt.setLong(2,plUserID);
					loPrepStmt.setString(3,lstrSection);
					loPrepStmt.setString(4,lstrKey);
					loPrepStmt.setString(5,(String)((Hashtable)poIniMap.get(lstrSection)).get(lstrKey));
					loPrepStmt.executeUpdate();
					// Reset before binding the next row.
					loPrepStmt.clearParameters();
				}
			}
			}
			
			commit();
			return "";

		} catch (Exception loEx) {
			try {
				rollback();
			} catch (SQLException loSQLEx) {
				LOG.error(loSQLEx, loSQLEx);
			}
			lstrError = JPOMessages.getString("str_Fehler_INIspeichern") +
			pstrUsername + ".\nSQL: " + lstrSQL;
			LOG.error(lstrError, loEx);
		}
		return lstrError;
	}
	
	/**
	 * Maps LICENCE_ID to the trimmed client name for active clients of the given application type;
	 * a repeated LICENCE_ID keeps the later row. An SQLException is logged and rethrown as a plain
	 * Exception that carries only the localized message.
	 */
	public Hashtable getClientList(String pstrApplication) throws Exception {
		String lstrSql = " SELECT CLIENT_NAME, LICENCE_ID  FROM T_LICENCE " +
		" WHERE ACTIVE_CLIENT = 1 and  APPLICATION_TYPE = ?";
		Hashtable loClientList = new Hashtable();
		
		PreparedStatement loStmt = this.getDatabase().prepareStatement(lstrSql);
		try {
			loStmt.setString(1, pstrApplication);
			ResultSet loRs = loStmt.executeQuery();
			while (loRs.next()) {
				loClientList.put(loRs.getString("LICENCE_ID"),
						trim(loRs.getString("CLIENT_NAME")));
			}
			loRs.close();
		}
		catch (SQLException loSQLEx) {
			String lstrError = JPOMessages.getString("p_Fehler_Ermitteln_Clientliste");
			LOG.error(lstrError,loSQLEx);
			throw new Exception(lstrError);
		}finally {
			if (null!= loStmt) loStmt.close();
		}
		return loClientList;
	}

	/**
	 * Returns the first row's CLIENT_USER, or "" when there is no row or a query error; the error
	 * is logged without the exception.
	 */
	public String getActiveUser(long plClientID){
		String lstrSql = "SELECT CLIENT_USER FROM T_LICENCE WHERE  CLIENT_ID = " + plClientID;
		LOG.debug(lstrSql);
		String lstrUser = "";
		
		Statement loStmt = null;
		try {
			loStmt = this.getDatabase().createNewStatement();
			ResultSet loRs = loStmt.executeQuery(lstrSql);
			if (loRs.next()) lstrUser = loRs.getString("CLIENT_USER");
			loRs.close();
		}
		catch (SQLException ex) {
			String lstrError = JPOMessages.getString("p_com_PDB_errorLizenzuser");

			LOG.error(lstrError);
		}finally {
			if (null != loStmt )try {
				loStmt.close();
			} catch (SQLException e) {
				LOG.error(e, e);
			}
		}
		return lstrUser;
	}

	/**
	 * Marks one licence inactive; a database error becomes a plain Exception with a localized
	 * message.
	 */
	public void releaseLicence (long plLicence_id) throws Exception {
		String lstrSql = " UPDATE T_LICENCE " + " SET ACTIVE_CLIENT = 0 " +
		" WHERE LICENCE_ID = " + plLicence_id;
		LOG.debug(lstrSql);
		try {
			m_db.executeStatement(lstrSql);
		}
		catch (SQLException loSQLEx) {
			String lstrError = JPOMessages.getString("p_Fehler_Freigeben_Lizenz");
			LOG.error(lstrError, loSQLEx);
			throw new Exception(lstrError);
		}
	}
	
	/**
	 * Clears the active flag on every licence row.
	 */
	public void releaseAllLicence () throws Exception  {
		String lstrSql = "UPDATE T_LICENCE SET ACTIVE_CLIENT = 0 ";
		LOG.debug(lstrSql);
		try {
			m_db.executeStatement(lstrSql);
		}
		catch (SQLException loSQLEx) {
			String lstrError = JPOMessages.getString("p_Fehler_Freigeben_Lizenzen");
			LOG.error(lstrError,loSQLEx);
			throw new Exception(lstrError);
		}
	}

	/**
	 * "" when the licence id has no row; the statement is closed on both the success and the error
	 * path.
	 */
	public String getLicenceClientname (long plLicence_id) throws Exception {
		String lstrSql = " SELECT CLIENT_NAME  FROM T_LICENCE  WHERE  LICENCE_ID = " + plLicence_id;
		String lstrClientname = "";
		
		Statement loStmt = this.getDatabase().createNewStatement();
		try {
			ResultSet loRs = loStmt.executeQuery(lstrSql);
			if (loRs.next()) lstrClientname = trim(loRs.getString("CLIENT_NAME"));
			loRs.close();
			return lstrClientname;
		}
		catch (SQLException loSQLEx) {
			String lstrError = JPOMessages.getString("p_Fehler_Ermitteln_Clientname");
			LOG.error(lstrError,loSQLEx);
			throw new Exception(lstrError);
		}finally{
			loStmt.close();
		}
	}

	/**
	 * One ID from the T_CB counter.
	 */
	public long getNewCBID() throws Exception
	{
		return (getIDForTable("T_CB"));
	}

	/**
	 * Single-ID shortcut; the retry counter starts at 0.
	 */
	public synchronized long getIDForTable(String pstrTable) throws Exception
	{
		return getIDForTableInternal(pstrTable, 1,0)[0];
	}
	public synchronized long[] getIDForTable(String pstrTable, int piAmount) throws Exception
	{
		return (getIDForTableInternal(pstrTable, piAmount,0));
	}

	/**
	 * T_ID holds the next free ID per table name in ACT_ID. Reading it and then updating it only
	 * WHERE ACT_ID still equals the value read lets a changed counter count as a failure. Example:
	 * ACT_ID 100 with amount 5 stores 105 and returns 100..104. With no row, amount+1 is stored
	 * and 1..amount returned; e.g. amount 3 stores 4 and returns 1, 2, 3.
	 */
	private final synchronized long[] getIDForTableInternal(String pstrTabName, int piAmount,int cnt) throws Exception
	{
		long llActID = 0;
		
		ResultSet loRes;
		Statement loStmt = null;
		int liUpCount;
		// If the caller already holds a transaction, this method neither commits nor rolls back,
		// so the reservation becomes final only with the caller's commit.
		boolean lbInTransaction = isInTransaction();

		try
		{
			if (! lbInTransaction) openTransaction();

			loStmt = this.getDatabase().createNewStatement();

			loRes = loStmt.executeQuery(
					"SELECT TNAME_ID, ACT_ID FROM T_ID WHERE TNAME_ID ='" + pstrTabName + "'");
			if (true == loRes.next()) {
				// Read through getInt, then widened to long.
				llActID = loRes.getInt(2);
				liUpCount = loStmt.executeUpdate(
					"UPDATE T_ID SET ACT_ID = "+ (llActID + piAmount) + " WHERE TNAME_ID = '"
					+ pstrTabName + "' AND ACT_ID=" + llActID);
				if (liUpCount != 1) {
					LOG.error(
						"UpdateCount!=1: SQL-Meldung " + loStmt.getWarnings().getErrorCode());
					throw new Exception(
						"Update auf TID f\u00fcr Tabelle " + pstrTabName + " hat 0 Zeilen aktualisiert!");
				}
			}
			else {
				llActID = 1;
				loStmt.execute(
					"INSERT INTO T_ID (TNAME_ID, ACT_ID) VALUES ('" +
					pstrTabName + "', " + (piAmount+1) + ")");
			}
			loRes.close();
			
			if (! lbInTransaction) commit();
		}
		catch (Exception ex) {
			LOG.error(ex, ex);
			// Each failure recurses with cnt+1; the fifth consecutive failure (cnt 5) throws
			// instead of retrying.
			cnt++;
			if (! lbInTransaction) rollback();

			if (cnt > 4)
			{
				throw new POUnexpectedException(82L, "Failed to recover from Exception. Gave up after 4 tries !!");
			}	
			return (getIDForTableInternal(pstrTabName, piAmount, cnt));
		} 
		finally {
			try {
				if (null != loStmt) loStmt.close();
			}
			catch (Exception ex1) {
				LOG.error(ex1, ex1);
			}
		}

		// The block is consecutive, starting at the value read before the update.
		long[] loRet = new long[piAmount];
		for (int i = 0; i < piAmount; i++) {
			loRet[i] = llActID + i;
		}

		return loRet;
	}

	public MDatabase getDatabase() {
		return (MDatabase) m_db;
	}

	/**
	 * Both methods use the OCCrypto singleton's own key; decrypt builds the String with the
	 * platform default charset.
	 */
	public static byte[] encrypt(String pstr) {
		return OCCrypto.getInstance().encrypt(pstr, OCCrypto.getInstance().getKey());
	}

	public static String decrypt(byte[] poEnc) {
		return new String(OCCrypto.getInstance().decrypt(poEnc, OCCrypto.getInstance().getKey()));
	}

	public  void deleteCapRanges(long pl_sessionID, long pl_resourceid) throws Exception {
		
	}

	public void delete_old_kumData(long pl_sessionID, long res_fk, int p_process_level, int p_resource_level) throws Exception {
		
	}

	public  void insert_kumCapData(long pl_sessionID, long resource_fk, long datum, long capCum, int p_process_level, int p_resource_level) throws Exception {
		
	}

	public void insert_kum_data(long pl_sessionID, long res_fk, long datum, long ffs_kum, long sfs_kum, int p_process_level, int p_resource_level) throws Exception {
		
	}

	public void insert_kum_processref_data(long pl_sessionID, long res_fk, long datum, int p_process_level, int p_resource_level, long p_process_fk, int typ) throws Exception {
		
	}

	public Vector readCapRanges(long pl_sessionID, long pl_resourceid) throws Exception {
		throw new java.lang.UnsupportedOperationException("Method readCapRanges() not yet implemented.");
	}

	public void update_kum_data(long pl_sessionID, long res_fk, long datum, long ffs_kum, long sfs_kum, int p_process_level, int p_resource_level) throws Exception {
		
	}

	public void writeCapRange(long pl_sessionID, long pl_resourceid, long pl_from, long pl_tp,  long pl_step) throws Exception {
		
	}

	public void writeCapRules(long pl_sessionID, long pl_resourceid, int pi_voranmeldezeitraum_tage, int pi_minDauerKapAnpassung) throws Exception {
		
	}
	public void init() {
	}
	
	

	/**
	 * Null becomes unquoted NULL; otherwise each single quote is doubled and the text is wrapped
	 * in quotes, e.g. it's becomes 'it''s'. With returnDelims true, each quote is its own token,
	 * so consecutive quotes are each doubled.
	 */
	public String convertToSQLString(String pstrText){
		String lstrDelim = "'";
		if (null == pstrText)
			return "NULL";
		
		
		
		StringTokenizer loTok = new StringTokenizer(pstrText, "'", true);
		StringBuffer lstrResult = new StringBuffer("");
		while (loTok.hasMoreTokens()) {
			String lstrTemp = loTok.nextToken();
			if (lstrTemp.equals("'"))
				lstrResult.append("''");
			else
				lstrResult.append(lstrTemp);
		}
		
		
		return lstrDelim + lstrResult + lstrDelim;
	}

	/**
	 * Truncates before escaping, so the literal can exceed piLength; e.g. "ab'cd" with 3 gives
	 * "ab'" and then 'ab'''.
	 */
	public String convertToSQLString(String pstrText, int piLength) {
		if(pstrText != null && pstrText.length() > piLength){
			pstrText = pstrText.substring(0, piLength);
		}
		
		return convertToSQLString(pstrText);
	}
	
	/**
	 * java.sql.Date.toString keeps only yyyy-mm-dd, so the time of day is dropped; the literal is
	 * padded with spaces.
	 */
	public String convertToSQLString(java.util.Date date){
		if (date == null)
			return "NULL";

		return ( " '" + new java.sql.Date(date.getTime()).toString() + "' ");
	}

	public String convertToSQLString(java.sql.Date date){
		if (date == null)
			return "NULL";

		return ( " '" + date.toString() + "' ");
	}

	/**
	 * Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff.
	 */
	public String convertToSQLString(java.sql.Timestamp date){
		if (date == null)
			return "NULL";

		return ( " '" + date.toString() + "' ");
	}

	
	/**
	 * A null Boolean becomes 0, unlike a null Integer, which becomes NULL.
	 */
	public String convertToSQLString(Boolean b){
	   if (b	==	null)
		return	" 0 ";
	   return(b.booleanValue()?" 1 ":	" 0 ");
	}

	public String convertToSQLString(int i){
	   return(" " + 	String.valueOf(i)+ " ");	   	   
	}

	public String convertToSQLString(Integer i){
	   return(" " + (i!=null?String.valueOf(i):"NULL")+ " ");	   	   
	}

	public String convertToSQLString(long l){
	   return(" " + String.valueOf(l)+ " ");	   	   
	}

	public String convertToSQLString(float f){
	   return(" " + String.valueOf(f)+ " ");	   	   
	}

	public String convertToSQLString(double d){
	   return(" " + String.valueOf(d)+ " ");	   	   
	}

	public String convertToSQLString(boolean b){
	   return(b?" 1 ":	" 0 ");	   	   
	}

	public Timestamp getTimeStamp() {
		return new Timestamp(new Date().getTime());
	}

	/**
	 * A Clob is read through its character stream in 10-char chunks and trimmed; on a read error,
	 * the text read so far is returned. Other values use toString untrimmed, and null stays null.
	 */
	public String getLongTextValue(Object loField) {
		if (null == loField) return null;
		if (loField instanceof Clob) {
			StringBuffer lstrValue = new StringBuffer();
			try {
				Reader loInStream = ((Clob)loField).getCharacterStream();
				char[] loBuff = new char[10];
				int liLen = 0;
				while ((liLen = loInStream.read(loBuff)) != -1) {
					lstrValue.append(loBuff, 0, liLen);
				}
				loInStream.close();
			}
			catch (Exception ex) {
				LOG.error(ex, ex);
			}
			return lstrValue.toString().trim();
		}
		else {
			return loField.toString();
		}
	}

	/**
	 * Runs the SQL stored on the view and collects the first column as long. Null or empty SQL
	 * yields an empty list; errors are logged and whatever was collected so far is returned.
	 */
	public List<Long> selectProjectIDsbyViewSQL(POViewShortInfo info) throws SQLException {
		List<Long> ret = new Vector<Long>();
		
		Statement stmt = this.getDatabase().createNewStatement();
		
		try {
		    if (! StringUtils.isEmpty(info.selectProjectsSQL)) {
		    	ResultSet res = stmt.executeQuery(info.selectProjectsSQL);
		    		
		    	while (res.next()) {
		    		ret.add(res.getLong(1));
		    	}
		    }
		}  catch (Exception ex) {
			LOG.error(ex,ex);
		} finally {
			stmt.close();
		}

		return ret;
	}

	@Override
	public void writeTrackings(List<PO2TaskTracking> trackings) throws Exception {
		if (trackings != null) {
			for (PO2TaskTracking tracking : trackings) {
				long trackingId = this.getIDForTable("TASK_TRACKING");
				String sql = "INSERT INTO TASK_TRACKING " +
						"(TASK_TRACKING_ID, LOGIN, CHANGE_DATE, TASK_FK, ADDITIONAL_INFORMATION) " +
						"VALUES (%s, %s, %s, %s, %s)";
				sql = String.format(sql, 
						this.convertToSQLString(trackingId),
						this.convertToSQLString(tracking.getLogin()),
						this.convertToSQLString(new Timestamp(tracking.getChangeDate().getTime())),
						this.convertToSQLString(tracking.getTaskId()),
						this.convertToSQLString(tracking.getAdditionalInformation()));
				this.m_db.executeStatement(sql);
				
				if (tracking.getTaskTrackingValues() != null) {
					for (PO2TaskTrackingValue trackingValue : tracking.getTaskTrackingValues()) {
						sql = "INSERT INTO TASK_TRACKING_VALUE " +
								"(TASK_TRACKING_VALUE_ID, TASK_TRACKING_FK, TRACKING_FIELD, OLD_TEXT," +
								" NEW_TEXT, OLD_DATE, NEW_DATE, OLD_INT, NEW_INT, ADDITIONAL_INFORMATION) " +
								"VALUES (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s)";
						sql = String.format(sql, 
								this.convertToSQLString(this.getIDForTable("TASK_TRACKING_VALUE")),
								this.convertToSQLString(trackingId),
								this.convertToSQLString(trackingValue.getTrackingField()),
								this.convertToSQLString(trackingValue.getOldText()),
								this.convertToSQLString(trackingValue.getNewText()),
								this.convertToSQLString(this.getDateAsTimestamp(trackingValue.getOldDate())),
								this.convertToSQLString(this.getDateAsTimestamp(trackingValue.getNewDate())),
								this.convertToSQLString(trackingValue.getOldInt()),
								this.convertToSQLString(trackingValue.getNewInt()),
								this.convertToSQLString(trackingValue.getAdditionalInformation()));
						this.m_db.executeStatement(sql);
					}
				}
			}
		}
	}
	
	@Override
	public List<PO2TaskTrackingReason> getTaskTrackingReasons() throws Exception {
		Statement stmt = this.getDatabase().createNewStatement();
		
		try {
			ResultSet result = stmt.executeQuery("SELECT * FROM TASK_TRACKING_REASON");
			
			ArrayList<PO2TaskTrackingReason> ret = new ArrayList<PO2TaskTrackingReason>();

			while (result.next()) {
				PO2TaskTrackingReason reason = new PO2TaskTrackingReason();
				reason.setGroup(result.getString("REASON_GROUP"));
				reason.setReason(result.getString("REASON"));
				
				ret.add(reason);
			}
			
			return ret;
		} finally {
			stmt.close();
		}
	}
	
}
