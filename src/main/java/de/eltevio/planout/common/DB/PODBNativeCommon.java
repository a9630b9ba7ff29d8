package de.eltevio.planout.common.DB;

import de.eltevio.common.db.Abstract_Database;
import de.eltevio.common.util.OCBeleg;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCVersion;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.dataObject.POStructureOverviewElement;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.dataObject.IPOTaskResQuantity;
import de.eltevio.planout.common.util.PODegreeOfCompletionType;
import de.eltevio.planout.common.util.PODispatchModeType;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.PORelationImplicationType;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Relation;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceBurdonElement;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.IPOCharacteristicBar;
import de.eltevio.planout.common.dataObject.IPOCharacteristicOwner;
import de.eltevio.planout.common.dataObject.IPOCommonDataProps;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POEnumViewClass;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POViewColumnInfo;
import de.eltevio.planout.common.dataObject.POGroup;
import de.eltevio.planout.common.dataObject.PORole;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.common.dataObject.POSIUnit;
import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2ResourceRoleRelation;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.common.dataObject.POUser;
import de.eltevio.planout.common.dataObject.POViewRes;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.po2.dataObject.PO2BurdonElement;
import de.eltevio.planout.po2.dataObject.PO2Capacity;
import de.eltevio.planout.po2.dataObject.PO2CapacityChangeDay;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Gemeinsamer SQL-Zugriff aller Datenbanken (PostgreSQL, Derby/DB2, Oracle, MS SQL Server) fuer
 * PODBInterfaceNativeCommon. Merkmalsleisten, Rollen und ToDos laufen ueber PODBCharacteristicBar,
 * PODBPermission und PODBToDo. Werte werden als Parameter uebergeben.
 */
public abstract class PODBNativeCommon extends JPOProgramDB {

	/**
	 * Shared logger. The methods that swallow an SQLException, such as checkIfUserExists,
	 * getViewRes, getTaskNameList and getExistentValues, write it here with its stack trace
	 * (message and throwable are both the exception) before returning their fallback value.
	 */
	private static Category LOG = OCLogCategory.getInstance(PODBNativeCommon.class);

	/** freie Felder der gemeinsamen Daten (Spaltenname = Eigenschaftsschluessel) */
	private static final String[] FREE_FIELDS = { IPOCommonDataProps.PROP_FREE1, IPOCommonDataProps.PROP_FREE1_CAT, IPOCommonDataProps.PROP_FREE2,
			IPOCommonDataProps.PROP_FREE2_CAT, IPOCommonDataProps.PROP_FREE3, IPOCommonDataProps.PROP_FREE3_CAT, IPOCommonDataProps.PROP_FREE4,
			IPOCommonDataProps.PROP_FREE4_CAT, IPOCommonDataProps.PROP_FREE5, IPOCommonDataProps.PROP_FREE5_CAT };

	/**
	 * Used only by fillProcess, which copies each of these four columns into the process property
	 * of the same name. A Timestamp is turned into a java.util.Date; any other value is passed
	 * through as the driver returned it.
	 */
	private static final String[] UPDATE_FIELDS = { IPOCommonDataProps.PROP_CREATEDON, IPOCommonDataProps.PROP_CREATEDBY, IPOCommonDataProps.PROP_UPDATEDON,
			IPOCommonDataProps.PROP_UPDATEDBY };

	protected PODBCharacteristicBar moCBDelegate;
	protected PODBPermission moPermissionDelegate;
	protected PODBToDo moToDoDelegate;

	/**
	 * Keeps pDb in the inherited field m_db, then creates the three delegates, each with this
	 * instance.
	 */
	public PODBNativeCommon(Abstract_Database pDb, JPODataInterface poDBInterface) {
		super(poDBInterface);
		m_db = pDb;
		moCBDelegate = new PODBCharacteristicBar(this);
		moPermissionDelegate = new PODBPermission(this);
		moToDoDelegate = new PODBToDo(this);
	}

	// ------------------------------------------------------------------ common data props

	/** liest die freien Felder und die Anlage-/Aenderungsfelder in das Objekt */
	public void readCommonDataProps(IPOCommonDataProps poObject, ResultSet poRS) throws SQLException {
		// Each free-field column is read under its own name, because the column name is the
		// property key. A SQL NULL arrives as a null property. Example: the column named by
		// PROP_FREE2 is read with getString(PROP_FREE2) and stored under PROP_FREE2.
		for (String lstrField : FREE_FIELDS) {
			poObject.setProperty(lstrField, poRS.getString(lstrField));
		}
		// The result set must therefore also contain CREATEDON, CREATEDBY, UPDATEDON and
		// UPDATEDBY, otherwise the reads below throw an SQLException for the unknown column.
		readCommonDataPropsUpdate(poObject, poRS);
	}

	/** liest CREATEDON/CREATEDBY/UPDATEDON/UPDATEDBY in das Objekt */
	public void readCommonDataPropsUpdate(IPOCommonDataProps poObject, ResultSet poRS) throws SQLException {
		// The two time columns are converted by getTimeStampAsDate before being stored, so the
		// object holds dates rather than JDBC Timestamps; the two user columns are stored as plain
		// strings.
		poObject.setProperty(IPOCommonDataProps.PROP_CREATEDON, getTimeStampAsDate(poRS.getTimestamp(IPOCommonDataProps.PROP_CREATEDON)));
		poObject.setProperty(IPOCommonDataProps.PROP_CREATEDBY, poRS.getString(IPOCommonDataProps.PROP_CREATEDBY));
		poObject.setProperty(IPOCommonDataProps.PROP_UPDATEDON, getTimeStampAsDate(poRS.getTimestamp(IPOCommonDataProps.PROP_UPDATEDON)));
		poObject.setProperty(IPOCommonDataProps.PROP_UPDATEDBY, poRS.getString(IPOCommonDataProps.PROP_UPDATEDBY));
	}

	/** pbValues false: Spaltenliste der freien Felder; true: ihre SQL-Werte in derselben Reihenfolge */
	public String writeCommonDataProps(IPOCommonDataProps poObject, boolean pbValues) {
		// Both variants walk FREE_FIELDS in the same order. Calling it once with false and once
		// with true yields a column list and a value list that line up one to one, as the INSERT
		// in writeRoleToDB needs. Each value is rendered as SQL text by convertToSQLString and
		// becomes part of the statement text, not a bound parameter.
		StringBuilder loSB = new StringBuilder();
		for (int i = 0; i < FREE_FIELDS.length; i++) {
			if (i > 0) loSB.append(", ");
			loSB.append(pbValues ? convertToSQLString(poObject.getProperty(FREE_FIELDS[i])) : FREE_FIELDS[i]);
		}
		return loSB.toString();
	}

	/** Zuweisungen der freien Felder fuer UPDATE */
	public String writeCommonDataProps(IPOCommonDataProps poObject) {
		// Produces COLUMN=value pairs joined by ", " in FREE_FIELDS order, with no leading or
		// trailing comma. The caller appends the result after its own assignments, as the UPDATE
		// in writeRoleToDB does.
		StringBuilder loSB = new StringBuilder();
		for (int i = 0; i < FREE_FIELDS.length; i++) {
			if (i > 0) loSB.append(", ");
			loSB.append(FREE_FIELDS[i]).append("=").append(convertToSQLString(poObject.getProperty(FREE_FIELDS[i])));
		}
		return loSB.toString();
	}

	// ------------------------------------------------------------------ characteristic bars

	public void readCharacteristicBar(IPOCharacteristicOwner poOwner, Statement poStmt) throws SQLException {
		// Forwards to PODBCharacteristicBar. The same delegate serves writeProcess,
		// readProjectRow, loadProjectComplete and deleteProjectComplete, so all bar reading and
		// writing goes through one object.
		moCBDelegate.readCharacteristicBar(poOwner, poStmt);
	}

	public Hashtable readCharacteristicBarDef() throws SQLException {
		return moCBDelegate.readCharacteristicBarDef();
	}

	public void writeCharacteristicBarDef(Hashtable poBars) throws POExpectedException, SQLException {
		moCBDelegate.writeCharacteristicBarDef(poBars);
	}

	public void writeCharacteristicBarDef(IPOCharacteristicBar poBar) throws POExpectedException, SQLException {
		moCBDelegate.writeCharacteristicBarDef(poBar);
	}

	public void deleteCharacteristicBarDef(IPOCharacteristicBar poBar) throws POExpectedException, SQLException {
		moCBDelegate.deleteCharacteristicBarDef(poBar);
	}

	// ------------------------------------------------------------------ roles and GUI elements

	public void readRoleForUser(POUser poUser) throws SQLException {
		// The role and GUI-element readers only forward to PODBPermission. Only writeRoleToDB
		// below writes T_ROLE itself, and it then calls the delegate for the GUI rights.
		moPermissionDelegate.readRoleForUser(poUser);
	}

	public Vector getAllRoles() throws SQLException {
		return moPermissionDelegate.getAllRoles();
	}

	public Vector getAllGUIElements() throws SQLException {
		return moPermissionDelegate.getAllGUIElements();
	}

	public Vector getAllGUIElementsForRole(PORole poRole) throws SQLException {
		return moPermissionDelegate.getAllGUIElementsForRole(poRole);
	}

	/** schreibt die Rolle (neu: mit neuer ID) nach T_ROLE und ihre GUI-Rechte nach T_ROLE_GUI; liefert die ID */
	public long writeRoleToDB(PORole poRole) throws Exception {
		// A role counts as new when it is flagged so or has no positive ID yet. In both cases it
		// gets an ID from getIDForTable before the INSERT, so the ID written and the one returned
		// are the same.
		if (poRole.isNew() || poRole.getRoleID() <= 0) {
			poRole.setRoleID(getIDForTable("T_ROLE"));
			// The column list and the VALUES list each end with the free fields, which the two
			// writeCommonDataProps calls (false, then true) build in the same order. CREATEDON and
			// UPDATEDON both take getTimeStamp() at the call. The user names come from the role
			// object.
			update("INSERT INTO T_ROLE (ROLE_ID, SHORT_NAME, LONG_NAME, USER_COMMENT, CREATEDON, CREATEDBY, UPDATEDON, UPDATEDBY, " + writeCommonDataProps(poRole, false)
					+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, " + writeCommonDataProps(poRole, true) + ")", poRole.getRoleID(), poRole.getShortName(), poRole.getLongName(),
					poRole.getUserComment(), getTimeStamp(), poRole.getCreatedBy(), getTimeStamp(), poRole.getUpdatedBy());
			// Cleared only after the INSERT returned. A failing INSERT therefore leaves the role
			// marked new, and a retry takes the INSERT path again.
			poRole.setNew(false);
		} else {
			// Parameters follow the placeholders: five SET values, then ROLE_ID for the WHERE. The
			// free-field assignments sit between them as literal SQL and take no parameters. An
			// UPDATE that matches no row is not turned into an INSERT here.
			update("UPDATE T_ROLE SET SHORT_NAME = ?, LONG_NAME = ?, USER_COMMENT = ?, UPDATEDON = ?, UPDATEDBY = ?, " + writeCommonDataProps(poRole)
					+ " WHERE ROLE_ID = ?", poRole.getShortName(), poRole.getLongName(), poRole.getUserComment(), getTimeStamp(), poRole.getUpdatedBy(),
					poRole.getRoleID());
		}
		// Runs for both branches and only after the role row exists, so the delegate sees the
		// final role ID.
		moPermissionDelegate.writeRoleConstraintsForRole(poRole);
		return poRole.getRoleID();
	}

	/** loescht eine Rolle, die keinem Benutzer mehr zugeordnet ist */
	public void removeRole(PORole poRole) throws SQLException {
		moPermissionDelegate.removeRole(poRole);
	}

	// ------------------------------------------------------------------ users (T_USER, USER_CLASS U/G)

	private ResultSet query(String pstrSQL, Object... poParams) throws SQLException {
		// Binds poParams to placeholders 1..n in order with setObject and leaves the type mapping
		// to the driver. The number of values must equal the number of question marks in pstrSQL.
		PreparedStatement loStmt = getDatabase().prepareStatement(pstrSQL);
		for (int i = 0; i < poParams.length; i++) {
			loStmt.setObject(i + 1, poParams[i]);
		}
		// closeOnCompletion closes the statement when the returned ResultSet is closed. Every
		// caller must therefore close that ResultSet; most do so with try-with-resources. Methods
		// that hand the ResultSet on, such as getAllUsers, pass that duty to their own caller.
		loStmt.closeOnCompletion();
		return loStmt.executeQuery();
	}

	private int update(String pstrSQL, Object... poParams) throws SQLException {
		// The statement is closed by try-with-resources. The returned count of changed rows is
		// what the update-else-insert writers test, reading 0 as "no such row yet".
		try (PreparedStatement loStmt = getDatabase().prepareStatement(pstrSQL)) {
			for (int i = 0; i < poParams.length; i++) {
				loStmt.setObject(i + 1, poParams[i]);
			}
			return loStmt.executeUpdate();
		}
	}

	/**
	 * Returns an open ResultSet sorted by SHORT_NAME. The caller steps through it, e.g. with
	 * buildUser after each next(), and must close it. USER_CLASS 'U' marks single users and 'G'
	 * groups, as in getAllGroups below.
	 */
	public ResultSet getAllUsers() throws SQLException {
		return query("SELECT * FROM T_USER WHERE USER_CLASS = ? ORDER BY SHORT_NAME", "U");
	}

	public ResultSet getAllGroups() throws SQLException {
		return query("SELECT * FROM T_USER WHERE USER_CLASS = ? ORDER BY SHORT_NAME", "G");
	}

	/**
	 * Only a row with USER_CLASS 'G' matches, so passing the ID of a single user yields an empty
	 * ResultSet.
	 */
	public ResultSet readGroup(long plID) throws SQLException {
		return query("SELECT * FROM T_USER WHERE USER_CLASS = ? AND USER_ID = ?", "G", plID);
	}

	/**
	 * Matches PTS_LOGIN_NAME for any USER_CLASS, unlike checkUserAndPassword, which only looks at
	 * 'U' rows.
	 */
	public ResultSet readUser(String pstrLoginName) throws SQLException {
		return query("SELECT * FROM T_USER WHERE PTS_LOGIN_NAME = ?", pstrLoginName);
	}

	public ResultSet readUser(long plUserID) throws SQLException {
		return query("SELECT * FROM T_USER WHERE USER_ID = ?", plUserID);
	}

	/** aktuelle Zeile (der Aufrufer hat next() gerufen) als POSingleUser (USER_CLASS U) oder POGroup (G) */
	public POUser buildUser(ResultSet poRS) throws Exception {
		// A null ResultSet yields null instead of an exception. An empty or unpositioned one is
		// not checked, so the caller must already have moved to a row with next().
		if (null == poRS) {
			return null;
		}
		List<String> loFrees = new ArrayList<>();
		// The list passed to the POUser constructors holds FREE1 to FREE5 first and then FREE1_CAT
		// to FREE5_CAT, by position.
		for (String lstrField : new String[] { "FREE1", "FREE2", "FREE3", "FREE4", "FREE5", "FREE1_CAT", "FREE2_CAT", "FREE3_CAT", "FREE4_CAT", "FREE5_CAT" }) {
			loFrees.add(poRS.getString(lstrField));
		}
		String lstrComment = getLongTextValue(poRS.getObject("USER_COMMENT"));
		POUser loUser;
		// Only 'G' rows become POGroup. Every other USER_CLASS value, including NULL, falls into
		// the single-user branch.
		if ("G".equals(poRS.getString("USER_CLASS"))) {
			loUser = new POGroup(poRS.getString("SHORT_NAME"), poRS.getString("LONG_NAME"), lstrComment, getTimeStampAsDate(poRS.getTimestamp("CREATEDON")),
					poRS.getString("CREATEDBY"), getTimeStampAsDate(poRS.getTimestamp("UPDATEDON")), poRS.getString("UPDATEDBY"), poRS.getLong("USER_ID"), loFrees);
		} else {
			// The stored password is binary. A SQL NULL stays null; otherwise the bytes pass
			// through decrypt before going into the POSingleUser. Several constructor arguments
			// are fixed (false and three nulls) rather than read from the row.
			byte[] loPwd = poRS.getBytes("PTS_PASSWORD");
			loUser = new POSingleUser(poRS.getString("SHORT_NAME"), poRS.getString("LONG_NAME"), poRS.getBoolean("USER_ACTIV"), poRS.getBoolean("IS_ADMIN"), false,
					lstrComment, null, null, poRS.getString("PTS_LOGIN_NAME"), null == loPwd ? null : decrypt(loPwd),
					getTimeStampAsDate(poRS.getTimestamp("CREATEDON")), poRS.getString("CREATEDBY"), getTimeStampAsDate(poRS.getTimestamp("UPDATEDON")),
					poRS.getString("UPDATEDBY"), poRS.getLong("USER_ID"), loFrees);
		}
		// External ID, external timestamp and ID number are set after construction, the same way
		// for groups and users.
		loUser.setExternalID(poRS.getString("EXTERNAL_ID"));
		loUser.setExternalTimeStamp(poRS.getString("EXT_TIMESTAMP"));
		loUser.setIDNumber(poRS.getString("ID_NO"));
		return loUser;
	}

	/** ID des Benutzers mit dem Anmeldenamen (0 = unbekannt); die Anmeldung liest damit den Benutzer und seine Ini-Werte */
	public int checkIfUserExists(String pstrLoginName) {
		// Looks at the login name across every USER_CLASS and returns the first row's USER_ID as
		// int. No row gives 0, and so does a failed query, whose error is logged.
		try (ResultSet loRS = query("SELECT USER_ID FROM T_USER WHERE PTS_LOGIN_NAME = ?", pstrLoginName)) {
			return loRS.next() ? loRS.getInt(1) : 0;
		} catch (SQLException ex) {
			LOG.error(ex, ex);
			return 0;
		}
	}

	/** aktiver Benutzer mit dem Anmeldenamen und diesem Kennwort */
	public boolean checkUserAndPassword(String pstrLoginName, String pstrPassword) throws Exception {
		try (ResultSet loRS = query("SELECT PTS_PASSWORD, USER_ACTIV FROM T_USER WHERE USER_CLASS = ? AND PTS_LOGIN_NAME = ?", "U", pstrLoginName)) {
			// Returns early when there is no 'U' row with this login name or when USER_ACTIV is
			// false. A NULL there also counts, since getBoolean reads NULL as false. In both cases
			// the password is never looked at.
			if (!loRS.next() || !loRS.getBoolean("USER_ACTIV")) {
				return false;
			}
			byte[] loPwd = loRS.getBytes("PTS_PASSWORD");
			// The stored bytes and the given password must both be non-null. The decrypted stored
			// value is then compared with String.equals, so the match is exact and case-sensitive.
			return null != loPwd && null != pstrPassword && pstrPassword.equals(decrypt(loPwd));
		}
	}

	public Collection<Long> getAllUserIDs() throws SQLException {
		// Returns single users only, in ascending order because readIDs collects the IDs into a
		// TreeSet.
		return readIDs("SELECT USER_ID FROM T_USER WHERE USER_CLASS = 'U'");
	}

	public void removeUser(POUser poUser) throws Exception {
		// Membership rows go first, covering both rows where the user is a member and rows where
		// it is the group. Its property values follow, and the T_USER row comes last, so no group
		// or property row is left pointing at a removed user.
		update("DELETE FROM T_GROUP_USERS WHERE USER_FK = ? OR GROUP_FK = ?", poUser.getID(), poUser.getID());
		update("DELETE FROM T_USER_PROPERTY WHERE USER_FK = ?", poUser.getID());
		update("DELETE FROM T_USER WHERE USER_ID = ?", poUser.getID());
	}

	public void removeRelation(POSingleUser poUser, POGroup poGroup) throws Exception {
		// Removes only this one membership pair; both T_USER rows stay.
		update("DELETE FROM T_GROUP_USERS WHERE USER_FK = ? AND GROUP_FK = ?", poUser.getID(), poGroup.getID());
	}



	// ------------------------------------------------------------------ application properties

	/**
	 * Eigenschaften aus T_APP_PROPERTY, der Wert des Benutzers (T_USER_PROPERTY) vor dem Systemwert;
	 * Schluessel ist der Name.
	 */
	public HashMap readApplicationProperties(long plUserID) throws Exception {
		HashMap<String, POAppProperty> loRet = new HashMap<>();
		Map<Long, String> loUserValues = new HashMap<>();
		// The user's own values are loaded first, keyed by property ID, so the second query can
		// prefer them while walking all properties once.
		try (ResultSet loRS = query("SELECT APP_PROPERTY_FK, PROP_VALUE FROM T_USER_PROPERTY WHERE USER_FK = ?", plUserID)) {
			while (loRS.next()) {
				loUserValues.put(loRS.getLong(1), loRS.getString(2));
			}
		}
		try (ResultSet loRS = query("SELECT APP_PROPERTY_ID, PROP_NAME, CATEGORY, PROP_CONSTRAINTS, VISIBLE, EDITABLE, PROP_VALUE FROM T_APP_PROPERTY")) {
			while (loRS.next()) {
				long llID = loRS.getLong(1);
				// Uses containsKey rather than a null check, so a user row whose PROP_VALUE is
				// NULL still overrides the system value and yields null. Example: system value
				// "10" and a user row with NULL give null; with no user row the result is "10".
				String lstrValue = loUserValues.containsKey(llID) ? loUserValues.get(llID) : loRS.getString(7);
				POAppProperty loProp = new POAppProperty(llID, loRS.getString(2), loRS.getString(3), loRS.getString(4), loRS.getBoolean(5), loRS.getBoolean(6),
						lstrValue);
				// Keyed by property name. If two T_APP_PROPERTY rows share a name, the one read
				// later replaces the earlier one.
				loRet.put(loProp.mstrName, loProp);
			}
		}
		return loRet;
	}

	/** Werte des Benutzers in T_USER_PROPERTY schreiben (aendern, sonst anlegen) */
	public void writeUserProps(Collection poProps, long plUserID) throws Exception {
		for (Object loObj : poProps) {
			POAppProperty loProp = (POAppProperty) loObj;
			// Update-else-insert: the UPDATE changes 0 rows when the user has no row for this
			// property yet, and only then is a row inserted with a new ID. Every element of
			// poProps must be a POAppProperty, or the cast throws ClassCastException.
			if (0 == update("UPDATE T_USER_PROPERTY SET PROP_VALUE = ? WHERE USER_FK = ? AND APP_PROPERTY_FK = ?", loProp.mstrValue, plUserID, loProp.mlID)) {
				update("INSERT INTO T_USER_PROPERTY (USER_PROPERTY_ID, USER_FK, APP_PROPERTY_FK, PROP_VALUE) VALUES (?, ?, ?, ?)", getIDForTable("T_USER_PROPERTY"),
						plUserID, loProp.mlID, loProp.mstrValue);
			}
		}
	}

	// ------------------------------------------------------------------ ids, counts, lookups

	private Set<Long> readIDs(String pstrSQL, Object... poParams) throws SQLException {
		// A TreeSet, so the IDs come back ascending and without duplicates whatever order the
		// query returns. Callers that take the first element get the smallest ID.
		Set<Long> loRet = new TreeSet<>();
		try (ResultSet loRS = query(pstrSQL, poParams)) {
			while (loRS.next()) {
				loRet.add(loRS.getLong(1));
			}
		}
		return loRet;
	}

	private int count(String pstrSQL) throws SQLException {
		try (ResultSet loRS = query(pstrSQL)) {
			// An empty result gives 0; otherwise the first column of the first row is read as int.
			return loRS.next() ? loRS.getInt(1) : 0;
		}
	}

	/** Projekte sind die Zeilen von T_TASK mit PROJECT_FK = TASK_ID */
	public Set<Long> loadAllProjectIDs() throws SQLException {
		// A project is recognised solely by PROJECT_FK = TASK_ID. getProjectCount and getTaskCount
		// split T_TASK by the same test.
		return readIDs("SELECT TASK_ID FROM T_TASK WHERE PROJECT_FK = TASK_ID");
	}

	public Set<Long> loadAllResourceIDs() throws SQLException {
		return readIDs("SELECT RES_ID FROM T_RES");
	}

	public int getProjectCount() throws SQLException {
		return count("SELECT COUNT(*) FROM T_TASK WHERE PROJECT_FK = TASK_ID");
	}

	public int getTaskCount() throws SQLException {
		// Counts rows with PROJECT_FK <> TASK_ID. A row whose PROJECT_FK is NULL falls into
		// neither this count nor getProjectCount, because a comparison with NULL is never true in
		// SQL.
		return count("SELECT COUNT(*) FROM T_TASK WHERE PROJECT_FK <> TASK_ID");
	}

	/** ID des Projekts mit der externen ID, -1 ohne Treffer */
	public long getProjectForExternalID(String pstrExtID) throws Exception {
		Set<Long> loIDs = readIDs("SELECT TASK_ID FROM T_TASK WHERE PROJECT_FK = TASK_ID AND EXTERNAL_ID = ?", pstrExtID);
		// With several matching projects the smallest TASK_ID is returned, as readIDs sorts. No
		// match gives -1, not 0.
		return loIDs.isEmpty() ? -1 : loIDs.iterator().next();
	}

	/** Kurznamen der Ressourcen, die den Kalender verwenden */
	public String[] checkCalendarUsage(long plCalID) throws SQLException {
		List<String> loNames = new ArrayList<>();
		// Sorted by short name. A calendar that no resource uses gives an empty array, never null.
		try (ResultSet loRS = query("SELECT SHORT_NAME FROM T_RES WHERE CALENDAR_FK = ? ORDER BY SHORT_NAME", plCalID)) {
			while (loRS.next()) {
				loNames.add(loRS.getString(1));
			}
		}
		return loNames.toArray(new String[0]);
	}

	/** hoechste Version in T_VERSION (MAJOR, MINOR, PATCHLEVEL), 0.0.0 ohne Eintrag */
	public OCVersion getDBVersion() throws Exception {
		// Starts at 0.0.0, so an empty T_VERSION returns that. A row equal to the current best
		// does not replace it.
		OCVersion loMax = new OCVersion(0, 0, 0);
		int[] loBest = { 0, 0, 0 };
		try (ResultSet loRS = query("SELECT MAJOR, MINOR, PATCHLEVEL FROM T_VERSION")) {
			while (loRS.next()) {
				int[] loV = { loRS.getInt(1), loRS.getInt(2), loRS.getInt(3) };
				// Compares major, then minor, then patch level. Example: rows 1.9.9, 2.5.1 and
				// 2.10.0. 1.9.9 beats 0.0.0, 2.5.1 beats it on major, and 2.10.0 beats 2.5.1 on
				// minor, giving 2.10.0. The parts are compared as ints, so 10 ranks above 5.
				if (loV[0] > loBest[0] || (loV[0] == loBest[0] && (loV[1] > loBest[1] || (loV[1] == loBest[1] && loV[2] > loBest[2])))) {
					loBest = loV;
					loMax = new OCVersion(loV[0], loV[1], loV[2]);
				}
			}
		}
		return loMax;
	}

	// ------------------------------------------------------------------ capacities

	public void deleteCapacity(long plResID) throws Exception {
		// Removes every T_CAP2 row of the resource. deleteCapacityByResourceID below makes the
		// same call under another name.
		update("DELETE FROM T_CAP2 WHERE RES_FK = ?", plResID);
	}

	public void deleteCapacityByResourceID(long plResID) throws Exception {
		deleteCapacity(plResID);
	}





	// ------------------------------------------------------------------ overviews (views)

	protected String getOVERVIEWInsertFieldList() {
		// The column order must match the value list that writeMultiProject builds from
		// overviewValues plus three inserted values. OVERVIEW_ID, CREATEDON and CREATEDBY come
		// right after PLANNINGTABLE, followed by UPDATEDON and UPDATEDBY. An override in a
		// subclass has to keep that order.
		return "SHORT_NAME, USER_FK, ACCESS, PERIOD_TYPE, TIME_UNIT, FIRST_TIME, PARTIAL_VIEW, POSITION_DIVIDER, HEIGHT, VIEW_CLASS, VIEW_TYPE, RES_AGGREGATION, RES_HEIGHT, PLANNINGTABLE, OVERVIEW_ID,  CREATEDON, CREATEDBY, UPDATEDON, UPDATEDBY, PROGRESSVISIBLE, RES_TYPE , LONG_NAME, USER_COMMENT, EXTERNAL_ID , EXT_TIMESTAMP,  BURDONVIEW_LABEL_TYPE, BURDONVIEW_SHOW_RELATIONS, FILTER_FK, FRAME_LABEL_TYPE, PROJECT_SELECT_SQL, SHOW_ANNOTATION, SHOW_GRID_LINES, SHOW_LOAD_STATUS, SHOW_PLANNING_DATA, SHOW_ACTUAL_DATA, RES_VIEW_MODE_TYPE, FILTER_CONFIGURATION, SHOW_TIME_BOUNDS, PT_TASK_OVERLAY ";
	}

	protected String getOVERVIEWUpdateFieldList() {
		// writeMultiProject replaces each %s with a question mark, giving one placeholder per
		// column, and binds the values in overviewValues order with OVERVIEW_ID appended for the
		// WHERE. The creation columns are not in this list, so an UPDATE keeps the original
		// CREATEDON and CREATEDBY.
		return "SHORT_NAME = %s, USER_FK = %s, ACCESS = %s, PERIOD_TYPE = %s, TIME_UNIT = %s, FIRST_TIME = %s, PARTIAL_VIEW = %s, POSITION_DIVIDER = %s, HEIGHT = %s, VIEW_CLASS = %s, VIEW_TYPE = %s, RES_AGGREGATION = %s, RES_HEIGHT = %s, PLANNINGTABLE = %s, UPDATEDON = %s, UPDATEDBY = %s, PROGRESSVISIBLE = %s, RES_TYPE = %s, LONG_NAME = %s, USER_COMMENT = %s, EXTERNAL_ID = %s, EXT_TIMESTAMP = %s,  BURDONVIEW_LABEL_TYPE = %s, BURDONVIEW_SHOW_RELATIONS=%s, FILTER_FK=%s, FRAME_LABEL_TYPE = %s, PROJECT_SELECT_SQL = %s,SHOW_ANNOTATION = %s, SHOW_GRID_LINES = %s, SHOW_LOAD_STATUS = %s, SHOW_PLANNING_DATA = %s, SHOW_ACTUAL_DATA = %s, RES_VIEW_MODE_TYPE = %s, FILTER_CONFIGURATION = %s, SHOW_TIME_BOUNDS = %s, PT_TASK_OVERLAY = %s ";
	}



	/** Ressource plResID mit der Position piSortNo in der Sicht plViewID (T_OVERVIEW_RES) */
	public void writeViewRes(long plResID, long plViewID, int piSortNo) throws Exception {
		// Update-else-insert on the pair OVERVIEW_FK and RES_FK. Moving a resource within the view
		// changes only SEQUENCE and UPDATEDON; a resource not yet in the view is inserted with
		// NODE_OPEN 0.
		if (0 == update("UPDATE T_OVERVIEW_RES SET SEQUENCE = ?, UPDATEDON = ? WHERE OVERVIEW_FK = ? AND RES_FK = ?", (long) piSortNo, getTimeStamp(), plViewID,
				plResID)) {
			update("INSERT INTO T_OVERVIEW_RES (OVERVIEW_RES_ID, OVERVIEW_FK, RES_FK, SEQUENCE, NODE_OPEN, CREATEDON) VALUES (?, ?, ?, ?, ?, ?)",
					getIDForTable("T_OVERVIEW_RES"), plViewID, plResID, (long) piSortNo, 0L, getTimeStamp());
		}
	}

	/** die Ressourcen der Sicht plViewID in ihrer Reihenfolge (T_OVERVIEW_RES) */
	@Override
	public Vector getViewRes(long plViewID) {
		Vector<POViewRes> loRet = new Vector<>();
		// Ordered by SEQUENCE, so the vector is in display order. On an SQLException the error is
		// logged and the rows read so far are returned instead of an exception.
		try (ResultSet loRS = query("SELECT OVERVIEW_RES_ID, RES_FK, SEQUENCE, NODE_OPEN FROM T_OVERVIEW_RES WHERE OVERVIEW_FK = ? ORDER BY SEQUENCE", plViewID)) {
			while (loRS.next()) {
				POViewRes loRes = new POViewRes();
				loRes.id = loRS.getInt(1);
				loRes.resource_fk = loRS.getInt(2);
				// The IDs are narrowed to int for POViewRes. The view ID is taken from the
				// argument, not from the row.
				loRes.projektueb_fk = (int) plViewID;
				loRes.pos_nr = loRS.getInt(3);
				loRes.node_open = loRS.getInt(4);
				loRet.add(loRes);
			}
		} catch (SQLException ex) {
			LOG.error(ex, ex);
		}
		return loRet;
	}

	/** Projekt poProjectInfo.mDpiid mit seiner Position in der Sicht nMPID (T_OVERVIEW_TASKS) */
	@Override
	public void writeViewTask(long pl_sessionID, long nMPID, JPOProjectShortInfo poProjectInfo) throws Exception {
		// Always inserts, so calling it twice for the same project adds two rows.
		// writeMultiProject with pbDeleteViewInfos clears T_OVERVIEW_TASKS first, so the caller
		// can then write the list afresh. NODE_OPEN starts at 0.
		update("INSERT INTO T_OVERVIEW_TASKS (OVERVIEW_TASKS_ID, OVERVIEW_FK, TASK_FK, SEQUENCE, NODE_OPEN, CREATEDON) VALUES (?, ?, ?, ?, ?, ?)",
				getIDForTable("T_OVERVIEW_TASK"), nMPID, poProjectInfo.mDpiid, (long) poProjectInfo.mnSortNr, 0L, getTimeStamp());
	}

	/** die Projekte der Sicht nMPID in ihrer Reihenfolge (T_OVERVIEW_TASKS) */
	@Override
	public Vector readMultiProjectChilds(long pl_sessionID, long nMPID, POViewShortInfo poShortInfo) throws SQLException {
		Vector<JPOProjectShortInfo> loRet = new Vector<>();
		// Ties in SEQUENCE are broken by OVERVIEW_TASKS_ID, so the order is the same on every
		// read. Each JPOProjectShortInfo gets only its ID and sort number.
		try (ResultSet loRS = query("SELECT TASK_FK, SEQUENCE FROM T_OVERVIEW_TASKS WHERE OVERVIEW_FK = ? ORDER BY SEQUENCE, OVERVIEW_TASKS_ID", nMPID)) {
			while (loRS.next()) {
				JPOProjectShortInfo loInfo = new JPOProjectShortInfo();
				loInfo.mDpiid = loRS.getLong(1);
				loInfo.mnSortNr = loRS.getInt(2);
				loRet.add(loInfo);
			}
		}
		return loRet;
	}

	/** Spalte der Sicht pViewID (T_OVERVIEW_COLS); readOverviewInfo liest sie in der Reihenfolge des Schreibens */
	@Override
	public void writeViewColumn(int pViewID, String pColumnname, boolean pVisible, int pWidth, String colSort) throws Exception {
		// Visibility is stored as 1 or 0 through flag. Like writeViewTask this only inserts and
		// relies on the view's columns having been deleted before a rewrite.
		update("INSERT INTO T_OVERVIEW_COLS (OVERVIEW_COL_ID, OVERVIEW_FK, COL_NAME, COL_VISIBLE, COL_WIDTH, COL_SORT, CREATEDON) VALUES (?, ?, ?, ?, ?, ?, ?)",
				getIDForTable("T_OVERVIEW_COLS"), (long) pViewID, pColumnname, (long) flag(pVisible), (long) pWidth, colSort, getTimeStamp());
	}




	// ------------------------------------------------------------------ projects, tasks, relations

	/**
	 * Kurzinfos der Projekte (Zeilen von T_TASK mit PROJECT_FK = TASK_ID, Alias v1, Verantwortlicher aus
	 * T_USER), eingeschraenkt durch die Bedingung des Aufrufers.
	 */
	public Vector readProjectList(long plSessionID, String pstrSQLWhere) throws Exception {
		// A null or blank condition becomes null, so readProjectInfos adds no AND clause and every
		// project is listed.
		return readProjectInfos(null == pstrSQLWhere || pstrSQLWhere.trim().length() == 0 ? null : pstrSQLWhere);
	}

	private Vector<JPOProjectShortInfo> readProjectInfos(String pstrWhere, Object... poParams) throws SQLException {
		Vector<JPOProjectShortInfo> loRet = new Vector<>();
		// The caller's condition is wrapped in parentheses and ANDed after the project test, so an
		// OR inside it cannot widen the result to task rows. It may refer to the alias v1 and must
		// hold as many question marks as poParams has values.
		String lstrSQL = "SELECT v1.TASK_ID, v1.SHORT_NAME, v1.LONG_NAME, v1.ID_NO, v1.CONTROL_STATUS, v1.TASK_TYPE, v1.DATESTART_TARGET, v1.DATEEND_TARGET,"
				+ " v1.PRIORITY, v1.TEMPLATE, v1.RECORD_NR, v1.ADMIN_STATUS, v1.CREATEDON, T_USER.SHORT_NAME AS RESP_NAME"
				+ " FROM T_TASK v1 LEFT OUTER JOIN T_USER ON T_USER.USER_ID = v1.RESPONSIBLE_FK WHERE v1.PROJECT_FK = v1.TASK_ID"
				+ (null == pstrWhere ? "" : " AND (" + pstrWhere + ")") + " ORDER BY v1.SHORT_NAME";
		try (ResultSet loRS = query(lstrSQL, poParams)) {
			while (loRS.next()) {
				JPOProjectShortInfo loInfo = new JPOProjectShortInfo();
				loInfo.mDpiid = loRS.getLong("TASK_ID");
				loInfo.mName = loRS.getString("SHORT_NAME");
				// Name and keyword both come from SHORT_NAME. The project number is the TASK_ID as
				// text, e.g. 4711 becomes "4711".
				loInfo.mStichwort = loRS.getString("SHORT_NAME");
				loInfo.mProjektNr = String.valueOf(loInfo.mDpiid);
				loInfo.mstrIDNO = loRS.getString("ID_NO");
				loInfo.mStatus = loRS.getString("CONTROL_STATUS");
				loInfo.mVorgArt = loRS.getString("TASK_TYPE");
				loInfo.moStartTarget = getTimeStampAsDate(loRS.getTimestamp("DATESTART_TARGET"));
				loInfo.moEndTarget = getTimeStampAsDate(loRS.getTimestamp("DATEEND_TARGET"));
				loInfo.moCreatedOn = getTimeStampAsDate(loRS.getTimestamp("CREATEDON"));
				loInfo.mPrio = loRS.getInt("PRIORITY");
				loInfo.mbTemplate = loRS.getBoolean("TEMPLATE");
				loInfo.mRecordNumber = loRS.getLong("RECORD_NR");
				loInfo.mlAdminStatus = loRS.getLong("ADMIN_STATUS");
				// The LEFT OUTER JOIN keeps projects without a responsible user; for them
				// RESP_NAME, and so mVerantwort, is null.
				loInfo.mVerantwort = loRS.getString("RESP_NAME");
				loRet.add(loInfo);
			}
		}
		return loRet;
	}








	/**
	 * IDs der Projekte mit Vorgaengen, die zwischen den Tagen plStart und plEnd (Tage seit 1970) geplant
	 * sind und eine der Ressourcen belegen; ohne Ressourcenliste alle.
	 */
	public Vector<Long> readProjectsInRange(long plStart, long plEnd, List<Long> poResourcesInView) throws Exception {
		List<Object> loParams = new ArrayList<>();
		// Day numbers are turned into the start of the day after plEnd and the start of plStart. A
		// task overlaps when it starts before the first bound and ends at or after the second.
		// Example: plStart 10 and plEnd 12 give DATESTART_TARGET < start of day 13 and
		// DATEEND_TARGET >= start of day 10. The end bound is added first because its placeholder
		// comes first.
		loParams.add(new java.sql.Timestamp((plEnd + 1) * MILLISECONDS_PER_DAY));
		loParams.add(new java.sql.Timestamp(plStart * MILLISECONDS_PER_DAY));
		StringBuilder loSQL = new StringBuilder("SELECT DISTINCT t.PROJECT_FK FROM T_TASK t WHERE t.DATESTART_TARGET < ? AND t.DATEEND_TARGET >= ?");
		if (null != poResourcesInView && !poResourcesInView.isEmpty()) {
			// Each resource ID gets its own placeholder and is appended to loParams after the two
			// dates, matching placeholder order; three IDs give "IN (?, ?, ?)". A null or empty
			// list adds no filter, so projects of any resource are found.
			loSQL.append(" AND t.TASK_ID IN (SELECT r.TASK_FK FROM T_TASK_RES r WHERE r.RES_FK IN (");
			for (int i = 0; i < poResourcesInView.size(); i++) {
				loSQL.append(i > 0 ? ", ?" : "?");
				loParams.add(poResourcesInView.get(i));
			}
			loSQL.append("))");
		}
		// readIDs removes duplicate project IDs and sorts them, and the vector keeps that
		// ascending order.
		return new Vector<>(readIDs(loSQL.toString(), loParams.toArray()));
	}


	/** Kurzinfo des Projekts, zu dem der Vorgang gehoert; null fuer einen unbekannten Vorgang */
	public JPOProjectShortInfo readProjectForTask(long plTaskID) throws Exception {
		// Goes through readProjectInfos, so the result has the same fields as readProjectList. The
		// subquery yields the task's PROJECT_FK, which matches only a project row.
		Vector<JPOProjectShortInfo> loInfos = readProjectInfos("v1.TASK_ID IN (SELECT t.PROJECT_FK FROM T_TASK t WHERE t.TASK_ID = ?)", plTaskID);
		return loInfos.isEmpty() ? null : loInfos.get(0);
	}



	/**
	 * Loescht das Projekt mit seinen Vorgaengen, deren Beziehungen, Ressourcenzuordnungen, Belastungen
	 * und ToDos in einer Transaktion.
	 */
	public void deleteProjectComplete(POProjectAdapter poProject) throws Exception {
		long llID = poProject.getID();
		String lstrTasks = "SELECT TASK_ID FROM T_TASK WHERE PROJECT_FK = ?";
		// Joins a transaction the caller already opened; otherwise it opens its own. Commit and
		// rollback happen only for a transaction opened here, so an outer caller keeps control of
		// its own.
		boolean lbOwnTransaction = !isInTransaction();
		if (lbOwnTransaction) openTransaction();
		try {
			Set<Long> loTaskIDs = readIDs(lstrTasks, llID);
			update("DELETE FROM T_BURDON WHERE TASK_RES_FK IN (SELECT TASK_RES_ID FROM T_TASK_RES WHERE TASK_FK IN (" + lstrTasks + "))", llID);
			update("DELETE FROM T_TASK_RES WHERE TASK_FK IN (" + lstrTasks + ")", llID);
			// The subquery appears twice, so llID is passed twice. Links from other projects that
			// point into this one are removed as well.
			update("DELETE FROM T_TASK_LINK WHERE FROM_TASK_FK IN (" + lstrTasks + ") OR TO_TASK_FK IN (" + lstrTasks + ")", llID, llID);
			moToDoDelegate.deleteToDos(loTaskIDs.toArray());
			moCBDelegate.deleteCharacteristicBarForProject(llID);
			// Removes the tasks and the project row in one statement, since the project row also
			// has PROJECT_FK equal to llID.
			update("DELETE FROM T_TASK WHERE PROJECT_FK = ?", llID);
			if (lbOwnTransaction) commit();
		} catch (Exception ex) {
			// Any exception, SQL or not, rolls back the own transaction and is rethrown unchanged.
			if (lbOwnTransaction) rollback();
			throw ex;
		}
	}

	public void deleteRelation(JPOInterfaceRelation poRelation) throws Exception {
		update("DELETE FROM T_TASK_LINK WHERE TASK_LINK_ID = ?", poRelation.getID());
	}

	/** Namen der Vorgaenge, die mit pstrMatch beginnen */
	public Collection getTaskNameList(String pstrMatch) {
		Collection<String> loRet = new TreeSet<>();
		// Matches a prefix with LIKE. A null prefix is treated as empty, so the pattern becomes
		// "%" and every task name matches. Project rows are left out, NULL names are skipped, and
		// the TreeSet sorts the names and removes duplicates.
		try (ResultSet loRS = query("SELECT DISTINCT SHORT_NAME FROM T_TASK WHERE PROJECT_FK <> TASK_ID AND SHORT_NAME LIKE ?", (null == pstrMatch ? "" : pstrMatch) + "%")) {
			while (loRS.next()) {
				if (null != loRS.getString(1)) loRet.add(loRS.getString(1));
			}
		} catch (SQLException ex) {
			LOG.error(ex, ex);
		}
		return loRet;
	}


	/**
	 * Vorhandene Werte einer Spalte (Tabelle und Spalte aus den Konstanten von JPODataInterface,
	 * z.B. T_USER_FREE1_CAT); pstrCondition ist eine optionale weitere Bedingung.
	 */
	public Collection getExistentValues(String pstrTable, String pstrColumn, String pstrCondition) {
		Collection<String> loRet = new TreeSet<>();
		// Table and column are concatenated into the SQL text, so they must be column and table
		// names. The optional condition is ANDed in parentheses, and NULL values are excluded in
		// SQL. Errors are logged and whatever was read is returned, which may be an empty set.
		String lstrSQL = "SELECT DISTINCT " + pstrColumn + " FROM " + pstrTable + " WHERE " + pstrColumn + " IS NOT NULL"
				+ (null == pstrCondition || pstrCondition.trim().isEmpty() ? "" : " AND (" + pstrCondition + ")");
		try (ResultSet loRS = query(lstrSQL)) {
			while (loRS.next()) {
				loRet.add(loRS.getString(1));
			}
		} catch (SQLException ex) {
			LOG.error(ex, ex);
		}
		return loRet;
	}


	// ------------------------------------------------------------------ resources

	/** Ressource mit der ID aus T_RES (in poTarget, wenn gegeben); null fuer eine unbekannte ID */
	public JPOInterfaceResource readResource(int piResID, JPOInterfaceResource poTarget) throws Exception {
		try (ResultSet loRS = query("SELECT * FROM T_RES WHERE RES_ID = ?", (long) piResID)) {
			// A missing row gives null. With poTarget given, its fields are overwritten in place
			// and the same object is returned.
			return loRS.next() ? buildResource(loRS, poTarget) : null;
		}
	}

	/** alle Ressourcen (ISRESROLE 0 PO2Resource, 1 PO2ResourceRole) nach ID, sortiert */
	public Map readAllResources() throws SQLException {
		// A LinkedHashMap keeps the SQL order (SORT_NUMBER, then SHORT_NAME) while allowing lookup
		// by ID. For each role, buildResource runs a further query while this result set is still
		// open.
		Map<Long, JPOInterfaceResource> loRet = new java.util.LinkedHashMap<>();
		try (ResultSet loRS = query("SELECT * FROM T_RES ORDER BY SORT_NUMBER, SHORT_NAME")) {
			while (loRS.next()) {
				JPOInterfaceResource loRes = buildResource(loRS, null);
				loRet.put(loRes.getID(), loRes);
			}
		}
		return loRet;
	}

	public JPOInterfaceResource reloadResource(JPOInterfaceResource poResource) throws Exception {
		// The ID is narrowed to int for readResource. The resource is refilled in place, and null
		// comes back if its row no longer exists.
		return readResource((int) poResource.getID(), poResource);
	}

	/** Ressource aus der aktuellen Zeile von T_RES */
	protected JPOInterfaceResource buildResource(ResultSet poRS, JPOInterfaceResource poTarget) throws SQLException {
		JPOInterfaceResource loRes = poTarget;
		if (null == loRes) {
			// ISRESROLE chooses the type only when no target is given: 1 builds a PO2ResourceRole,
			// any other value a PO2Resource. A given target keeps its own type whatever ISRESROLE
			// says.
			loRes = 1 == poRS.getInt("ISRESROLE") ? new PO2ResourceRole() : new PO2Resource();
		}
		loRes.setID(poRS.getLong("RES_ID"));
		loRes.setShortName(poRS.getString("SHORT_NAME"));
		loRes.setLongName(poRS.getString("LONG_NAME"));
		loRes.setIDNo(poRS.getString("ID_NO"));
		loRes.setUserComment(getLongTextValue(poRS.getObject("USER_COMMENT")));
		loRes.setResourceType(poRS.getString("RESOURCE_TYPE"));
		loRes.setCompanyFK(poRS.getLong("COMPANY_FK"));
		loRes.setResponsible(poRS.getLong("RESPONSIBLE_FK"));
		loRes.setCalendarFK(poRS.getLong("CALENDAR_FK"));
		int liColor = poRS.getInt("USER_DEF_COLOR");
		// wasNull after getInt tells a stored 0 apart from a missing colour. Only a non-NULL value
		// sets a colour, built without alpha; a NULL leaves whatever colour the target already
		// had.
		if (!poRS.wasNull()) loRes.setUserColor(new java.awt.Color(liColor));
		loRes.setSortingNumber(poRS.getString("SORT_NUMBER"));
		loRes.setMailsTO(poRS.getString("EMAILS_TO"));
		loRes.setMailsCC(poRS.getString("EMAILS_CC"));
		loRes.setDateOfEntry(getTimeStampAsDate(poRS.getTimestamp("DATE_OF_ENTRY")));
		loRes.setDateOfSeparation(getTimeStampAsDate(poRS.getTimestamp("DATE_OF_SEPARATION")));
		loRes.setActive(poRS.getBoolean("ACTIVE"));
		loRes.setDefaultCapacity(poRS.getDouble("DEFAULT_CAPACITY"));
		loRes.setEndangermentWeighting(poRS.getDouble("ENDANGERMENT_WEIGHTING"));
		loRes.setParentID(poRS.getLong("PARENT_FK"));
		loRes.setEfficiency(poRS.getDouble("EFFICIENCY"));
		loRes.setLoadMax(poRS.getDouble("LOAD_MAX"));
		loRes.setNumberWorkingUnits(poRS.getFloat("NO_WORKING_UNITS"));
		loRes.setExternalID(poRS.getString("EXTERNAL_ID"));
		loRes.setExternalTimeStamp(poRS.getString("EXT_TIMESTAMP"));
		// The weekly capacities and working times exist only for PO2Resource; a PO2ResourceRole
		// skips this block.
		if (loRes instanceof PO2Resource) {
			PO2Resource loP = (PO2Resource) loRes;
			loP.setUsedInDetailedPlanning(poRS.getBoolean("USE_IN_DETAILED_PLANNING"));
			loP.setCapMonday(poRS.getDouble("CAPACITY_MONDAY"));
			loP.setCapTuesday(poRS.getDouble("CAPACITY_TUESDAY"));
			loP.setCapWednesday(poRS.getDouble("CAPACITY_WEDNESDAY"));
			loP.setCapThursday(poRS.getDouble("CAPACITY_THURSDAY"));
			loP.setCapFriday(poRS.getDouble("CAPACITY_FRIDAY"));
			loP.setCapSaturday(poRS.getDouble("CAPACITY_SATURDAY"));
			loP.setCapSunday(poRS.getDouble("CAPACITY_SUNDAY"));
			// Only "W" means WEEK_DAY, after trimming, so a padded "W " also counts. Any other
			// value, including NULL, gives STANDARD. writeResource writes "W" or "D", so both
			// values survive a round trip.
			loP.setCapType("W".equals(trim(poRS.getString("CAPACITY_TYPE"))) ? PO2Resource.POTypeCapCalc.WEEK_DAY : PO2Resource.POTypeCapCalc.STANDARD);
			loP.setMondayAMFrom(time(poRS, "WORK_AM_FROM_MONDAY"));
			loP.setMondayAMUntil(time(poRS, "WORK_AM_TO_MONDAY"));
			loP.setMondayPMFrom(time(poRS, "WORK_PM_FROM_MONDAY"));
			loP.setMondayPMUntil(time(poRS, "WORK_PM_TO_MONDAY"));
			loP.setTuesdayAMFrom(time(poRS, "WORK_AM_FROM_TUESDAY"));
			loP.setTuesdayAMUntil(time(poRS, "WORK_AM_TO_TUESDAY"));
			loP.setTuesdayPMFrom(time(poRS, "WORK_PM_FROM_TUESDAY"));
			loP.setTuesdayPMUntil(time(poRS, "WORK_PM_TO_TUESDAY"));
			// the Wednesday columns are spelt WENDESDAY in T_RES
			loP.setWednesdayAMFrom(time(poRS, "WORK_AM_FROM_WENDESDAY"));
			loP.setWednesdayAMUntil(time(poRS, "WORK_AM_TO_WENDESDAY"));
			loP.setWednesdayPMFrom(time(poRS, "WORK_PM_FROM_WENDESDAY"));
			loP.setWednesdayPMUntil(time(poRS, "WORK_PM_TO_WENDESDAY"));
			loP.setThursdayAMFrom(time(poRS, "WORK_AM_FROM_THURSDAY"));
			loP.setThursdayAMUntil(time(poRS, "WORK_AM_TO_THURSDAY"));
			loP.setThursdayPMFrom(time(poRS, "WORK_PM_FROM_THURSDAY"));
			loP.setThursdayPMUntil(time(poRS, "WORK_PM_TO_THURSDAY"));
			loP.setFridayAMFrom(time(poRS, "WORK_AM_FROM_FRIDAY"));
			loP.setFridayAMUntil(time(poRS, "WORK_AM_TO_FRIDAY"));
			loP.setFridayPMFrom(time(poRS, "WORK_PM_FROM_FRIDAY"));
			loP.setFridayPMUntil(time(poRS, "WORK_PM_TO_FRIDAY"));
			loP.setSaturdayAMFrom(time(poRS, "WORK_AM_FROM_SATURDAY"));
			loP.setSaturdayAMUntil(time(poRS, "WORK_AM_TO_SATURDAY"));
			loP.setSaturdayPMFrom(time(poRS, "WORK_PM_FROM_SATURDAY"));
			loP.setSaturdayPMUntil(time(poRS, "WORK_PM_TO_SATURDAY"));
			loP.setSundayAMFrom(time(poRS, "WORK_AM_FROM_SUNDAY"));
			loP.setSundayAMUntil(time(poRS, "WORK_AM_TO_SUNDAY"));
			loP.setSundayPMFrom(time(poRS, "WORK_PM_FROM_SUNDAY"));
			loP.setSundayPMUntil(time(poRS, "WORK_PM_TO_SUNDAY"));
		}
		// Free fields and creation/change data are read after the specific fields, so the row must
		// contain all of those columns too.
		readCommonDataProps(loRes, poRS);
		// Reading the role relations needs the ID set above, so this call must stay after setID.
		// It runs a second query for each role.
		if (loRes instanceof PO2ResourceRole) {
			readRoleRelations((PO2ResourceRole) loRes);
		}
		// Set on every path through this method, so a later write of this object takes the UPDATE
		// branch in writeResourceRow.
		loRes.setNew(false);
		return loRes;
	}

	/**
	 * Shared by the 28 working-time reads above (seven days with four times each). Each column is
	 * a timestamp turned into a java.util.Date by getTimeStampAsDate.
	 */
	private static java.util.Date time(ResultSet poRS, String pstrColumn) throws SQLException {
		return getTimeStampAsDate(poRS.getTimestamp(pstrColumn));
	}



	public void deleteResource(JPOInterfaceResource poResource) throws Exception {
		update("DELETE FROM T_RES WHERE RES_ID = ?", poResource.getID());
	}

	public String readResponsibleName(int piRespID) {
		// Returns the user's short name. Both an unknown ID and a failed query give null; the
		// failure is also logged.
		try (ResultSet loRS = query("SELECT SHORT_NAME FROM T_USER WHERE USER_ID = ?", (long) piRespID)) {
			return loRS.next() ? loRS.getString(1) : null;
		} catch (SQLException ex) {
			LOG.error(ex, ex);
			return null;
		}
	}

	// ------------------------------------------------------------------ IPOProgramDataFunctions




	@Override
	public void deleteProcessResource(long plProjektID, PCCProcessResource ppcc) throws Exception {
		// Burdens are deleted before the assignment row they reference, the same order as in
		// deleteProjectComplete.
		update("DELETE FROM T_BURDON WHERE TASK_RES_FK = ?", ppcc.getID());
		update("DELETE FROM T_TASK_RES WHERE TASK_RES_ID = ?", ppcc.getID());
	}

	@Override
	public void deleteProcessResources(long plProjektID, PDProcessTypeID poProcessTypeID) throws Exception {
		// The process ID arrives as text inside PDProcessTypeID and is parsed as a long. A
		// non-numeric ID throws NumberFormatException before anything is deleted.
		long llTask = Long.parseLong(poProcessTypeID.getID());
		update("DELETE FROM T_BURDON WHERE TASK_RES_FK IN (SELECT TASK_RES_ID FROM T_TASK_RES WHERE TASK_FK = ?)", llTask);
		update("DELETE FROM T_TASK_RES WHERE TASK_FK = ?", llTask);
	}



	@Override
	public String reserveProcessID() throws Exception {
		// Takes the next ID for T_TASK now and returns it as text. createProcess later inserts
		// with whatever ID the process object holds.
		return String.valueOf(getIDForTable("T_TASK"));
	}



	/** alle Beziehungen des Vorgangs (als Vorgaenger und als Nachfolger) */
	@Override
	public void deleteProcessLinks(long plProjektID, PDProcessTypeID poPDProcessTypeId) throws Exception {
		long llTask = Long.parseLong(poPDProcessTypeId.getID());
		// Removes links in both directions. deleteProcessPredRelations below removes only those
		// where the task is the successor.
		update("DELETE FROM T_TASK_LINK WHERE FROM_TASK_FK = ? OR TO_TASK_FK = ?", llTask, llTask);
	}

	/** die Beziehungen zu den Vorgaengern des Vorgangs */
	@Override
	public void deleteProcessPredRelations(long plProjektID, JPOGanttProcess loProcessA) throws Exception {
		// Only incoming links (TO_TASK_FK) are deleted; links to successors stay.
		update("DELETE FROM T_TASK_LINK WHERE TO_TASK_FK = ?", loProcessA.getID());
	}



	/** der Vorgang mit Beziehungen, Ressourcenzuordnungen, Belastungen und ToDos */
	@Override
	public void deleteProcess(long plProjektID, PDProcessTypeID poPDProcessTypeId) throws Exception {
		long llTask = Long.parseLong(poPDProcessTypeId.getID());
		deleteProcessLinks(plProjektID, poPDProcessTypeId);
		deleteProcessResources(plProjektID, poPDProcessTypeId);
		moToDoDelegate.deleteToDos(new Object[] { llTask });
		update("DELETE FROM T_TASK WHERE TASK_ID = ?", llTask);
	}

	@Override
	public void deleteBurdons(long plProjektID, PDProcessTypeID poPDProcessTypeId) throws Exception {
		// Removes the burdens of every assignment of the task; the assignments themselves stay.
		update("DELETE FROM T_BURDON WHERE TASK_RES_FK IN (SELECT TASK_RES_ID FROM T_TASK_RES WHERE TASK_FK = ?)", Long.parseLong(poPDProcessTypeId.getID()));
	}



	@Override
	public Hashtable readResourceNames(long plProjektId) throws Exception {
		Hashtable<Long, String> loRet = new Hashtable<>();
		try (ResultSet loRS = query("SELECT RES_ID, SHORT_NAME FROM T_RES")) {
			while (loRS.next()) {
				// Rows with a NULL short name are skipped, because a Hashtable throws on null
				// values.
				if (null != loRS.getString(2)) loRet.put(loRS.getLong(1), loRS.getString(2));
			}
		}
		return loRet;
	}

	@Override
	public JPOInterfaceResource getResourceO(long plProjektId, int plRessourcenNr) throws Exception {
		return readResource(plRessourcenNr, null);
	}



	/** IDs der Ressourcen direkt unter plResourceID */
	@Override
	public Vector readSubResourceIDs(long plProjektID, long plResourceID) throws Exception {
		// Only direct children (PARENT_FK equal to the given ID) are returned, ascending by ID;
		// grandchildren need further calls.
		return new Vector<>(readIDs("SELECT RES_ID FROM T_RES WHERE PARENT_FK = ?", plResourceID));
	}





	@Override
	public Map readResponsibleMap() throws Exception {
		Map<Integer, OCBeleg> loRet = new HashMap<>();
		try (ResultSet loRS = query("SELECT USER_ID, SHORT_NAME, LONG_NAME, ID_NO FROM T_USER WHERE USER_CLASS = 'U'")) {
			while (loRS.next()) {
				// Keyed by USER_ID as int. Each OCBeleg gets the short name, the ID and 0 as third
				// argument, then its long name and ID number.
				OCBeleg loResp = new OCBeleg(loRS.getString(2), loRS.getInt(1), 0);
				loResp.setLongName(loRS.getString(3));
				loResp.setIDNo(loRS.getString(4));
				loRet.put(loRS.getInt(1), loResp);
			}
		}
		return loRet;
	}


	// ------------------------------------------------------------------ tasks and projects (T_TASK)

	/**
	 * Spalten von T_TASK, die writeProcess setzt (Reihenfolge wie taskValues, danach die freien
	 * Felder). Ein Projekt ist die Zeile mit PROJECT_FK = TASK_ID und ohne PARENT_FK; die Vorgaenge
	 * oberster Ebene haben das Projekt als PARENT_FK.
	 */
	private static final String TASK_COLUMNS = "PROJECT_FK, PARENT_FK, SHORT_NAME, LONG_NAME, ID_NO, TASK_TYPE, RESPONSIBLE_FK, DATESTART_TARGET,"
			+ " DATEEND_TARGET, DATESTART_PLAN, DATEEND_PLAN, DURATION_TARGET, DURATION_TYPE, DURATION_UNIT, DRAW_SEQUENCE, CONTROL_STATUS, FIXED, DISPATCHED,"
			+ " DISPATCH_TYPE, PRIORITY, USER_DEF_COLOR, DEGREE_OF_COMPLETION, DEGREE_OF_COMPLETION_TYPE, TASK_COMMENT, USER_COMMENT, TASK_INFO,"
			+ " STRUCTURE_LABEL, TASK_MARK, EXTERNAL_ID, EXT_TIMESTAMP, RECORD_NR, RECORD_POS, RECORD_TEXT, ELEMENT_FK, QUANTITY, QUANTITY_DIM,"
			+ " QUANTITY_SUPERIOR, QUANTITY_DURATION, QUANTITY_DURATION_TYPE, QUANTITY_DURATION_UNIT, DURATION_USE_QUANTITY, DURATION_SCRIPT,"
			+ " DURATION_SCRIPT_FACTOR, BILLABLE_DEMAND, EXCHANGE_TYPE, EXCHANGE_MAIL, TEMPLATE_SCHEDULING_RULES";

	/**
	 * Any ID of 0 or below is written as SQL NULL; e.g. a resource without calendar (0) gets
	 * CALENDAR_FK NULL rather than 0. Positive values are boxed as Long.
	 */
	private static Object nullIfZero(long plValue) {
		return plValue <= 0 ? null : (Object) plValue;
	}

	/**
	 * Booleans are stored as 1 and 0 in every writer of this class.
	 */
	private static int flag(boolean pbValue) {
		return pbValue ? 1 : 0;
	}

	private static java.sql.Timestamp ts(long plMillis) {
		return new java.sql.Timestamp(plMillis);
	}

	/**
	 * Anything that is not a java.util.Date, null included, yields a NULL parameter, so optional
	 * dates can be passed without checks.
	 */
	private static java.sql.Timestamp ts(Object poDate) {
		return poDate instanceof java.util.Date ? new java.sql.Timestamp(((java.util.Date) poDate).getTime()) : null;
	}

	/** Projekt des Vorgangs; der als Vorgang geschriebene Projektsatz ist sein eigenes Projekt */
	private static long projectOf(JPOInterfaceProcess poProc) {
		// A process without project (PROJECT_FK 0 or below) is its own project, so its own ID is
		// returned. This is how a project row gets PROJECT_FK = TASK_ID.
		long llProject = poProc.getProjectFK();
		return llProject > 0 ? llProject : poProc.getID();
	}

	private List<Object> taskValues(JPOInterfaceProcess poProc) {
		long llProject = projectOf(poProc);
		boolean lbProject = llProject == poProc.getID();
		// A task without parent sits directly under its project. Example: task 43 in project 42
		// with parent 0 gets PARENT_FK 42. The project row 42 itself gets PARENT_FK NULL, because
		// lbProject is true for it.
		long llParent = poProc.getParentProcessID() > 0 ? poProc.getParentProcessID() : llProject;
		// The completion type is stored as the integer form of its DB string, so toDBString must
		// return decimal digits or Integer.valueOf throws. A null type stays null.
		Integer loDocType = null == poProc.getDegreeOfCompletionType() ? null : Integer.valueOf(poProc.getDegreeOfCompletionType().toDBString());
		// The values must keep the exact order and count of TASK_COLUMNS, as writeProcess and
		// createProcess bind them by position. The status is converted to its external value
		// through the application's status mapping. The colour becomes its RGB int as a long and
		// durations become doubles. Types and units are written as text, and a missing exchange
		// type becomes "appointment".
		List<Object> loVals = new ArrayList<>(java.util.Arrays.asList(llProject, lbProject ? null : (Object) llParent, poProc.getName(), poProc.getLongName(),
				poProc.getIDNo(), poProc.getProperty(JPOGanttProcess.PROP_TASK_TYPE), nullIfZero(poProc.getVerantwortl()), ts(poProc.getStartDate()),
				ts(poProc.getEndDate()), ts(poProc.getPropertyObject(JPOGanttProcess.PROP_DATESTART_PLAN)),
				ts(poProc.getPropertyObject(JPOGanttProcess.PROP_DATEEND_PLAN)), (double) poProc.getDuration(), String.valueOf(poProc.getDurationType()),
				String.valueOf(poProc.getDurationUnit()), poProc.getSortNumber(), JPOInterface.getAppExt().getStatusMapping().getExternalStatus(poProc.getStatus()), flag(poProc.getFixed()), flag(poProc.getUseCapacity()),
				String.valueOf(poProc.getScheduleCalcType()), poProc.getPriority(), null == poProc.getColor() ? null : (Object) (long) poProc.getColor().getRGB(),
				poProc.getDegreeOfCompletion(), loDocType, poProc.getComment(), poProc.getProperty(JPOInterfaceProcess.PROPUP_PROCESS_TEXT),
				poProc.getProperty(JPOInterfaceProcess.PROPUP_PROCESS_INFO), poProc.getStructureLabel(), poProc.getProperty(JPOGanttProcess.PROP_ACTIVITY_MARK),
				poProc.getExternalID(), poProc.getExternalTimeStamp(), poProc.getRecordNumber(), poProc.getRecordPosition(), poProc.getRecordText(),
				poProc.getElementFK(), poProc.getQuantity(), poProc.getQuantityDimension(), flag(poProc.getQuantitySuperior()), poProc.getQuantityDuration(),
				String.valueOf(poProc.getQuantityDurationType()), String.valueOf(poProc.getQuantityDurationUnit()), flag(poProc.getDurationUseQuantity()),
				poProc.getDurationScriptName(), (double) poProc.getDurationScriptFactor(), poProc.getBillableDemand(),
				null == poProc.getExchangeType() ? "appointment" : poProc.getExchangeType(), poProc.getExchangeEmail(), poProc.getTemplateSchedulingRules()));
		// The free fields follow in FREE_FIELDS order, matching freeColumns(), which both writers
		// put right after TASK_COLUMNS.
		for (String lstrField : FREE_FIELDS) {
			loVals.add(poProc.getProperty(lstrField));
		}
		return loVals;
	}

	private static String freeColumns() {
		return String.join(", ", FREE_FIELDS);
	}

	/** neuer Vorgang (oder Projektsatz) als Zeile von T_TASK; ID wie reserviert */
	@Override
	public void createProcess(long plProjektID, JPOInterfaceProcess ppro) throws Exception {
		java.sql.Timestamp loNow = getTimeStamp();
		// The acting user is the process's PROP_UPDATEDBY when set, otherwise the logged-in user.
		// It goes into both CREATEDBY and UPDATEDBY, and the same timestamp goes into both dates.
		String lstrUser = null != ppro.getProperty(IPOCommonDataProps.PROP_UPDATEDBY) ? ppro.getProperty(IPOCommonDataProps.PROP_UPDATEDBY) : actUser();
		List<Object> loVals = taskValues(ppro);
		StringBuilder loMarks = new StringBuilder();
		// One placeholder per value from taskValues, counted before the ID is put in front,
		// because TASK_ID has its own leading placeholder in the SQL.
		for (int i = 0; i < loVals.size(); i++) {
			loMarks.append("?, ");
		}
		// Final parameter order: TASK_ID, the taskValues, then CREATEDON, CREATEDBY, UPDATEDON and
		// UPDATEDBY for the four trailing placeholders.
		loVals.add(0, ppro.getID());
		loVals.addAll(java.util.Arrays.asList(loNow, lstrUser, loNow, lstrUser));
		// TASK_CLASS is fixed to '1', and the seven columns from DATESTART_FIX to
		// USE_TEMPLATE_SCHEDULING are set to 0 as literals. For projects, writeProjectExtensions
		// sets template, scheduling and admin status separately.
		update("INSERT INTO T_TASK (TASK_ID, " + TASK_COLUMNS + ", " + freeColumns() + ", TASK_CLASS, DATESTART_FIX, DATEEND_FIX, DURATION_FIX, QUANTITY_SUM,"
				+ " ADMIN_STATUS, TEMPLATE, USE_TEMPLATE_SCHEDULING, CREATEDON, CREATEDBY, UPDATEDON, UPDATEDBY) VALUES (?, " + loMarks
				+ "'1', 0, 0, 0, 0, 0, 0, 0, ?, ?, ?, ?)", loVals.toArray());
		// The creation and change values just written are handed back through the TEMP properties,
		// so the caller can show them without rereading the row.
		ppro.setProperty(IPOCommonDataProps.PROP_TEMP_CREATEDON, new java.util.Date(loNow.getTime()));
		ppro.setProperty(IPOCommonDataProps.PROP_TEMP_CREATEDBY, lstrUser);
		ppro.setProperty(IPOCommonDataProps.PROP_TEMP_CHANGEDON, new java.util.Date(loNow.getTime()));
	}

	/**
	 * schreibt den Vorgang (aendern, sonst anlegen) mit Merkmalsleiste und ToDos; die neuen
	 * Anlage-/Aenderungswerte stehen danach in TEMP_CREATED_ON/TEMP_CREATED_BY/TEMP_CHANGED_ON.
	 */
	@Override
	public void writeProcess(long plProjektID, JPOInterfaceProcess ppro) throws Exception {
		java.sql.Timestamp loNow = getTimeStamp();
		List<Object> loVals = taskValues(ppro);
		loVals.add(loNow);
		loVals.add(null != ppro.getProperty(IPOCommonDataProps.PROP_UPDATEDBY) ? ppro.getProperty(IPOCommonDataProps.PROP_UPDATEDBY) : actUser());
		loVals.add(ppro.getID());
		// Turns the column list into assignments by replacing each comma. Example: "A, B, C"
		// becomes "A = ?, B = ?, C = ?". The parameters are the taskValues, UPDATEDON, UPDATEDBY,
		// then TASK_ID for the WHERE.
		String lstrSet = (TASK_COLUMNS + ", " + freeColumns() + ", UPDATEDON, UPDATEDBY").replace(",", " = ?,") + " = ?";
		// No changed row means the task is not stored yet. createProcess then inserts it under the
		// same ID and sets all three TEMP properties; otherwise only the change time is reported
		// back.
		if (0 == update("UPDATE T_TASK SET " + lstrSet + " WHERE TASK_ID = ?", loVals.toArray())) {
			createProcess(plProjektID, ppro);
		} else {
			ppro.setProperty(IPOCommonDataProps.PROP_TEMP_CHANGEDON, new java.util.Date(loNow.getTime()));
		}
		if (null != ppro.getCB()) {
			moCBDelegate.writeCharacteristicBar(ppro);
		}
		if (null != ppro.getToDos()) {
			moToDoDelegate.writeTaskToDos(ppro);
		}
	}

	/** die Daten des Projekts, die nicht im Projektsatz des Vorgangs stehen: Vorlage, Terminregeln, Verwaltungsstatus */
	public void writeProjectExtensions(JPOInterfaceProject poProject) throws Exception {
		// Sets the three project columns that taskValues never writes. It changes nothing if no
		// row has this ID.
		update("UPDATE T_TASK SET TEMPLATE = ?, USE_TEMPLATE_SCHEDULING = ?, ADMIN_STATUS = ? WHERE TASK_ID = ?", flag(poProject.isTemplate()),
				flag(poProject.getUseTemplateScheduling()), poProject.getAdminStatus(), poProject.getID());
	}

	/** wirft eine Ausnahme, wenn es den Vorgang schon gibt (Pruefung vor dem Anlegen) */
	@Override
	public void existsProcess(long plProjektID, PDProcessTypeID poProcessTypeID) throws Exception {
		// Signals an existing ID by throwing POExpectedException with a localized text plus the
		// ID; returning normally means the ID is still free.
		if (!readIDs("SELECT TASK_ID FROM T_TASK WHERE TASK_ID = ?", Long.parseLong(poProcessTypeID.getID())).isEmpty()) {
			throw new POExpectedException(0L, JPOMessages.getString("p_com_GP_ProzessBereitsVorhanden") + " " + poProcessTypeID.getID());
		}
	}

	/** neues Vorgangsobjekt ueber die Fabrik der Anwendung */
	private static JPOInterfaceProcess newProcess() {
		// Uses the application's factory when the interface and its extension exist, otherwise a
		// plain PO2Task, so reading also works without a running interface. newProject and
		// newRelation follow the same rule.
		return null != JPOInterface.getInstance() && null != JPOInterface.getAppExt() ? JPOInterface.getAppExt().factoryProcess() : new PO2Task();
	}

	private static JPOInterfaceProject newProject() {
		return null != JPOInterface.getInstance() && null != JPOInterface.getAppExt() ? JPOInterface.getAppExt().factoryProject() : new PO2Project();
	}

	private static JPOInterfaceRelation newRelation() {
		return null != JPOInterface.getInstance() && null != JPOInterface.getAppExt() ? JPOInterface.getAppExt().factoryRelation() : new PO2Relation();
	}

	/** Felder der aktuellen Zeile von T_TASK in den Vorgang oder das Projekt */
	protected void fillProcess(JPOGanttProcess poProc, ResultSet poRS) throws Exception {
		poProc.setID(poRS.getLong("TASK_ID"));
		poProc.setName(poRS.getString("SHORT_NAME"));
		poProc.setLongName(poRS.getString("LONG_NAME"));
		poProc.setIDNo(poRS.getString("ID_NO"));
		poProc.setProperty(JPOGanttProcess.PROP_TASK_TYPE, poRS.getString("TASK_TYPE"));
		poProc.setVerantwortl((int) poRS.getLong("RESPONSIBLE_FK"));
		// Target dates are set only when present, so a NULL keeps the date the object already had.
		// This matters when reloadProcess refills an existing object.
		if (null != poRS.getTimestamp("DATESTART_TARGET")) poProc.setStartDate(poRS.getTimestamp("DATESTART_TARGET").getTime());
		if (null != poRS.getTimestamp("DATEEND_TARGET")) poProc.setEndDate(poRS.getTimestamp("DATEEND_TARGET").getTime());
		poProc.setProperty(JPOGanttProcess.PROP_DATESTART_PLAN, getTimeStampAsDate(poRS.getTimestamp("DATESTART_PLAN")));
		poProc.setProperty(JPOGanttProcess.PROP_DATEEND_PLAN, getTimeStampAsDate(poRS.getTimestamp("DATEEND_PLAN")));
		// DURATION_TARGET is read as a double and truncated to long, e.g. 7.9 becomes 7.
		poProc.setDuration((long) poRS.getDouble("DURATION_TARGET"));
		poProc.setDurationType(parseInt(poRS.getString("DURATION_TYPE"), 0));
		poProc.setDurationUnit(parseInt(poRS.getString("DURATION_UNIT"), 1));
		poProc.setSortNumber(poRS.getInt("DRAW_SEQUENCE"));
		// Needs JPOInterface.getAppExt() to be set, unlike newProcess. The stored CONTROL_STATUS
		// is mapped back to the internal status, the reverse of taskValues.
		poProc.setStatus(JPOInterface.getAppExt().getStatusMapping().getInternalStatus(poRS.getLong("CONTROL_STATUS")));
		poProc.setFixed(poRS.getBoolean("FIXED"));
		poProc.setUseCapacity(poRS.getBoolean("DISPATCHED"));
		poProc.setPriority(poRS.getInt("PRIORITY"));
		long llColor = poRS.getLong("USER_DEF_COLOR");
		// taskValues stores getRGB() as a long, which is cast back to int and built with alpha.
		// Example: opaque red has getRGB() = -65536, is stored as -65536 and reads back as red
		// with alpha 255. A NULL gives no colour.
		poProc.setColor(poRS.wasNull() ? null : new java.awt.Color((int) llColor, true));
		poProc.setDegreeOfCompletion(poRS.getDouble("DEGREE_OF_COMPLETION"));
		int liDocType = poRS.getInt("DEGREE_OF_COMPLETION_TYPE");
		// A NULL completion type leaves the object's type unchanged. Otherwise the int is turned
		// back into its DB string and parsed.
		if (!poRS.wasNull()) poProc.setDegreeOfCompletionType(PODegreeOfCompletionType.parseDBString(String.valueOf(liDocType)));
		poProc.setComment(getLongTextValue(poRS.getObject("TASK_COMMENT")));
		poProc.setProperty(JPOInterfaceProcess.PROPUP_PROCESS_TEXT, getLongTextValue(poRS.getObject("USER_COMMENT")));
		poProc.setProperty(JPOInterfaceProcess.PROPUP_PROCESS_INFO, getLongTextValue(poRS.getObject("TASK_INFO")));
		poProc.setStructureLabel(poRS.getString("STRUCTURE_LABEL"));
		poProc.setProperty(JPOGanttProcess.PROP_ACTIVITY_MARK, poRS.getString("TASK_MARK"));
		poProc.setExternalID(poRS.getString("EXTERNAL_ID"));
		poProc.setExternalTimeStamp(poRS.getString("EXT_TIMESTAMP"));
		// Record number and position stay null instead of becoming 0 when the column is NULL, via
		// nullable.
		poProc.setRecordNumber((Integer) nullable(poRS, "RECORD_NR"));
		poProc.setRecordPosition((Integer) nullable(poRS, "RECORD_POS"));
		poProc.setRecordText(poRS.getString("RECORD_TEXT"));
		long llElement = poRS.getLong("ELEMENT_FK");
		poProc.setElementFK(poRS.wasNull() ? null : llElement);
		for (String lstrField : FREE_FIELDS) {
			poProc.setProperty(lstrField, poRS.getString(lstrField));
		}
		// The UPDATE_FIELDS are copied by name. Timestamps become java.util.Date, the same form
		// readCommonDataPropsUpdate produces for other objects.
		for (String lstrField : UPDATE_FIELDS) {
			Object loValue = poRS.getObject(lstrField);
			poProc.setProperty(lstrField, loValue instanceof java.sql.Timestamp ? getTimeStampAsDate((java.sql.Timestamp) loValue) : loValue);
		}
		// DISPATCH_TYPE is applied through whichever of the two adapter types the object is. A
		// missing or non-numeric value gives 0.
		if (poProc instanceof POProcessAdapter) {
			((POProcessAdapter) poProc).setScheduleCalcType(parseInt(poRS.getString("DISPATCH_TYPE"), 0));
		} else if (poProc instanceof POProjectAdapter) {
			((POProjectAdapter) poProc).setScheduleCalcType(parseInt(poRS.getString("DISPATCH_TYPE"), 0));
		}
		// Applied only when the object is a JPOInterfaceProcess. Defaults for unparsable numbers:
		// QUANTITY_DURATION_UNIT 2, DURATION_UNIT above 1, the other parsed types 0.
		if (poProc instanceof JPOInterfaceProcess) {
			JPOInterfaceProcess loTask = (JPOInterfaceProcess) poProc;
			loTask.setProjectFK(poRS.getLong("PROJECT_FK"));
			loTask.setParentProcessID(poRS.getLong("PARENT_FK"));
			loTask.setQuantity(poRS.getDouble("QUANTITY"));
			loTask.setQuantityDimension(poRS.getString("QUANTITY_DIM"));
			loTask.setQuantitySuperior(poRS.getBoolean("QUANTITY_SUPERIOR"));
			loTask.setQuantityDuration(poRS.getDouble("QUANTITY_DURATION"));
			loTask.setQuantityDurationType(parseInt(poRS.getString("QUANTITY_DURATION_TYPE"), 0));
			loTask.setQuantityDurationUnit(parseInt(poRS.getString("QUANTITY_DURATION_UNIT"), 2));
			loTask.setDurationUseQuantity(poRS.getBoolean("DURATION_USE_QUANTITY"));
			loTask.setDurationScriptName(poRS.getString("DURATION_SCRIPT"));
			loTask.setDurationScriptFactor(poRS.getFloat("DURATION_SCRIPT_FACTOR"));
			loTask.setBillableDemand(poRS.getLong("BILLABLE_DEMAND"));
			loTask.setExchangeType(poRS.getString("EXCHANGE_TYPE"));
			loTask.setExchangeEmail(poRS.getString("EXCHANGE_MAIL"));
			loTask.setTemplateSchedulingRules(poRS.getString("TEMPLATE_SCHEDULING_RULES"));
		}
		// Template, scheduling and admin status are read for project objects only, mirroring
		// writeProjectExtensions.
		if (poProc instanceof JPOGanttProject) {
			JPOGanttProject loProject = (JPOGanttProject) poProc;
			loProject.setTemplate(poRS.getBoolean("TEMPLATE"));
			loProject.setUseTemplateScheduling(poRS.getBoolean("USE_TEMPLATE_SCHEDULING"));
			if (poProc instanceof POProjectAdapter) ((POProjectAdapter) poProc).setAdminStatus(poRS.getLong("ADMIN_STATUS"));
		}
		// Cleared after all setters, so the freshly read object counts as stored and unchanged.
		poProc.setNewFlag(false);
		poProc.setChanged(false);
	}

	/**
	 * Trims before parsing. Null, empty or non-numeric text returns the default; e.g. " 3 " gives
	 * 3 and "x" gives piDefault.
	 */
	private static int parseInt(String pstrValue, int piDefault) {
		try {
			return null == pstrValue ? piDefault : Integer.parseInt(pstrValue.trim());
		} catch (NumberFormatException ex) {
			return piDefault;
		}
	}

	/**
	 * wasNull must be checked right after getInt and before any other column is read, as it always
	 * refers to the last read.
	 */
	private static Object nullable(ResultSet poRS, String pstrColumn) throws SQLException {
		int liValue = poRS.getInt(pstrColumn);
		return poRS.wasNull() ? null : (Object) liValue;
	}

	/** der Vorgang mit seinen Ressourcenzuordnungen; null fuer eine unbekannte ID */
	@Override
	public JPOInterfaceProcess leseProcessO(long plProjektID, PDProcessTypeID poProcessTypeID) throws Exception {
		JPOInterfaceProcess loProc = newProcess();
		// Fills a fresh process. An unknown ID gives null rather than an exception.
		return readTask(Long.parseLong(poProcessTypeID.getID()), loProc) ? loProc : null;
	}

	/** liest Zeile, Ressourcenzuordnungen und ToDos des Vorgangs in poProc */
	private boolean readTask(long plTaskID, JPOInterfaceProcess poProc) throws Exception {
		try (ResultSet loRS = query("SELECT * FROM T_TASK WHERE TASK_ID = ?", plTaskID)) {
			if (!loRS.next()) {
				return false;
			}
			fillProcess(poProc, loRS);
		}
		setTaskResources(poProc, readTaskResources("TASK_FK = ?", plTaskID).getOrDefault(plTaskID, new Hashtable()));
		moToDoDelegate.fillTaskToDos(poProc, null);
		return true;
	}

	public void reloadProcess(POProcessAdapter poProcess, long plID) throws Exception {
		// Accepts only objects that are also JPOInterfaceProcess. Any other type, like a missing
		// row, throws POExpectedException with the ID.
		if (!(poProcess instanceof JPOInterfaceProcess) || !readTask(plID, (JPOInterfaceProcess) poProcess)) {
			throw new POExpectedException(0L, JPOMessages.getString("e_Vorgang") + " " + plID);
		}
	}

	/** Ressourcenzuordnungen des Vorgangs nach Ressourcen-ID */
	@Override
	public Hashtable leseProcessResourcesH(long plProjektID, PDProcessTypeID poProcessTypeID) throws Exception {
		long llTask = Long.parseLong(poProcessTypeID.getID());
		return readTaskResources("TASK_FK = ?", llTask).getOrDefault(llTask, new Hashtable());
	}

	/** IDs der Vorgaenge des Projekts (poPDTPParentProcessID haelt die Projekt-ID) als PDProcessTypeID */
	@Override
	public Vector leseProjektProzesse(long plProjektID, PDProcessTypeID poPDTPParentProcessID) throws Exception {
		Vector<PDProcessTypeID> loRet = new Vector<>();
		// The parent's ID is parsed as the project ID. The project row itself is excluded, and the
		// IDs come back ascending.
		for (Long llID : readIDs("SELECT TASK_ID FROM T_TASK WHERE PROJECT_FK = ? AND TASK_ID <> PROJECT_FK", Long.parseLong(poPDTPParentProcessID.getID()))) {
			loRet.add(new PDProcessTypeID(llID, PDProcessTypeID.PD_PROCESSTYPE_PROCESS));
		}
		return loRet;
	}

	/** nur der Projektsatz; null fuer eine unbekannte ID */
	@Override
	public JPOInterfaceProject getProjectO(long plProjektId, int piProjektnr) throws Exception {
		JPOInterfaceProject loProject = newProject();
		// Reads only the project row and its characteristic bar, no tasks; piProjektnr is the
		// project's TASK_ID.
		return readProjectRow(piProjektnr, loProject) ? loProject : null;
	}

	private boolean readProjectRow(long plProjectID, POProjectAdapter poProject) throws Exception {
		// The extra PROJECT_FK = TASK_ID test makes a task ID return false instead of filling the
		// project with task data.
		try (ResultSet loRS = query("SELECT * FROM T_TASK WHERE TASK_ID = ? AND PROJECT_FK = TASK_ID", plProjectID)) {
			if (!loRS.next()) {
				return false;
			}
			fillProcess(poProject, loRS);
		}
		// Reads only the project's own bar. loadProjectComplete reads the bars of all tasks in one
		// further call.
		moCBDelegate.readCharacteristicBar(poProject, null);
		return true;
	}

	/** liest den Projektsatz neu in das vorhandene Projekt (die Vorgaenge laedt der Aufrufer) */
	public void getProject0(long plSessionID, int piProjectID, POProjectAdapter poProject) throws Exception {
		if (!readProjectRow(piProjectID, poProject)) {
			throw new POExpectedException(0L, JPOMessages.getString("e_Es_existiert_kein_Projekt") + " " + piProjectID);
		}
	}

	/**
	 * Projekt mit allen Vorgaengen, deren Ressourcenzuordnungen, ToDos und Merkmalsleisten und den
	 * Beziehungen, die Vorgaenge des Projekts beruehren; in poProject, wenn gegeben. null fuer eine
	 * unbekannte ID.
	 */
	public POProjectAdapter loadProjectComplete(long plProjectID, POProjectAdapter poProject) throws Exception {
		// Reuses the given object, so code that already holds it sees the loaded data; without one
		// a new project comes from the factory.
		POProjectAdapter loProject = null == poProject ? newProject() : poProject;
		if (!readProjectRow(plProjectID, loProject)) {
			return null;
		}
		HashMap<Long, JPOGanttProcess> loAll = new HashMap<>();
		loAll.put(plProjectID, loProject);
		List<JPOInterfaceProcess> loTasks = new ArrayList<>();
		// Tasks arrive in DRAW_SEQUENCE order with ties broken by ID, so addProcess receives them
		// in display order.
		try (ResultSet loRS = query("SELECT * FROM T_TASK WHERE PROJECT_FK = ? AND TASK_ID <> PROJECT_FK ORDER BY DRAW_SEQUENCE, TASK_ID", plProjectID)) {
			while (loRS.next()) {
				JPOInterfaceProcess loTask = newProcess();
				fillProcess(loTask, loRS);
				loTasks.add(loTask);
				loAll.put(loTask.getID(), loTask);
			}
		}
		// One query loads the assignments of all tasks of the project, grouped by task, instead of
		// one query per task.
		Map<Long, Hashtable> loRes = readTaskResources("TASK_FK IN (SELECT TASK_ID FROM T_TASK WHERE PROJECT_FK = ?)", plProjectID);
		for (JPOInterfaceProcess loTask : loTasks) {
			setTaskResources(loTask, loRes.getOrDefault(loTask.getID(), new Hashtable()));
			// das Elternobjekt (Projekt oder Sammelvorgang) wie beim Anlegen im Client
			if (loAll.containsKey(loTask.getParentProcessID())) loTask.setParentProcess(loAll.get(loTask.getParentProcessID()));
			// Each task is added after its assignments and parent are set. A parent ID outside
			// this project leaves the parent unset.
			loProject.addProcess(loTask);
		}
		try (ResultSet loRS = query("SELECT * FROM T_TODO WHERE TASK_FK IN (SELECT TASK_ID FROM T_TASK WHERE PROJECT_FK = ?)", plProjectID)) {
			moToDoDelegate.fillTaskToDos(loAll, loRS);
		}
		// A copy without the project, whose bar readProjectRow already read. The call is skipped
		// when the project has no tasks.
		HashMap<Long, JPOGanttProcess> loCBOwners = new HashMap<>(loAll);
		loCBOwners.remove(plProjectID);
		if (!loCBOwners.isEmpty()) {
			moCBDelegate.readCharacteristicBar(loCBOwners, null);
		}
		// Selects links touching any task of the project from either side; the same project ID
		// fills both subqueries.
		for (Object loRel : readLinks("l.FROM_TASK_FK IN (SELECT TASK_ID FROM T_TASK WHERE PROJECT_FK = ?) OR l.TO_TASK_FK IN (SELECT TASK_ID FROM T_TASK WHERE PROJECT_FK = ?)",
				plProjectID, plProjectID)) {
			JPOInterfaceRelation loLink = (JPOInterfaceRelation) loRel;
			// A link counts as multi-project when either end lies outside this project. Only ends
			// inside are bound to objects; the other end keeps just its ID.
			loLink.setMultiProjectLink(!loAll.containsKey(loLink.getPredID()) || !loAll.containsKey(loLink.getSuccID()));
			if (loAll.containsKey(loLink.getPredID())) loLink.setPredObject(loAll.get(loLink.getPredID()));
			if (loAll.containsKey(loLink.getSuccID())) loLink.setSuccObject(loAll.get(loLink.getSuccID()));
			loProject.addRelation(loLink);
		}
		// Reset at the end, so the loaded project counts as new-free and unchanged even after the
		// additions above.
		loProject.setNewFlag(false);
		loProject.setChanged(false);
		return loProject;
	}

	// ------------------------------------------------------------------ task resources (T_TASK_RES)

	/** uebergibt die Ressourcenzuordnungen dem Vorgang, jede mit ihm verbunden (wie addProcessResource) */
	private static void setTaskResources(POProcessAdapter poTask, Hashtable poRes) {
		// Replaces the assignment table with an empty one, then adds each entry through
		// addProcessResource. An empty poRes leaves the task with no assignments.
		poTask.setProcessResources(new Hashtable());
		for (Object loPR : poRes.values()) {
			poTask.addProcessResource((PCCProcessResource) loPR);
		}
	}

	/** Ressourcenzuordnungen nach Vorgang und Ressource; pstrWhere schraenkt T_TASK_RES ein */
	private Map<Long, Hashtable> readTaskResources(String pstrWhere, Object... poParams) throws SQLException {
		Map<Long, Hashtable> loRet = new HashMap<>();
		// pstrWhere goes into the SQL unaltered and without alias, and its placeholders are bound
		// from poParams.
		try (ResultSet loRS = query("SELECT * FROM T_TASK_RES WHERE " + pstrWhere, poParams)) {
			while (loRS.next()) {
				PCCProcessResource loPR = new PCCProcessResource();
				loPR.setID(loRS.getLong("TASK_RES_ID"));
				loPR.setProzess_id_fk(loRS.getLong("TASK_FK"));
				loPR.setResource_id_fk(loRS.getLong("RES_FK"));
				loPR.setIstHauptressource(loRS.getBoolean("IS_MAIN_RESOURCE") ? 1 : 0);
				loPR.setSollkapazitaet(loRS.getLong("CAPACITY_TARGET"));
				loPR.setPlankapazitaet(loRS.getLong("CAPACITY_PLAN"));
				loPR.setIstkapazitaet(loRS.getLong("CAPACITY_ACTUAL"));
				loPR.setIntensity(loRS.getFloat("NO_PARALLEL_UNITS"));
				loPR.setGefaehrdung(loRS.getFloat("ENDANGERMENT"));
				String lstrMode = loRS.getString("DISPATCH_MODE");
				if (null != lstrMode) loPR.setDispatchMode(PODispatchModeType.parse(lstrMode.trim()));
				loPR.setDispatchContinuous(loRS.getBoolean("DISPATCH_CONTINUOUS"));
				loPR.setDispatchExclusive(loRS.getBoolean("DISPATCH_EXCLUSIVE"));
				// A NULL load factor means the factor is not used: the flag becomes false and the
				// factor 0, which is what getFloat returns for NULL. writeProcessResource writes
				// NULL when the flag is false, so the two match.
				float lfLoadFactor = loRS.getFloat("DISPATCH_LOAD_FACTOR");
				loPR.setDispatchUseLoadFactor(!loRS.wasNull());
				loPR.setDispatchLoadFactor(lfLoadFactor);
				loPR.setDispatchLoadFactorRes(loRS.getBoolean("DISPATCH_LOAD_RES"));
				loPR.setDispatchUseQuantity(loRS.getBoolean("DISPATCH_USE_QUANTITY"));
				loPR.setCapacityUnit(parseInt(loRS.getString("CAPACITY_UNIT"), 1));
				loPR.setQuantityCapacity(loRS.getDouble("QUANTITY_CAPACITY"));
				loPR.setQuantityCapacityUnit(parseInt(loRS.getString("QUANTITY_CAPACITY_UNIT"), 1));
				String lstrBase = loRS.getString("QUANTITY_BASE");
				if (null != lstrBase) loPR.setQuantityBase(IPOTaskResQuantity.QUANTITY_BASE.parseDBString(lstrBase.trim()));
				loPR.setDependendResource(loRS.getBoolean("DEPENDENT_RESOURCE"));
				loPR.setUserPlanning(loRS.getBoolean("USER_PLANNING"));
				loPR.setBillableDemand(loRS.getLong("BILLABLE_DEMAND"));
				loPR.setNew(false);
				loPR.setChanged(false);
				// Grouped by task, then keyed by resource ID. A second row for the same task and
				// resource replaces the first in the inner table.
				loRet.computeIfAbsent(loPR.getProzess_id_fk(), k -> new Hashtable()).put(loPR.getResource_id_fk(), loPR);
			}
		}
		return loRet;
	}

	/** schreibt die Ressourcenzuordnung (aendern, sonst mit neuer ID anlegen) */
	@Override
	public void writeProcessResource(long plProjektID, PCCProcessResource ppcc) throws Exception {
		// The load factor is written only when its flag is set and NULL otherwise, matching the
		// reader.
		Object loLoadFactor = ppcc.getDispatchUseLoadFactor() ? (Object) (double) ppcc.getDispatchLoadFactor() : null;
		// The last three values must stay UPDATEDON, UPDATEDBY and the ID, because the WHERE and
		// insertValues rely on those positions. The quantity capacity is cast to long, truncating
		// its fraction.
		Object[] loVals = { ppcc.getProzess_id_fk(), ppcc.getResource_id_fk(), flag(ppcc.isMainResource()), ppcc.getSollkapazitaet(), ppcc.getPlankapazitaet(),
				ppcc.getIstkapazitaet(), (double) ppcc.getIntensity(), (double) ppcc.getGefaehrdung(), String.valueOf(ppcc.getDispatchMode()),
				flag(ppcc.getDispatchContinuous()), flag(ppcc.getDispatchExclusive()), loLoadFactor, flag(ppcc.getDispatchLoadFactorRes()),
				flag(ppcc.getDispatchUseQuantity()), String.valueOf(ppcc.getCapacityUnit()), (long) ppcc.getQuantityCapacity(),
				String.valueOf(ppcc.getQuantityCapacityUnit()), null == ppcc.getQuantityBase() ? null : ppcc.getQuantityBase().toDBString(),
				flag(ppcc.isDependendResource()), flag(ppcc.getUserPlanning()), ppcc.getBillableDemand(), getTimeStamp(),
				JPOInterface.getInstance() == null ? null : JPOInterface.getInstance().getActUserName(), ppcc.getID() };
		String lstrCols = "TASK_FK, RES_FK, IS_MAIN_RESOURCE, CAPACITY_TARGET, CAPACITY_PLAN, CAPACITY_ACTUAL, NO_PARALLEL_UNITS, ENDANGERMENT, DISPATCH_MODE,"
				+ " DISPATCH_CONTINUOUS, DISPATCH_EXCLUSIVE, DISPATCH_LOAD_FACTOR, DISPATCH_LOAD_RES, DISPATCH_USE_QUANTITY, CAPACITY_UNIT, QUANTITY_CAPACITY,"
				+ " QUANTITY_CAPACITY_UNIT, QUANTITY_BASE, DEPENDENT_RESOURCE, USER_PLANNING, BILLABLE_DEMAND, UPDATEDON, UPDATEDBY";
		// An ID whose UPDATE changed a row ends here. An ID of 0 or below skips the UPDATE
		// entirely through short-circuit evaluation.
		if (ppcc.getID() > 0 && 0 < update("UPDATE T_TASK_RES SET " + lstrCols.replace(",", " = ?,") + " = ? WHERE TASK_RES_ID = ?", loVals)) {
			return;
		}
		// A positive ID with no row is inserted under that same ID. Only a missing ID gets a new
		// one, which is also written into the last slot that insertValues keeps at the end.
		if (ppcc.getID() <= 0) {
			ppcc.setID(getIDForTable("T_TASK_RES"));
			loVals[loVals.length - 1] = ppcc.getID();
		}
		// Placeholder count: n - 1 from repeat plus three gives n + 2, the length that
		// insertValues produces from n values. Example: 24 update values give 23 + 3 = 26 markers
		// for 26 insert values.
		update("INSERT INTO T_TASK_RES (" + lstrCols + ", CREATEDON, CREATEDBY, TASK_RES_ID) VALUES (" + "?, ".repeat(loVals.length - 1) + "?, ?, ?)",
				insertValues(loVals));
	}

	/** Werte eines UPDATE (..., UPDATEDON, UPDATEDBY, ID) fuer das INSERT (..., UPDATEDON, UPDATEDBY, CREATEDON, CREATEDBY, ID) */
	private static Object[] insertValues(Object[] poUpdateValues) {
		// Needs at least three values, the last three being UPDATEDON, UPDATEDBY and the ID.
		// Example: [a, b, on, by, id] is copied to length 7 and rearranged to [a, b, on, by, on,
		// by, id], so creation time and user equal the change time and user.
		int liLen = poUpdateValues.length;
		Object[] loRet = java.util.Arrays.copyOf(poUpdateValues, liLen + 2);
		loRet[liLen - 1] = poUpdateValues[liLen - 3];
		loRet[liLen] = poUpdateValues[liLen - 2];
		loRet[liLen + 1] = poUpdateValues[liLen - 1];
		return loRet;
	}

	// ------------------------------------------------------------------ relations (T_TASK_LINK)

	private static final String LINK_COLUMNS = "FROM_TASK_FK, TO_TASK_FK, LINK_CLASS, WAIT_MIN, WAIT_MIN_TYPE, WAIT_MIN_UNIT, OVERLAYING, IMPLICIT_ACT_ENTRY,"
			+ " IMPLICIT_INTERVALL, BUFFER_SCRIPT, BUFFER_FACTOR, UPDATEDON, UPDATEDBY";

	/** Beziehungen (Alias l von T_TASK_LINK) zur Bedingung */
	private Vector readLinks(String pstrWhere, Object... poParams) throws SQLException {
		Vector<JPOInterfaceRelation> loRet = new Vector<>();
		try (ResultSet loRS = query("SELECT l.* FROM T_TASK_LINK l WHERE " + pstrWhere + " ORDER BY l.TASK_LINK_ID", poParams)) {
			while (loRS.next()) {
				JPOInterfaceRelation loRel = newRelation();
				loRel.setID(loRS.getLong("TASK_LINK_ID"));
				loRel.setPred(new PDProcessTypeID(loRS.getLong("FROM_TASK_FK"), PDProcessTypeID.PD_PROCESSTYPE_PROCESS));
				loRel.setSucc(new PDProcessTypeID(loRS.getLong("TO_TASK_FK"), PDProcessTypeID.PD_PROCESSTYPE_PROCESS));
				loRel.setBeziehung(parseInt(loRS.getString("LINK_CLASS"), 0));
				loRel.setMinz((long) loRS.getDouble("WAIT_MIN"));
				loRel.setMinzType(parseInt(loRS.getString("WAIT_MIN_TYPE"), 0));
				loRel.setMinzUnit(parseInt(loRS.getString("WAIT_MIN_UNIT"), 0));
				loRel.setMinz_proz((int) loRS.getDouble("OVERLAYING"));
				String lstrImpl = loRS.getString("IMPLICIT_ACT_ENTRY");
				if (null != lstrImpl) loRel.setImplication(PORelationImplicationType.valueOf(lstrImpl.trim()));
				loRel.setImplicationFwdOffset(loRS.getDouble("IMPLICIT_INTERVALL"));
				loRel.setBufferScriptName(loRS.getString("BUFFER_SCRIPT"));
				loRel.setBufferScriptFactor(loRS.getFloat("BUFFER_FACTOR"));
				loRel.setNew(false);
				loRet.add(loRel);
			}
		}
		return loRet;
	}

	/** schreibt die Beziehungen (aendern, sonst anlegen; neue erhalten eine ID) */
	@Override
	public void writeProcessLinks(long plProjektID, Vector poLinksV) throws Exception {
		String lstrUser = JPOInterface.getInstance() == null ? null : JPOInterface.getInstance().getActUserName();
		for (Object loObj : poLinksV) {
			JPOInterfaceRelation loRel = (JPOInterfaceRelation) loObj;
			// Prefers the linked objects' current IDs over the stored ones, so a link to a task
			// that got its ID after the link was made is written with that ID.
			long llFrom = null != loRel.getPredObject() ? loRel.getPredObject().getID() : loRel.getPredID();
			long llTo = null != loRel.getSuccObject() ? loRel.getSuccObject().getID() : loRel.getSuccID();
			Object[] loVals = { llFrom, llTo, String.valueOf(loRel.getBeziehung()), (double) loRel.getMinz(), String.valueOf(loRel.getMinzType()),
					String.valueOf(loRel.getMinzUnit()), (double) loRel.getMinz_proz(), null == loRel.getImplication() ? null : loRel.getImplication().name(),
					loRel.getImplicationFwdOffset(), loRel.getBufferScriptName(), (double) loRel.getBufferScriptFactor(), getTimeStamp(),
					lstrUser, loRel.getID() };
			// Same update-else-insert pattern as writeProcessResource. Numbers are stored as
			// double, types as text, and the implication by its enum name or NULL.
			if (loRel.getID() > 0 && 0 < update("UPDATE T_TASK_LINK SET " + LINK_COLUMNS.replace(",", " = ?,") + " = ? WHERE TASK_LINK_ID = ?", loVals)) {
				continue;
			}
			if (loRel.getID() <= 0) {
				loRel.setID(getIDForTable("T_TASK_LINK"));
				loVals[loVals.length - 1] = loRel.getID();
			}
			// The INSERT uses insertValues, so CREATEDON and CREATEDBY repeat the update time and
			// user.
			update("INSERT INTO T_TASK_LINK (" + LINK_COLUMNS + ", CREATEDON, CREATEDBY, TASK_LINK_ID) VALUES (" + "?, ".repeat(loVals.length - 1) + "?, ?, ?)",
					insertValues(loVals));
		}
	}

	/** Beziehungen zu den Vorgaengern des Vorgangs */
	public Vector leseVorgaengerBeziehungen(long plSessionID, PDProcessTypeID poProcID, JPOInterface poFactory) throws SQLException {
		// Incoming links only, the same query as getProcessPredecessorsV; the relation objects
		// come from newRelation.
		return readLinks("l.TO_TASK_FK = ?", Long.parseLong(poProcID.getID()));
	}

	/** Vorgaenger-Nachfolger-Paare des Vorgangs (als Nachfolger) */
	@Override
	public Vector getProcessPredecessorsV(long plProjektId, PDProcessTypeID poProcessTypeID) throws Exception {
		return readLinks("l.TO_TASK_FK = ?", Long.parseLong(poProcessTypeID.getID()));
	}

	// ------------------------------------------------------------------ burdens (T_BURDON)

	private static String actUser() {
		// Null when no interface instance exists; the user columns then receive NULL.
		return null == JPOInterface.getInstance() ? null : JPOInterface.getInstance().getActUserName();
	}

	/**
	 * schreibt die Belastungen an die Ressourcenzuordnung ihres Vorgangs; T_BURDON haelt nur das
	 * Intervall, INTERVAL_UNTIL liegt um die Belastung in Minuten nach INTERVAL_FROM
	 */
	@Override
	public void writeBurdon(long plProjektID, List<JPOInterfaceBurdonElement> poBurdonsV) throws Exception {
		String lstrUser = actUser();
		for (JPOInterfaceBurdonElement loBu : poBurdonsV) {
			// The assignment is looked up by task and resource. If none exists a
			// POExpectedException names the task; if several exist the smallest ID is used, since
			// readIDs sorts.
			Set<Long> loTaskRes = readIDs("SELECT TASK_RES_ID FROM T_TASK_RES WHERE TASK_FK = ? AND RES_FK = ?", loBu.getProcID(), loBu.getResID());
			if (loTaskRes.isEmpty()) {
				throw new POExpectedException(0L, Printf.format(JPOMessages.getString("p_com_DI_readerrorResZuordnung"), String.valueOf(loBu.getProcID())));
			}
			java.sql.Timestamp loFrom = ts(loBu.getIntervalFrom());
			// The burden length is stored as the end time. Example: start S with burden 90 gives S
			// + 90 × 60000 = S + 5,400,000 ms, and queryBurdons divides back to 90.
			java.sql.Timestamp loUntil = ts(loBu.getIntervalFrom() + loBu.getBurdon() * 60000L);
			// Update-else-insert again. The assignment is looked up anew for each burden, so a
			// burden moved to another task or resource is re-pointed.
			if (loBu.getID() > 0 && 0 < update("UPDATE T_BURDON SET TASK_RES_FK = ?, INTERVAL_FROM = ?, INTERVAL_UNTIL = ?, UPDATEDON = ?, UPDATEDBY = ? WHERE BURDON_ID = ?",
					loTaskRes.iterator().next(), loFrom, loUntil, getTimeStamp(), lstrUser, loBu.getID())) {
				continue;
			}
			if (loBu.getID() <= 0) {
				loBu.setID(getIDForTable("T_BURDON"));
			}
			// Creation and change columns get the same user and the current time, each from its
			// own getTimeStamp call.
			update("INSERT INTO T_BURDON (BURDON_ID, TASK_RES_FK, INTERVAL_FROM, INTERVAL_UNTIL, CREATEDON, CREATEDBY, UPDATEDON, UPDATEDBY) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
					loBu.getID(), loTaskRes.iterator().next(), loFrom, loUntil, getTimeStamp(), lstrUser, getTimeStamp(), lstrUser);
		}
	}

	/** Belastungen mit Beginn in den Tagen [plDaySince1970, plDaySince1970 + plNumDays), optional nur einer Ressource */
	private List<PO2BurdonElement> queryBurdons(long plDaySince1970, long plNumDays, Long poResID) throws SQLException {
		List<PO2BurdonElement> loRet = new ArrayList<>();
		String lstrSQL = "SELECT b.BURDON_ID, b.INTERVAL_FROM, b.INTERVAL_UNTIL, r.RES_FK, r.TASK_FK, t.SHORT_NAME FROM T_BURDON b"
				+ " JOIN T_TASK_RES r ON r.TASK_RES_ID = b.TASK_RES_FK JOIN T_TASK t ON t.TASK_ID = r.TASK_FK WHERE b.INTERVAL_FROM >= ? AND b.INTERVAL_FROM < ?"
				+ (null == poResID ? "" : " AND r.RES_FK = ?");
		// Half-open day range. Example: day 100 for 7 days gives INTERVAL_FROM >= start of day 100
		// and < start of day 107. The resource parameter follows the two dates, matching the SQL.
		List<Object> loParams = new ArrayList<>(java.util.Arrays.asList(ts(plDaySince1970 * MILLISECONDS_PER_DAY), ts((plDaySince1970 + plNumDays) * MILLISECONDS_PER_DAY)));
		if (null != poResID) loParams.add(poResID);
		try (ResultSet loRS = query(lstrSQL, loParams.toArray())) {
			while (loRS.next()) {
				PO2BurdonElement loBu = new PO2BurdonElement();
				loBu.setID(loRS.getLong(1));
				// INTERVAL_FROM cannot be NULL here, because rows with NULL fail the WHERE
				// comparisons.
				long llFrom = loRS.getTimestamp(2).getTime();
				// A missing end gives an interval of length 0.
				long llUntil = null == loRS.getTimestamp(3) ? llFrom : loRS.getTimestamp(3).getTime();
				loBu.setIntervalFrom(llFrom);
				loBu.setIntervalUntil(llUntil);
				// Integer division truncates to whole minutes; e.g. 89,999 ms gives 1.
				loBu.setBurdon((llUntil - llFrom) / 60000L);
				loBu.setResID(loRS.getLong(4));
				loBu.setProcID(loRS.getLong(5));
				loBu.setOriginString(loRS.getString(6));
				loBu.setState(JPOInterfaceBurdonElement.STATE_ACTUAL_DB);
				loRet.add(loBu);
			}
		}
		return loRet;
	}

	/** Belastungen der Ressource (ps als ID-Text) in plNumDays Tagen ab plDaySince1970 (Aufruf aus JPODataInterface.readBurdons) */
	@Override
	public Vector readBurdons(long plProjektId, long plDaySince1970, String pstrResID, long plNumDays) throws Exception {
		// The resource ID arrives as text and is trimmed and parsed. Non-numeric text throws
		// NumberFormatException.
		return new Vector<>(queryBurdons(plDaySince1970, plNumDays, Long.valueOf(pstrResID.trim())));
	}

	/** Belastungen aller Ressourcen in plNumDays Tagen ab plDaySince1970, nach Ressourcen-ID */
	public Map<Long, HashSet<PO2BurdonElement>> readBurdons(long plDaySince1970, long plNumDays) throws Exception {
		Map<Long, HashSet<PO2BurdonElement>> loRet = new HashMap<>();
		for (PO2BurdonElement loBu : queryBurdons(plDaySince1970, plNumDays, null)) {
			// Groups the burdens by resource ID. Resources without a burden in the range get no
			// entry.
			loRet.computeIfAbsent(loBu.getResID(), k -> new HashSet<>()).add(loBu);
		}
		return loRet;
	}

	// ------------------------------------------------------------------ tasks by time range and resource

	/** Vorgaenge (ohne Projektsaetze) zur Bedingung (Alias t), mit Ressourcenzuordnungen */
	private Vector readTasks(String pstrWhere, Object... poParams) throws Exception {
		Vector<JPOInterfaceProcess> loRet = new Vector<>();
		// Project rows are always excluded, and the caller's condition is parenthesised, so it
		// must use the alias t.
		try (ResultSet loRS = query("SELECT t.* FROM T_TASK t WHERE t.TASK_ID <> t.PROJECT_FK AND (" + pstrWhere + ") ORDER BY t.PROJECT_FK, t.DRAW_SEQUENCE, t.TASK_ID",
				poParams)) {
			while (loRS.next()) {
				JPOInterfaceProcess loTask = newProcess();
				fillProcess(loTask, loRS);
				loRet.add(loTask);
			}
		}
		if (!loRet.isEmpty()) {
			// The same condition and parameters select the assignments through a subquery, so
			// poParams must fit both statements. The query is skipped when no task was found.
			Map<Long, Hashtable> loRes = readTaskResources("TASK_FK IN (SELECT t.TASK_ID FROM T_TASK t WHERE " + pstrWhere + ")", poParams);
			for (JPOInterfaceProcess loTask : loRet) {
				setTaskResources(loTask, loRes.getOrDefault(loTask.getID(), new Hashtable()));
			}
		}
		return loRet;
	}

	/** Bedingung: Vorgang liegt in den Tagen plStart bis plEnd (Tage seit 1970) */
	private static final String TASK_IN_RANGE = "t.DATESTART_TARGET < ? AND t.DATEEND_TARGET >= ?";

	private static Object[] range(long plStart, long plEnd, Object... poMore) {
		// Builds the two bounds for TASK_IN_RANGE, end first because its placeholder comes first,
		// then any extra values in order. Example: range(10, 12, 5L) gives [start of day 13, start
		// of day 10, 5].
		List<Object> loRet = new ArrayList<>(java.util.Arrays.asList(ts((plEnd + 1) * MILLISECONDS_PER_DAY), ts(plStart * MILLISECONDS_PER_DAY)));
		loRet.addAll(java.util.Arrays.asList(poMore));
		return loRet.toArray();
	}

	/** Vorgaenge zwischen den Tagen plStart und plEnd */
	public Vector readProcess(long plStart, long plEnd) throws Exception {
		return readTasks(TASK_IN_RANGE, range(plStart, plEnd));
	}

	/** Vorgaenge zwischen den Tagen plStart und plEnd, denen die Ressource zugeordnet ist */
	public Vector readProcessForResource(long plSessionID, long plStart, long plEnd, long plResID) throws Exception {
		// The resource filter adds one placeholder after the two dates, filled by the extra value
		// passed to range.
		return readTasks(TASK_IN_RANGE + " AND t.TASK_ID IN (SELECT r.TASK_FK FROM T_TASK_RES r WHERE r.RES_FK = ?)", range(plStart, plEnd, plResID));
	}

	/** alle Vorgaenge, denen die Ressource zugeordnet ist */
	public Vector readJPOProcessesForResource(long plResID, long plSessionID) throws SQLException {
		// Checked exceptions other than SQLException are wrapped in an SQLException with the cause
		// kept; an SQLException passes through unchanged.
		try {
			return readTasks("t.TASK_ID IN (SELECT r.TASK_FK FROM T_TASK_RES r WHERE r.RES_FK = ?)", plResID);
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	/** Kurzinfos der Projekte mit Vorgaengen der Ressource zwischen den Tagen plStart und plEnd */
	public Vector readProjectsForResource(long plStart, long plEnd, long plResID) throws Exception {
		// The range and resource filters sit in a subquery on T_TASK. The parameter order end,
		// start, resource matches the placeholders.
		return readProjectInfos("v1.TASK_ID IN (SELECT t.PROJECT_FK FROM T_TASK t WHERE " + TASK_IN_RANGE
				+ " AND t.TASK_ID IN (SELECT r.TASK_FK FROM T_TASK_RES r WHERE r.RES_FK = ?))", range(plStart, plEnd, plResID));
	}

	// ------------------------------------------------------------------ structure overview

	/** Strukturelemente (Projekte und Vorgaenge) zur Bedingung (Alias t), mit Verweis auf das Elternelement */
	private Vector<POStructureOverviewElement> readOverview(String pstrWhere, Object... poParams) throws SQLException {
		Vector<POStructureOverviewElement> loRet = new Vector<>();
		Map<Long, POStructureOverviewElement> loByID = new HashMap<>();
		// All matching rows are read first and parents are linked afterwards, so a child may come
		// before its parent in the result.
		try (ResultSet loRS = query("SELECT t.TASK_ID, t.PARENT_FK, t.PROJECT_FK, t.DRAW_SEQUENCE, t.STRUCTURE_LABEL, t.SHORT_NAME, t.LONG_NAME, t.ID_NO, t.TASK_TYPE,"
				+ " t.DATESTART_TARGET, t.DATEEND_TARGET, t.TEMPLATE FROM T_TASK t WHERE " + pstrWhere + " ORDER BY t.PROJECT_FK, t.DRAW_SEQUENCE, t.TASK_ID", poParams)) {
			while (loRS.next()) {
				POStructureOverviewElement loElem = new POStructureOverviewElement();
				loElem.setID(loRS.getLong("TASK_ID"));
				loElem.setParentID(loRS.getLong("PARENT_FK"));
				loElem.setProjectFK(loRS.getLong("PROJECT_FK"));
				loElem.setSortNumber(loRS.getInt("DRAW_SEQUENCE"));
				loElem.setStructureLabel(loRS.getString("STRUCTURE_LABEL"));
				loElem.setName(loRS.getString("SHORT_NAME"));
				loElem.setLongName(loRS.getString("LONG_NAME"));
				loElem.setIDNo(loRS.getString("ID_NO"));
				loElem.setTaskType(loRS.getString("TASK_TYPE"));
				loElem.setStartDateTarget(getTimeStampAsDate(loRS.getTimestamp("DATESTART_TARGET")));
				loElem.setEndDateTargt(getTimeStampAsDate(loRS.getTimestamp("DATEEND_TARGET")));
				loElem.setTemplate(loRS.getBoolean("TEMPLATE"));
				loRet.add(loElem);
				loByID.put(loElem.getID(), loElem);
			}
		}
		// A parent ID not in the result, such as a project's own parent, gives a null parent.
		for (POStructureOverviewElement loElem : loRet) {
			loElem.setParent(loByID.get(loElem.getParentID()));
		}
		return loRet;
	}

	/** Projekt und Vorgaenge des Projekts als Strukturelemente */
	public Vector getProjectOverview(long plProjectID) {
		try {
			// Errors are logged and an empty vector is returned instead of an exception.
			return readOverview("t.PROJECT_FK = ?", plProjectID);
		} catch (SQLException ex) {
			LOG.error(ex, ex);
			return new Vector();
		}
	}

	/** alle Projekte und Vorgaenge als Strukturelemente */
	public Vector getAllProjectOverviews() throws Exception {
		// "1 = 1" is a condition that always holds, so every T_TASK row is returned.
		return readOverview("1 = 1");
	}

	// ------------------------------------------------------------------ resources list and structure

	/** Kurzinfos aller Ressourcen (OCBeleg: Name, ID, Eltern-ID) mit ihren Rollen */
	@Override
	public List<POResourceShortInfo> readResourceList(long plProjektID) throws Exception {
		List<POResourceShortInfo> loRet = new Vector<>();
		Map<Long, Set<Long>> loRoles = new HashMap<>();
		// Role memberships are loaded in one query and grouped by resource before the resource
		// list is read, so no query per resource is needed.
		try (ResultSet loRS = query("SELECT RESOURCE_FK, RESROLE_FK FROM T_RESROLE_RELATION")) {
			while (loRS.next()) {
				loRoles.computeIfAbsent(loRS.getLong(1), k -> new HashSet<>()).add(loRS.getLong(2));
			}
		}
		try (ResultSet loRS = query("SELECT RES_ID, SHORT_NAME, LONG_NAME, ID_NO, PARENT_FK, ISRESROLE, COMPANY_FK, SORT_NUMBER FROM T_RES ORDER BY SORT_NUMBER, SHORT_NAME")) {
			while (loRS.next()) {
				POResourceShortInfo loInfo = new POResourceShortInfo();
				loInfo.id = (int) loRS.getLong("RES_ID");
				loInfo.name = loRS.getString("SHORT_NAME");
				loInfo.parent = (int) loRS.getLong("PARENT_FK");
				loInfo.setLongName(loRS.getString("LONG_NAME"));
				loInfo.setIDNo(loRS.getString("ID_NO"));
				loInfo.setResRole(1 == loRS.getInt("ISRESROLE"));
				loInfo.setCompanyFK(loRS.getLong("COMPANY_FK"));
				loInfo.setSortingNumber(loRS.getString("SORT_NUMBER"));
				// A resource without any role gets an empty set, not null.
				loInfo.setRoleFKs(loRoles.getOrDefault(loRS.getLong("RES_ID"), new HashSet<>()));
				loRet.add(loInfo);
			}
		}
		return loRet;
	}

	/**
	 * poResourcesV erhaelt alle Ressourcen (JPOInterfaceResource), poResStructV die Paare
	 * {Vater-ID, Kind-ID} der Ressourcenhierarchie.
	 */
	@Override
	public void readResourceStructure(long plProjektID, Vector poResourcesV, Vector poResStructV) throws Exception {
		for (Object loRes : readAllResources().values()) {
			poResourcesV.add(loRes);
			long llParent = ((JPOInterfaceResource) loRes).getParentID();
			// Only resources with a positive parent add a {parent, child} pair; top-level
			// resources go into poResourcesV only.
			if (llParent > 0) {
				poResStructV.add(new long[] { llParent, ((JPOInterfaceResource) loRes).getID() });
			}
		}
	}

	// ------------------------------------------------------------------ status, settings, dates, db account

	/**
	 * gleicht das Objekt nach dem Speichern mit seiner Zeile pstrIDColumn = piID in pstrTable ab
	 * (Tabelle und Spalte sind Namen aus dem Programm): es traegt diese ID und gilt als gespeichert
	 */
	public void updateStatus(JPOInterfaceObject poObject, String pstrTable, String pstrIDColumn, int piID) throws Exception {
		// Table and column are concatenated into the SQL and only the ID is a parameter. If no row
		// exists, a POExpectedException names the table, column and ID.
		if (readIDs("SELECT " + pstrIDColumn + " FROM " + pstrTable + " WHERE " + pstrIDColumn + " = ?", (long) piID).isEmpty()) {
			throw new POExpectedException(0L, pstrTable + " " + pstrIDColumn + " = " + piID);
		}
		// After the check the object takes the ID. Resources and Gantt processes are also marked
		// not new; other types only get the ID.
		poObject.setID(piID);
		if (poObject instanceof JPOInterfaceResource) {
			((JPOInterfaceResource) poObject).setNew(false);
		} else if (poObject instanceof JPOGanttProcess) {
			((JPOGanttProcess) poObject).setNewFlag(false);
		}
	}

	/** Werte der INI-Tabelle des angemeldeten Benutzers als Abschnitt -> (Schluessel -> Wert) */
	@Override
	public Hashtable getAllSettings(long plProjektId) throws Exception {
		Hashtable<String, Hashtable<String, String>> loRet = new Hashtable<>();
		// Without a data interface -1 is used as the user ID.
		long llUser = null != moDBInterface ? moDBInterface.getUserID() : -1;
		try (ResultSet loRS = query("SELECT INI_SECTION, INI_KEY, INI_VALUE FROM T_INI WHERE USER_FK = ?", llUser)) {
			while (loRS.next()) {
				if (null != loRS.getString(2) && null != loRS.getString(3)) {
					// Rows with a NULL key or value are skipped, because a Hashtable throws on
					// null. A NULL section is filed under "".
					loRet.computeIfAbsent(null == loRS.getString(1) ? "" : loRS.getString(1), k -> new Hashtable<>()).put(loRS.getString(2), loRS.getString(3));
				}
			}
		}
		return loRet;
	}

	/** ein Datum (Millisekunden) ist gueltig, wenn es im Arbeitskalender des Programms liegt */
	@Override
	public boolean isDateValid(long plProjektId, long plDatum) throws Exception {
		POWorkCalendar loCal = JPOInterface.getAppExt().getWorkCalendar();
		// A date is valid from the start of the first calendar day up to, but not including, the
		// end of the last day, i.e. last day plus one day. A calendar without a first or last day
		// makes every date invalid.
		return null != loCal.getFirstDay() && null != loCal.getLastDay() && plDatum >= loCal.getFirstDay().getDate().getTime()
				&& plDatum < loCal.getLastDay().getDate().getTime() + MILLISECONDS_PER_DAY;
	}

	/** das Datenbankkonto der Verbindung, das alle Benutzer teilen (T_USER haelt keins je Benutzer) */
	public String readDBUserName(long plUserID) throws Exception {
		// Returns the login of the database connection, whatever user ID is passed.
		return getDatabase().getLogin();
	}

	public String readDBPassword(long plUserID) throws Exception {
		return getDatabase().getPassword();
	}

	// ------------------------------------------------------------------ writing resources (T_RES)

	/** Spalten von T_RES, die writeResource setzt (Reihenfolge wie resourceValues) */
	private static final String RES_COLUMNS = "ISRESROLE, RESOURCE_CLASS, SHORT_NAME, LONG_NAME, ID_NO, USER_COMMENT, RESOURCE_TYPE, COMPANY_FK, RESPONSIBLE_FK,"
			+ " CALENDAR_FK, USER_DEF_COLOR, SORT_NUMBER, EMAILS_TO, EMAILS_CC, DATE_OF_ENTRY, DATE_OF_SEPARATION, ACTIVE, DEFAULT_CAPACITY,"
			+ " ENDANGERMENT_WEIGHTING, PARENT_FK, EFFICIENCY, LOAD_MAX, NO_WORKING_UNITS, EXTERNAL_ID, EXT_TIMESTAMP";

	/**
	 * Day names as they appear in the working-time column names. Index 2 matches those columns, so
	 * writeResource switches to WEDNESDAY only for the capacity column.
	 */
	private static final String[] WEEK_DAYS = { "MONDAY", "TUESDAY", "WENDESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY" };

	private List<Object> resourceValues(JPOInterfaceResource poRes, boolean pbRole) {
		// Order must match RES_COLUMNS. RESOURCE_CLASS is always "M", the default capacity is
		// rounded to a long, and the colour is stored as its RGB int. IDs of 0 or below become
		// NULL through nullIfZero.
		List<Object> loVals = new ArrayList<>(java.util.Arrays.asList(flag(pbRole), "M", poRes.getShortName(), poRes.getLongName(), poRes.getIDNo(),
				poRes.getUserComment(), poRes.getResourceType(), nullIfZero(poRes.getCompanyFK()), nullIfZero(poRes.getResponsible()),
				nullIfZero(poRes.getCalendarFK()), null == poRes.getUserColor() ? null : (Object) poRes.getUserColor().getRGB(), poRes.getSortingNumber(),
				poRes.getMailsTO(), poRes.getMailsCC(), ts(poRes.getDateOfEntry()), ts(poRes.getDateOfSeparation()), flag(poRes.isActive()),
				Math.round(poRes.getDefaultCapacity()), poRes.getEndangermentWeighting(), nullIfZero(poRes.getParentID()), poRes.getEfficiency(),
				poRes.getLoadMax(), (double) poRes.getNumberWorkingUnits(), poRes.getExternalID(), poRes.getExternalTimeStamp()));
		return loVals;
	}

	/** Zeile von T_RES aendern, sonst anlegen; neue Ressourcen erhalten eine ID */
	private void writeResourceRow(JPOInterfaceResource poRes, String pstrColumns, List<Object> poVals, String pstrUser) throws Exception {
		// Appends the free fields, UPDATEDON, UPDATEDBY and the ID to poVals. The caller's list is
		// changed by this, so it must hold exactly the values for pstrColumns when passed in.
		String lstrCols = pstrColumns + ", " + String.join(", ", FREE_FIELDS) + ", UPDATEDON, UPDATEDBY";
		for (String lstrField : FREE_FIELDS) {
			poVals.add(poRes.getProperty(lstrField));
		}
		poVals.add(getTimeStamp());
		poVals.add(pstrUser);
		poVals.add(poRes.getID());
		// An existing row was updated, so the resource is marked not new and nothing else happens.
		if (poRes.getID() > 0 && 0 < update("UPDATE T_RES SET " + lstrCols.replace(",", " = ?,") + " = ? WHERE RES_ID = ?", poVals.toArray())) {
			poRes.setNew(false);
			return;
		}
		// A missing ID gets a new one, placed in the last slot. A positive ID without a row is
		// inserted under that ID.
		if (poRes.getID() <= 0) {
			poRes.setID(getIDForTable("T_RES"));
			poVals.set(poVals.size() - 1, poRes.getID());
		}
		// Same placeholder arithmetic as writeProcessResource: size - 1 + 3 markers for the size +
		// 2 values from insertValues.
		update("INSERT INTO T_RES (" + lstrCols + ", CREATEDON, CREATEDBY, RES_ID) VALUES (" + "?, ".repeat(poVals.size() - 1) + "?, ?, ?)",
				insertValues(poVals.toArray()));
		poRes.setNew(false);
	}

	/** schreibt die Ressource mit Wochenkapazitaeten und Arbeitszeiten; pstrName ist der schreibende Benutzer */
	public void writeResource(PO2Resource poResource, String pstrName) throws Exception {
		StringBuilder loCols = new StringBuilder(RES_COLUMNS).append(", USE_IN_DETAILED_PLANNING, CAPACITY_TYPE");
		List<Object> loVals = resourceValues(poResource, false);
		loVals.add(flag(poResource.getUsedInDetailedPlanning()));
		// Writes "W" for week-day capacity and "D" otherwise; buildResource reads anything but "W"
		// as STANDARD.
		loVals.add(PO2Resource.POTypeCapCalc.WEEK_DAY.equals(poResource.getCapType()) ? "W" : "D");
		double[] loCaps = { poResource.getCapMonday(), poResource.getCapTuesday(), poResource.getCapWednesday(), poResource.getCapThursday(),
				poResource.getCapFriday(), poResource.getCapSaturday(), poResource.getCapSunday() };
		java.util.Date[][] loTimes = { { poResource.getMondayAMFrom(), poResource.getMondayAMUntil(), poResource.getMondayPMFrom(), poResource.getMondayPMUntil() },
				{ poResource.getTuesdayAMFrom(), poResource.getTuesdayAMUntil(), poResource.getTuesdayPMFrom(), poResource.getTuesdayPMUntil() },
				{ poResource.getWednesdayAMFrom(), poResource.getWednesdayAMUntil(), poResource.getWednesdayPMFrom(), poResource.getWednesdayPMUntil() },
				{ poResource.getThursdayAMFrom(), poResource.getThursdayAMUntil(), poResource.getThursdayPMFrom(), poResource.getThursdayPMUntil() },
				{ poResource.getFridayAMFrom(), poResource.getFridayAMUntil(), poResource.getFridayPMFrom(), poResource.getFridayPMUntil() },
				{ poResource.getSaturdayAMFrom(), poResource.getSaturdayAMUntil(), poResource.getSaturdayPMFrom(), poResource.getSaturdayPMUntil() },
				{ poResource.getSundayAMFrom(), poResource.getSundayAMUntil(), poResource.getSundayPMFrom(), poResource.getSundayPMUntil() } };
		for (int i = 0; i < WEEK_DAYS.length; i++) {
			String lstrDay = WEEK_DAYS[i];
			// For each day the capacity column comes first, then the four working-time columns,
			// and the values are appended in the same order. Example for i = 2:
			// CAPACITY_WEDNESDAY, then WORK_AM_FROM_WENDESDAY and the three other WENDESDAY
			// columns.
			loCols.append(", CAPACITY_").append(i == 2 ? "WEDNESDAY" : lstrDay).append(", WORK_AM_FROM_").append(lstrDay).append(", WORK_AM_TO_").append(lstrDay)
					.append(", WORK_PM_FROM_").append(lstrDay).append(", WORK_PM_TO_").append(lstrDay);
			// The day's capacity is rounded to a long; e.g. 7.5 becomes 8.
			loVals.add(Math.round(loCaps[i]));
			for (java.util.Date loTime : loTimes[i]) {
				loVals.add(ts(loTime));
			}
		}
		writeResourceRow(poResource, loCols.toString(), loVals, pstrName);
	}

	/** schreibt die Ressourcenrolle und ihre Zuordnungen zu Ressourcen (T_RESROLE_RELATION) */
	public void wirteResourceRole(PO2ResourceRole poRole, String pstrName) throws Exception {
		// The row is written first, so a new role has its ID before its relations are written.
		writeResourceRow(poRole, RES_COLUMNS, resourceValues(poRole, true), pstrName);
		// Relations are replaced as a whole: all old rows of the role are deleted, then each
		// current relation is inserted with a new ID. An empty list leaves none.
		update("DELETE FROM T_RESROLE_RELATION WHERE RESROLE_FK = ?", poRole.getID());
		for (PO2ResourceRoleRelation loRel : poRole.getResourceRoleRelations()) {
			update("INSERT INTO T_RESROLE_RELATION (RESROLE_RELATION_ID, RESOURCE_FK, RESROLE_FK, FACTOR) VALUES (?, ?, ?, ?)", getIDForTable("T_RESROLE_RELATION"),
					loRel.getResourceID(), poRole.getID(), loRel.getFactor());
		}
	}

	/** Zuordnungen der Rolle zu Ressourcen in die Rolle */
	private void readRoleRelations(PO2ResourceRole poRole) throws SQLException {
		// Cleared first, so rereading an existing role does not add duplicate relations.
		poRole.deleteAllResourcesInRole();
		try (ResultSet loRS = query("SELECT RESOURCE_FK, FACTOR FROM T_RESROLE_RELATION WHERE RESROLE_FK = ?", poRole.getID())) {
			while (loRS.next()) {
				poRole.addResourceRoleRelation(new PO2ResourceRoleRelation(loRS.getLong(1), poRole.getID(), loRS.getInt(2)));
			}
		}
	}

	// ------------------------------------------------------------------ target/actual data (T_TARGET_ACTUAL)

	/** Ist-Daten (Rueckmeldungen) des Vorgangs */
	@Override
	public List<POTIData> readTIData(long plTaskID) throws SQLException {
		List<POTIData> loRet = new ArrayList<>();
		// Rows are sorted by interval start.
		try (ResultSet loRS = query("SELECT * FROM T_TARGET_ACTUAL WHERE TASK_FK = ? ORDER BY INTERVAL_FROM", plTaskID)) {
			while (loRS.next()) {
				POTIData loData = new POTIData();
				loData.setId(loRS.getLong("TARGET_ACTUAL_ID"));
				loData.setProcess(loRS.getLong("TASK_FK"));
				loData.setResource(loRS.getLong("RES_FK"));
				loData.setWorkingTime(loRS.getFloat("WORKING_TIME"));
				loData.setRestDemand(loRS.getFloat("RESTDEMAND"));
				loData.setAmount(loRS.getFloat("WORKING_QUANTITY"));
				loData.setCompletion(loRS.getDouble("DEGREE_OF_COMPLETION"));
				loData.setDate(getTimeStampAsDate(loRS.getTimestamp("INTERVAL_FROM")));
				loData.setDate2(getTimeStampAsDate(loRS.getTimestamp("INTERVAL_UNTIL")));
				loData.setComment(getLongTextValue(loRS.getObject("USER_COMMENT")));
				loData.setExternalId(loRS.getString("EXTERNAL_ID"));
				loData.setCreatedOn(getTimeStampAsDate(loRS.getTimestamp("CREATEDON")));
				loData.setCreatedBy(loRS.getString("CREATEDBY"));
				loRet.add(loData);
			}
		}
		return loRet;
	}

	/** schreibt die Ist-Daten fuer den Vorgang plTemplateID (aendern, sonst mit neuer ID anlegen) */
	@Override
	public void writeTIData(List<POTIData> poTIDataList, long plTemplateID) throws Exception {
		String lstrCols = "TASK_FK, RES_FK, WORKING_TIME, RESTDEMAND, WORKING_QUANTITY, DEGREE_OF_COMPLETION, INTERVAL_FROM, INTERVAL_UNTIL, USER_COMMENT, EXTERNAL_ID,"
				+ " UPDATEDON, UPDATEDBY";
		for (POTIData loData : poTIDataList) {
			// Each entry is bound to plTemplateID, in the object as well, before it is written.
			loData.setProcess(plTemplateID);
			// A resource of 0 or below is stored as NULL. The last three values are UPDATEDON,
			// UPDATEDBY and the ID, as the WHERE and insertValues need.
			Object[] loVals = { plTemplateID, nullIfZero(loData.getResource()), (double) loData.getWorkingTime(), (double) loData.getRestDemand(),
					(double) loData.getAmount(), loData.getCompletion(), ts(loData.getDate()), ts(loData.getDate2()), loData.getComment(), loData.getExternalId(),
					getTimeStamp(), actUser(), loData.getId() };
			if (loData.getId() > 0 && 0 < update("UPDATE T_TARGET_ACTUAL SET " + lstrCols.replace(",", " = ?,") + " = ? WHERE TARGET_ACTUAL_ID = ?", loVals)) {
				continue;
			}
			if (loData.getId() <= 0) {
				loData.setId(getIDForTable("T_TARGET_ACTUAL"));
				loVals[loVals.length - 1] = loData.getId();
			}
			update("INSERT INTO T_TARGET_ACTUAL (" + lstrCols + ", CREATEDON, CREATEDBY, TARGET_ACTUAL_ID) VALUES (" + "?, ".repeat(loVals.length - 1) + "?, ?, ?)",
					insertValues(loVals));
		}
	}

	// ------------------------------------------------------------------ SI units (T_SI_UNIT)

	/** alle Einheiten nach Einheitenzeichen; fuellt auch die Tabelle von POSIUnit */
	public Hashtable readSIUnit() throws SQLException {
		Hashtable<String, POSIUnit> loRet = new Hashtable<>();
		try (ResultSet loRS = query("SELECT SI_UNIT_ID, QUANTITY, UNIT, UNIT_NAME, SI_UNIT, FACTOR, UNIT_CONSTANT FROM T_SI_UNIT")) {
			while (loRS.next()) {
				POSIUnit loUnit = new POSIUnit();
				loUnit.setSIUnitID((int) loRS.getLong(1));
				loUnit.setQuantity(loRS.getString(2));
				loUnit.setUnit(loRS.getString(3));
				loUnit.setName(loRS.getString(4));
				loUnit.setSIUnit(loRS.getString(5));
				loUnit.setFactor(loRS.getDouble(6));
				loUnit.setConstant(loRS.getDouble(7));
				loRet.put(loUnit.getUnit(), loUnit);
			}
		}
		POSIUnit.setSIUnitTable(loRet);
		return loRet;
	}

	// ------------------------------------------------------------------ capacity changes (T_CAP2)

	/** setzt die Kapazitaet (Millisekunden, gespeichert in Minuten) und den Grund der Aenderung */
	public void updateCapacity(long plCapID, long plMillis, String pstrChangeReason) throws Exception {
		// Milliseconds are stored as whole minutes, truncated: 5,400,000 ms gives 90 and 90,000 ms
		// gives 1.
		update("UPDATE T_CAP2 SET CAPACITY = ?, USER_COMMENT = ? WHERE CAP2_ID = ?", plMillis / 60000L, pstrChangeReason, plCapID);
	}

	/**
	 * Kapazitaet aus der aktuellen Zeile, nach Position: 1 ID, 2 Ressource, 3 von, 4 bis, 5 Soll,
	 * 7 Arbeitseinheiten, 8 exakt, 9 Kommentar, 10 CREATEDON, 11 CREATEDBY, 12 UPDATEDON, 13
	 * UPDATEDBY (Oracle liefert 12 und 13 getauscht)
	 */
	protected PO2Capacity getCapacity(ResultSet poRS) throws Exception {
		// Reads by position, so the caller's SELECT must list its columns in the documented order.
		// Position 6 is not read.
		PO2Capacity loCap = new PO2Capacity(poRS.getLong(1));
		loCap.setResourceID(poRS.getLong(2));
		loCap.setFrom(getTimeStampAsDate(poRS.getTimestamp(3)));
		loCap.setUntil(getTimeStampAsDate(poRS.getTimestamp(4)));
		loCap.setCapTarget(poRS.getLong(5));
		loCap.setNumberWorkingUnits(poRS.getFloat(7));
		loCap.setExact(poRS.getBoolean(8));
		loCap.setUserComment(poRS.getString(9));
		loCap.setProperty(IPOCommonDataProps.PROP_CREATEDON, getTimeStampAsDate(poRS.getTimestamp(10)));
		loCap.setProperty(IPOCommonDataProps.PROP_CREATEDBY, poRS.getString(11));
		loCap.setProperty(IPOCommonDataProps.PROP_UPDATEDON, getTimeStampAsDate(poRS.getTimestamp(12)));
		loCap.setProperty(IPOCommonDataProps.PROP_UPDATEDBY, poRS.getString(13));
		return loCap;
	}

	/** alle Kapazitaetsaenderungen nach Ressource und Kalendertag */
	public Map<Long, Map<Long, PO2CapacityChangeDay>> readCapacityChanges() throws Exception {
		Map<Long, Map<Long, PO2CapacityChangeDay>> loRet = new HashMap<>();
		try (ResultSet loRS = query("SELECT CAP2_ID, RES_FK, CAL_FK, CAPACITY, ACTIVE, CHANGE_TYPE, USER_COMMENT FROM T_CAP2 ORDER BY CAP2_ID")) {
			while (loRS.next()) {
				PO2CapacityChange loChange = new PO2CapacityChange();
				loChange.setID(loRS.getLong(1));
				loChange.setResourceFK(loRS.getLong(2));
				loChange.setCalendarDayFK(loRS.getLong(3));
				loChange.setCapacity(loRS.getLong(4));
				loChange.setActive(loRS.getBoolean(5));
				loChange.setChangeType(loRS.getString(6));
				loChange.setComment(loRS.getString(7));
				// Nested grouping: by resource ID, then by calendar day ID. Each day object
				// collects its changes in CAP2_ID order.
				loRet.computeIfAbsent(loChange.getResourceFK(), k -> new HashMap<>()).computeIfAbsent(loChange.getCalendarDayFK(), k -> new PO2CapacityChangeDay())
						.addChange(loChange);
			}
		}
		return loRet;
	}

	/** schreibt alle Aenderungen der Tage (aendern, sonst mit neuer ID anlegen) */
	public void wirteCapacityChanges(Collection<PO2CapacityChangeDay> poChanges) throws Exception {
		for (PO2CapacityChangeDay loDay : poChanges) {
			for (PO2CapacityChange loChange : loDay.getChanges()) {
				// The ID is last in both statements, so one array serves the UPDATE and the INSERT
				// alike.
				Object[] loVals = { loChange.getResourceFK(), loChange.getCalendarDayFK(), loChange.getCapacity(), flag(loChange.isActive()), loChange.getChangeType(),
						loChange.getComment(), loChange.getID() };
				if (loChange.getID() > 0 && 0 < update("UPDATE T_CAP2 SET RES_FK = ?, CAL_FK = ?, CAPACITY = ?, ACTIVE = ?, CHANGE_TYPE = ?, USER_COMMENT = ? WHERE CAP2_ID = ?",
						loVals)) {
					continue;
				}
				if (loChange.getID() <= 0) {
					loChange.setID(getIDForTable("T_CAP2"));
					loVals[loVals.length - 1] = loChange.getID();
				}
				// Unlike the other writers, this INSERT uses the update array unchanged, since
				// these statements set no creation or change columns.
				update("INSERT INTO T_CAP2 (RES_FK, CAL_FK, CAPACITY, ACTIVE, CHANGE_TYPE, USER_COMMENT, CAP2_ID) VALUES (?, ?, ?, ?, ?, ?, ?)", loVals);
			}
		}
	}

	// ------------------------------------------------------------------ views (T_OVERVIEW)

	/** Werte in der Reihenfolge von getOVERVIEWUpdateFieldList */
	private List<Object> overviewValues(POViewShortInfo poInfo, java.sql.Timestamp poNow) {
		// Order mirrors getOVERVIEWUpdateFieldList: 14 values up to PLANNINGTABLE, then the time
		// and user for UPDATEDON and UPDATEDBY, then the rest. User and filter IDs of 0 or below
		// become NULL.
		return new ArrayList<>(java.util.Arrays.asList(poInfo.mIdentifier, nullIfZero(poInfo.mUser_id), (long) poInfo.mAccess, (long) poInfo.mRaster,
				(long) poInfo.mLevel, null == poInfo.mCal ? null : ts(poInfo.mCal.getTime()), (long) flag(poInfo.mRes), poInfo.mDivider, (long) poInfo.mHeight,
				null == poInfo.getViewClass() ? null : poInfo.getViewClass().toString(), null == poInfo.moViewColor ? null : (Object) (long) poInfo.moViewColor.intValue(),
				poInfo.mAggregat, (long) poInfo.mResHeight, (long) flag(poInfo.mbPlaningtable), poNow, actUser(), (long) flag(poInfo.mbShowCompletion),
				poInfo.miResType, poInfo.mLongName, poInfo.mComment, poInfo.mstrExternalID, poInfo.mstrExternalTimestamp, flag(poInfo.mbBurdonViewLabelInTask),
				flag(poInfo.mbShowRelations), nullIfZero(poInfo.mlFilterID), (int) poInfo.msFrameLabelType, poInfo.selectProjectsSQL, flag(poInfo.showAnnotations),
				flag(poInfo.showGrid), flag(poInfo.showShowLoadStatus), flag(poInfo.showPlanningData), flag(poInfo.showActualData), (int) poInfo.msResViewModeType,
				poInfo.getFilterConfiguration(), flag(poInfo.showTaskBounds), flag(poInfo.ptTaskOverlay)));
	}

	/**
	 * schreibt die Sicht (neu mit neuer ID, dem Benutzer plUserID gehoerend); pbDeleteViewInfos
	 * loescht ihre Projekte, Ressourcen und Spalten, die der Aufrufer danach neu schreibt. Liefert
	 * die ID; der neue Aenderungszeitpunkt steht in PROP_UPDATEDON_TEMP.
	 */
	public long writeMultiProject(long plUserID, POViewShortInfo poSheetInfo, boolean pbDeleteViewInfos) {
		try {
			java.sql.Timestamp loNow = getTimeStamp();
			// A view without an owner is assigned plUserID, which changes the passed object.
			if (poSheetInfo.mUser_id <= 0) {
				poSheetInfo.mUser_id = (int) plUserID;
			}
			List<Object> loVals = overviewValues(poSheetInfo, loNow);
			loVals.add(poSheetInfo.mId);
			// A view without an ID is inserted directly. An ID whose UPDATE changed no row is
			// inserted under that same ID.
			if (poSheetInfo.mId <= 0 || 0 == update("UPDATE T_OVERVIEW SET " + getOVERVIEWUpdateFieldList().replace("%s", "?") + " WHERE OVERVIEW_ID = ?", loVals.toArray())) {
				if (poSheetInfo.mId <= 0) {
					poSheetInfo.mId = getIDForTable("T_OVERVIEW");
				}
				// Reihenfolge von getOVERVIEWInsertFieldList: ... PLANNINGTABLE, OVERVIEW_ID, CREATEDON, CREATEDBY, UPDATEDON, UPDATEDBY, ...
				List<Object> loIns = overviewValues(poSheetInfo, loNow);
				// OVERVIEW_ID, CREATEDON and CREATEDBY are inserted at index 14, after the 14
				// values up to PLANNINGTABLE. The former entries 14 and 15 (time and user) shift
				// back and serve UPDATEDON and UPDATEDBY. The INSERT then gets one placeholder per
				// value.
				loIns.addAll(14, java.util.Arrays.asList(poSheetInfo.mId, loNow, actUser()));
				update("INSERT INTO T_OVERVIEW (" + getOVERVIEWInsertFieldList() + ") VALUES (" + "?, ".repeat(loIns.size() - 1) + "?)", loIns.toArray());
			}
			if (pbDeleteViewInfos) {
				// Optionally clears the view's projects, resources and columns, so the caller can
				// write them afresh with writeViewTask, writeViewRes and writeViewColumn.
				for (String lstrTable : new String[] { "T_OVERVIEW_TASKS", "T_OVERVIEW_RES", "T_OVERVIEW_COLS" }) {
					update("DELETE FROM " + lstrTable + " WHERE OVERVIEW_FK = ?", poSheetInfo.mId);
				}
			}
			// The write time is handed back through PROP_UPDATEDON_TEMP.
			poSheetInfo.moProperties.put(POViewShortInfo.PROP_UPDATEDON_TEMP, new java.util.Date(loNow.getTime()));
			return poSheetInfo.mId;
		} catch (Exception ex) {
			LOG.error(ex, ex);
			// Any failure is logged and rethrown as an unchecked IllegalStateException, so callers
			// need no throws clause.
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	/** die Sicht mit der ID und ihren Spalten; null fuer eine unbekannte ID */
	@Override
	public POViewShortInfo readMultiProject(long plObjektID) throws Exception {
		return readOverviewInfo("v.OVERVIEW_ID = ?", plObjektID);
	}

	/** alle gespeicherten Sichten (T_OVERVIEW) mit ihren Spalten */
	@Override
	public Vector readMultiProjectList(long pl_sessionID, long nUserID) throws Exception {
		Vector<POViewShortInfo> loRet = new Vector<>();
		// Runs one readMultiProject per view ID, each with its own column query, in ascending ID
		// order.
		for (Long llID : readIDs("SELECT OVERVIEW_ID FROM T_OVERVIEW")) {
			loRet.add(readMultiProject(llID));
		}
		return loRet;
	}

	/** die Projektsicht (VIEW_CLASS PR) des Projekts; null ohne gespeicherte Sicht */
	public POViewShortInfo readProjektView(long plProjectID) throws Exception {
		// Project views are found through T_OVERVIEW_TASKS. If several exist, the one with the
		// lowest OVERVIEW_ID is returned, since only the first row is used.
		return readOverviewInfo("v.VIEW_CLASS = 'PR' AND v.OVERVIEW_ID IN (SELECT OVERVIEW_FK FROM T_OVERVIEW_TASKS WHERE TASK_FK = ?)", plProjectID);
	}

	private POViewShortInfo readOverviewInfo(String pstrWhere, Object... poParams) throws Exception {
		POViewShortInfo loInfo = new POViewShortInfo();
		try (ResultSet loRS = query("SELECT v.*, u.SHORT_NAME AS USER_NAME FROM T_OVERVIEW v LEFT OUTER JOIN T_USER u ON u.USER_ID = v.USER_FK WHERE " + pstrWhere
				+ " ORDER BY v.OVERVIEW_ID", poParams)) {
			// No row gives null; with several rows only the first is used.
			if (!loRS.next()) {
				return null;
			}
			loInfo.mId = loRS.getLong("OVERVIEW_ID");
			loInfo.mUser_id = (int) loRS.getLong("USER_FK");
			loInfo.mUsername = loRS.getString("USER_NAME");
			loInfo.mIdentifier = loRS.getString("SHORT_NAME");
			loInfo.mLongName = loRS.getString("LONG_NAME");
			loInfo.mComment = getLongTextValue(loRS.getObject("USER_COMMENT"));
			loInfo.mAccess = loRS.getInt("ACCESS");
			loInfo.mRaster = loRS.getInt("PERIOD_TYPE");
			loInfo.mLevel = loRS.getInt("TIME_UNIT");
			java.sql.Timestamp loFirst = loRS.getTimestamp("FIRST_TIME");
			if (null != loFirst) {
				loInfo.mCal = java.util.Calendar.getInstance();
				loInfo.mCal.setTime(getTimeStampAsDate(loFirst));
			}
			loInfo.mRes = loRS.getBoolean("PARTIAL_VIEW");
			loInfo.mDivider = loRS.getDouble("POSITION_DIVIDER");
			loInfo.mHeight = loRS.getInt("HEIGHT");
			String lstrClass = loRS.getString("VIEW_CLASS");
			if (null != lstrClass) loInfo.setViewClass(POEnumViewClass.parseString(lstrClass.trim()));
			long llColor = loRS.getLong("VIEW_TYPE");
			// VIEW_TYPE holds the view colour; a NULL leaves moViewColor unset.
			if (!loRS.wasNull()) loInfo.moViewColor = POEnumViewColor.parseInt((int) llColor);
			loInfo.mAggregat = loRS.getString("RES_AGGREGATION");
			loInfo.mResHeight = loRS.getInt("RES_HEIGHT");
			loInfo.mbPlaningtable = loRS.getBoolean("PLANNINGTABLE");
			loInfo.mbShowCompletion = loRS.getBoolean("PROGRESSVISIBLE");
			loInfo.miResType = loRS.getInt("RES_TYPE");
			loInfo.mstrExternalID = loRS.getString("EXTERNAL_ID");
			loInfo.mstrExternalTimestamp = loRS.getString("EXT_TIMESTAMP");
			loInfo.mbBurdonViewLabelInTask = loRS.getBoolean("BURDONVIEW_LABEL_TYPE");
			loInfo.mbShowRelations = loRS.getBoolean("BURDONVIEW_SHOW_RELATIONS");
			long llFilter = loRS.getLong("FILTER_FK");
			// A NULL filter gives -1, which nullIfZero turns back into NULL on the next write.
			loInfo.mlFilterID = loRS.wasNull() ? -1 : llFilter;
			loInfo.msFrameLabelType = loRS.getShort("FRAME_LABEL_TYPE");
			loInfo.selectProjectsSQL = loRS.getString("PROJECT_SELECT_SQL");
			loInfo.showAnnotations = loRS.getBoolean("SHOW_ANNOTATION");
			loInfo.showGrid = loRS.getBoolean("SHOW_GRID_LINES");
			loInfo.showShowLoadStatus = loRS.getBoolean("SHOW_LOAD_STATUS");
			loInfo.showPlanningData = loRS.getBoolean("SHOW_PLANNING_DATA");
			loInfo.showActualData = loRS.getBoolean("SHOW_ACTUAL_DATA");
			loInfo.msResViewModeType = loRS.getShort("RES_VIEW_MODE_TYPE");
			loInfo.filterConfiguration = loInfo.parseFilterConfiguration(loRS.getString("FILTER_CONFIGURATION"));
			loInfo.showTaskBounds = loRS.getBoolean("SHOW_TIME_BOUNDS");
			loInfo.ptTaskOverlay = loRS.getBoolean("PT_TASK_OVERLAY");
			if (null != loRS.getTimestamp("UPDATEDON")) loInfo.moProperties.put(POViewShortInfo.PROP_UPDATEDON, getTimeStampAsDate(loRS.getTimestamp("UPDATEDON")));
			if (null != loRS.getString("UPDATEDBY")) loInfo.moProperties.put(POViewShortInfo.PROP_UPDATEDBY, loRS.getString("UPDATEDBY"));
		}
		// Columns are read in SEQUENCE order, ties by their ID. Each column gets the view ID
		// narrowed to int.
		try (ResultSet loRS = query("SELECT COL_NAME, COL_VISIBLE, COL_WIDTH, COL_SORT, SEQUENCE FROM T_OVERVIEW_COLS WHERE OVERVIEW_FK = ? ORDER BY SEQUENCE, OVERVIEW_COL_ID",
				loInfo.mId)) {
			while (loRS.next()) {
				POViewColumnInfo loCol = new POViewColumnInfo();
				loCol.mDescription = loRS.getString(1);
				loCol.mVisible = loRS.getBoolean(2);
				loCol.mWidth = loRS.getInt(3);
				loCol.mColumnSort = loRS.getString(4);
				loCol.mOrder = loRS.getInt(5);
				loCol.mViewId = (int) loInfo.mId;
				loInfo.mColumnInfo.add(loCol);
			}
		}
		return loInfo;
	}
}
