package de.eltevio.planout.common.DB;

import de.eltevio.common.db.Abstract_Database;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCVersion;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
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
import de.eltevio.planout.common.dataObject.POGroup;
import de.eltevio.planout.common.dataObject.PORole;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.common.dataObject.POUser;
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

	private static Category LOG = OCLogCategory.getInstance(PODBNativeCommon.class);

	/** freie Felder der gemeinsamen Daten (Spaltenname = Eigenschaftsschluessel) */
	private static final String[] FREE_FIELDS = { IPOCommonDataProps.PROP_FREE1, IPOCommonDataProps.PROP_FREE1_CAT, IPOCommonDataProps.PROP_FREE2,
			IPOCommonDataProps.PROP_FREE2_CAT, IPOCommonDataProps.PROP_FREE3, IPOCommonDataProps.PROP_FREE3_CAT, IPOCommonDataProps.PROP_FREE4,
			IPOCommonDataProps.PROP_FREE4_CAT, IPOCommonDataProps.PROP_FREE5, IPOCommonDataProps.PROP_FREE5_CAT };

	private static final String[] UPDATE_FIELDS = { IPOCommonDataProps.PROP_CREATEDON, IPOCommonDataProps.PROP_CREATEDBY, IPOCommonDataProps.PROP_UPDATEDON,
			IPOCommonDataProps.PROP_UPDATEDBY };

	protected PODBCharacteristicBar moCBDelegate;
	protected PODBPermission moPermissionDelegate;
	protected PODBToDo moToDoDelegate;

	public PODBNativeCommon(Abstract_Database pDb, JPODataInterface poDBInterface) {
		super(poDBInterface);
		m_db = pDb;
		moCBDelegate = new PODBCharacteristicBar(this);
		moPermissionDelegate = new PODBPermission(this);
		moToDoDelegate = new PODBToDo(this);
	}

	/** noch nicht umgesetzter Zugriff: meldet sich laut statt still falsche Daten zu liefern */
	protected static UnsupportedOperationException notImplemented(String pstrMethod) {
		return new UnsupportedOperationException("PODBNativeCommon." + pstrMethod + " is not implemented yet");
	}

	// ------------------------------------------------------------------ common data props

	/** liest die freien Felder und die Anlage-/Aenderungsfelder in das Objekt */
	public void readCommonDataProps(IPOCommonDataProps poObject, ResultSet poRS) throws SQLException {
		for (String lstrField : FREE_FIELDS) {
			poObject.setProperty(lstrField, poRS.getString(lstrField));
		}
		readCommonDataPropsUpdate(poObject, poRS);
	}

	/** liest CREATEDON/CREATEDBY/UPDATEDON/UPDATEDBY in das Objekt */
	public void readCommonDataPropsUpdate(IPOCommonDataProps poObject, ResultSet poRS) throws SQLException {
		poObject.setProperty(IPOCommonDataProps.PROP_CREATEDON, getTimeStampAsDate(poRS.getTimestamp(IPOCommonDataProps.PROP_CREATEDON)));
		poObject.setProperty(IPOCommonDataProps.PROP_CREATEDBY, poRS.getString(IPOCommonDataProps.PROP_CREATEDBY));
		poObject.setProperty(IPOCommonDataProps.PROP_UPDATEDON, getTimeStampAsDate(poRS.getTimestamp(IPOCommonDataProps.PROP_UPDATEDON)));
		poObject.setProperty(IPOCommonDataProps.PROP_UPDATEDBY, poRS.getString(IPOCommonDataProps.PROP_UPDATEDBY));
	}

	/** pbValues false: Spaltenliste der freien Felder; true: ihre SQL-Werte in derselben Reihenfolge */
	public String writeCommonDataProps(IPOCommonDataProps poObject, boolean pbValues) {
		StringBuilder loSB = new StringBuilder();
		for (int i = 0; i < FREE_FIELDS.length; i++) {
			if (i > 0) loSB.append(", ");
			loSB.append(pbValues ? convertToSQLString(poObject.getProperty(FREE_FIELDS[i])) : FREE_FIELDS[i]);
		}
		return loSB.toString();
	}

	/** Zuweisungen der freien Felder fuer UPDATE */
	public String writeCommonDataProps(IPOCommonDataProps poObject) {
		StringBuilder loSB = new StringBuilder();
		for (int i = 0; i < FREE_FIELDS.length; i++) {
			if (i > 0) loSB.append(", ");
			loSB.append(FREE_FIELDS[i]).append("=").append(convertToSQLString(poObject.getProperty(FREE_FIELDS[i])));
		}
		return loSB.toString();
	}

	// ------------------------------------------------------------------ characteristic bars

	public void readCharacteristicBar(IPOCharacteristicOwner poOwner, Statement poStmt) throws SQLException {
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
		if (poRole.isNew() || poRole.getRoleID() <= 0) {
			poRole.setRoleID(getIDForTable("T_ROLE"));
			update("INSERT INTO T_ROLE (ROLE_ID, SHORT_NAME, LONG_NAME, USER_COMMENT, CREATEDON, CREATEDBY, UPDATEDON, UPDATEDBY, " + writeCommonDataProps(poRole, false)
					+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, " + writeCommonDataProps(poRole, true) + ")", poRole.getRoleID(), poRole.getShortName(), poRole.getLongName(),
					poRole.getUserComment(), getTimeStamp(), poRole.getCreatedBy(), getTimeStamp(), poRole.getUpdatedBy());
			poRole.setNew(false);
		} else {
			update("UPDATE T_ROLE SET SHORT_NAME = ?, LONG_NAME = ?, USER_COMMENT = ?, UPDATEDON = ?, UPDATEDBY = ?, " + writeCommonDataProps(poRole)
					+ " WHERE ROLE_ID = ?", poRole.getShortName(), poRole.getLongName(), poRole.getUserComment(), getTimeStamp(), poRole.getUpdatedBy(),
					poRole.getRoleID());
		}
		moPermissionDelegate.writeRoleConstraintsForRole(poRole);
		return poRole.getRoleID();
	}

	/** loescht eine Rolle, die keinem Benutzer mehr zugeordnet ist */
	public void removeRole(PORole poRole) throws SQLException {
		moPermissionDelegate.removeRole(poRole);
	}

	// ------------------------------------------------------------------ users (T_USER, USER_CLASS U/G)

	private ResultSet query(String pstrSQL, Object... poParams) throws SQLException {
		PreparedStatement loStmt = getDatabase().prepareStatement(pstrSQL);
		for (int i = 0; i < poParams.length; i++) {
			loStmt.setObject(i + 1, poParams[i]);
		}
		return loStmt.executeQuery();
	}

	private int update(String pstrSQL, Object... poParams) throws SQLException {
		try (PreparedStatement loStmt = getDatabase().prepareStatement(pstrSQL)) {
			for (int i = 0; i < poParams.length; i++) {
				loStmt.setObject(i + 1, poParams[i]);
			}
			return loStmt.executeUpdate();
		}
	}

	public ResultSet getAllUsers() throws SQLException {
		return query("SELECT * FROM T_USER WHERE USER_CLASS = ? ORDER BY SHORT_NAME", "U");
	}

	public ResultSet getAllGroups() throws SQLException {
		return query("SELECT * FROM T_USER WHERE USER_CLASS = ? ORDER BY SHORT_NAME", "G");
	}

	public ResultSet readGroup(long plID) throws SQLException {
		return query("SELECT * FROM T_USER WHERE USER_CLASS = ? AND USER_ID = ?", "G", plID);
	}

	public ResultSet readUser(String pstrLoginName) throws SQLException {
		return query("SELECT * FROM T_USER WHERE PTS_LOGIN_NAME = ?", pstrLoginName);
	}

	public ResultSet readUser(long plUserID) throws SQLException {
		return query("SELECT * FROM T_USER WHERE USER_ID = ?", plUserID);
	}

	/** naechste Zeile als POSingleUser (USER_CLASS U) oder POGroup (G); null am Ende */
	public POUser buildUser(ResultSet poRS) throws Exception {
		if (null == poRS || !poRS.next()) {
			return null;
		}
		List<String> loFrees = new ArrayList<>();
		for (String lstrField : new String[] { "FREE1", "FREE2", "FREE3", "FREE4", "FREE5", "FREE1_CAT", "FREE2_CAT", "FREE3_CAT", "FREE4_CAT", "FREE5_CAT" }) {
			loFrees.add(poRS.getString(lstrField));
		}
		String lstrComment = getLongTextValue(poRS.getObject("USER_COMMENT"));
		POUser loUser;
		if ("G".equals(poRS.getString("USER_CLASS"))) {
			loUser = new POGroup(poRS.getString("SHORT_NAME"), poRS.getString("LONG_NAME"), lstrComment, getTimeStampAsDate(poRS.getTimestamp("CREATEDON")),
					poRS.getString("CREATEDBY"), getTimeStampAsDate(poRS.getTimestamp("UPDATEDON")), poRS.getString("UPDATEDBY"), poRS.getLong("USER_ID"), loFrees);
		} else {
			byte[] loPwd = poRS.getBytes("PTS_PASSWORD");
			loUser = new POSingleUser(poRS.getString("SHORT_NAME"), poRS.getString("LONG_NAME"), poRS.getBoolean("USER_ACTIV"), poRS.getBoolean("IS_ADMIN"), false,
					lstrComment, null, null, poRS.getString("PTS_LOGIN_NAME"), null == loPwd ? null : decrypt(loPwd),
					getTimeStampAsDate(poRS.getTimestamp("CREATEDON")), poRS.getString("CREATEDBY"), getTimeStampAsDate(poRS.getTimestamp("UPDATEDON")),
					poRS.getString("UPDATEDBY"), poRS.getLong("USER_ID"), loFrees);
		}
		loUser.setExternalID(poRS.getString("EXTERNAL_ID"));
		loUser.setExternalTimeStamp(poRS.getString("EXT_TIMESTAMP"));
		loUser.setIDNumber(poRS.getString("ID_NO"));
		return loUser;
	}

	/** Anzahl der Benutzer mit dem Anmeldenamen (0 = unbekannt) */
	public int checkIfUserExists(String pstrLoginName) {
		try (ResultSet loRS = query("SELECT COUNT(*) FROM T_USER WHERE PTS_LOGIN_NAME = ?", pstrLoginName)) {
			return loRS.next() ? loRS.getInt(1) : 0;
		} catch (SQLException ex) {
			LOG.error(ex, ex);
			return 0;
		}
	}

	/** aktiver Benutzer mit dem Anmeldenamen und diesem Kennwort */
	public boolean checkUserAndPassword(String pstrLoginName, String pstrPassword) throws Exception {
		try (ResultSet loRS = query("SELECT PTS_PASSWORD, USER_ACTIV FROM T_USER WHERE USER_CLASS = ? AND PTS_LOGIN_NAME = ?", "U", pstrLoginName)) {
			if (!loRS.next() || !loRS.getBoolean("USER_ACTIV")) {
				return false;
			}
			byte[] loPwd = loRS.getBytes("PTS_PASSWORD");
			return null != loPwd && null != pstrPassword && pstrPassword.equals(decrypt(loPwd));
		}
	}

	public Collection<Long> getAllUserIDs() throws SQLException {
		return readIDs("SELECT USER_ID FROM T_USER WHERE USER_CLASS = 'U'");
	}

	public void removeUser(POUser poUser) throws Exception {
		update("DELETE FROM T_GROUP_USERS WHERE USER_FK = ? OR GROUP_FK = ?", poUser.getID(), poUser.getID());
		update("DELETE FROM T_USER_PROPERTY WHERE USER_FK = ?", poUser.getID());
		update("DELETE FROM T_USER WHERE USER_ID = ?", poUser.getID());
	}

	public void removeRelation(POSingleUser poUser, POGroup poGroup) throws Exception {
		update("DELETE FROM T_GROUP_USERS WHERE USER_FK = ? AND GROUP_FK = ?", poUser.getID(), poGroup.getID());
	}

	public String readDBUserName(long plUserID) throws Exception {
		throw notImplemented("readDBUserName");
	}

	public String readDBPassword(long plUserID) throws Exception {
		throw notImplemented("readDBPassword");
	}

	// ------------------------------------------------------------------ application properties

	/**
	 * Eigenschaften aus T_APP_PROPERTY, der Wert des Benutzers (T_USER_PROPERTY) vor dem Systemwert;
	 * Schluessel ist der Name.
	 */
	public HashMap readApplicationProperties(long plUserID) throws Exception {
		HashMap<String, POAppProperty> loRet = new HashMap<>();
		Map<Long, String> loUserValues = new HashMap<>();
		try (ResultSet loRS = query("SELECT APP_PROPERTY_FK, PROP_VALUE FROM T_USER_PROPERTY WHERE USER_FK = ?", plUserID)) {
			while (loRS.next()) {
				loUserValues.put(loRS.getLong(1), loRS.getString(2));
			}
		}
		try (ResultSet loRS = query("SELECT APP_PROPERTY_ID, PROP_NAME, CATEGORY, PROP_CONSTRAINTS, VISIBLE, EDITABLE, PROP_VALUE FROM T_APP_PROPERTY")) {
			while (loRS.next()) {
				long llID = loRS.getLong(1);
				String lstrValue = loUserValues.containsKey(llID) ? loUserValues.get(llID) : loRS.getString(7);
				POAppProperty loProp = new POAppProperty(llID, loRS.getString(2), loRS.getString(3), loRS.getString(4), loRS.getBoolean(5), loRS.getBoolean(6),
						lstrValue);
				loRet.put(loProp.mstrName, loProp);
			}
		}
		return loRet;
	}

	/** Werte des Benutzers in T_USER_PROPERTY schreiben (aendern, sonst anlegen) */
	public void writeUserProps(Collection poProps, long plUserID) throws Exception {
		for (Object loObj : poProps) {
			POAppProperty loProp = (POAppProperty) loObj;
			if (0 == update("UPDATE T_USER_PROPERTY SET PROP_VALUE = ? WHERE USER_FK = ? AND APP_PROPERTY_FK = ?", loProp.mstrValue, plUserID, loProp.mlID)) {
				update("INSERT INTO T_USER_PROPERTY (USER_PROPERTY_ID, USER_FK, APP_PROPERTY_FK, PROP_VALUE) VALUES (?, ?, ?, ?)", getIDForTable("T_USER_PROPERTY"),
						plUserID, loProp.mlID, loProp.mstrValue);
			}
		}
	}

	// ------------------------------------------------------------------ ids, counts, lookups

	private Set<Long> readIDs(String pstrSQL, Object... poParams) throws SQLException {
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
			return loRS.next() ? loRS.getInt(1) : 0;
		}
	}

	/** Projekte sind die Zeilen von T_TASK mit PROJECT_FK = TASK_ID */
	public Set<Long> loadAllProjectIDs() throws SQLException {
		return readIDs("SELECT TASK_ID FROM T_TASK WHERE PROJECT_FK = TASK_ID");
	}

	public Set<Long> loadAllResourceIDs() throws SQLException {
		return readIDs("SELECT RES_ID FROM T_RES");
	}

	public int getProjectCount() throws SQLException {
		return count("SELECT COUNT(*) FROM T_TASK WHERE PROJECT_FK = TASK_ID");
	}

	public int getTaskCount() throws SQLException {
		return count("SELECT COUNT(*) FROM T_TASK WHERE PROJECT_FK <> TASK_ID");
	}

	/** ID des Projekts mit der externen ID, -1 ohne Treffer */
	public long getProjectForExternalID(String pstrExtID) throws Exception {
		Set<Long> loIDs = readIDs("SELECT TASK_ID FROM T_TASK WHERE PROJECT_FK = TASK_ID AND EXTERNAL_ID = ?", pstrExtID);
		return loIDs.isEmpty() ? -1 : loIDs.iterator().next();
	}

	/** Kurznamen der Ressourcen, die den Kalender verwenden */
	public String[] checkCalendarUsage(long plCalID) throws SQLException {
		List<String> loNames = new ArrayList<>();
		try (ResultSet loRS = query("SELECT SHORT_NAME FROM T_RES WHERE CALENDAR_FK = ? ORDER BY SHORT_NAME", plCalID)) {
			while (loRS.next()) {
				loNames.add(loRS.getString(1));
			}
		}
		return loNames.toArray(new String[0]);
	}

	/** hoechste Version in T_VERSION (MAJOR, MINOR, PATCHLEVEL), 0.0.0 ohne Eintrag */
	public OCVersion getDBVersion() throws Exception {
		OCVersion loMax = new OCVersion(0, 0, 0);
		int[] loBest = { 0, 0, 0 };
		try (ResultSet loRS = query("SELECT MAJOR, MINOR, PATCHLEVEL FROM T_VERSION")) {
			while (loRS.next()) {
				int[] loV = { loRS.getInt(1), loRS.getInt(2), loRS.getInt(3) };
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
		update("DELETE FROM T_CAP2 WHERE RES_FK = ?", plResID);
	}

	public void deleteCapacityByResourceID(long plResID) throws Exception {
		deleteCapacity(plResID);
	}

	public void updateCapacity(long plCapID, long plMillis, String pstrChangeReason) throws Exception {
		throw notImplemented("updateCapacity");
	}

	/** Kapazitaet aus der aktuellen Zeile; die Spaltenfolge liefert die Kapazitaetsabfrage */
	protected PO2Capacity getCapacity(ResultSet poRS) throws Exception {
		throw notImplemented("getCapacity");
	}

	public Map<Long, Map<Long, PO2CapacityChangeDay>> readCapacityChanges() throws Exception {
		throw notImplemented("readCapacityChanges");
	}

	public void wirteCapacityChanges(Collection<PO2CapacityChangeDay> poChanges) throws Exception {
		throw notImplemented("wirteCapacityChanges");
	}

	// ------------------------------------------------------------------ overviews (views)

	protected String getOVERVIEWInsertFieldList() {
		return "SHORT_NAME, USER_FK, ACCESS, PERIOD_TYPE, TIME_UNIT, FIRST_TIME, PARTIAL_VIEW, POSITION_DIVIDER, HEIGHT, VIEW_CLASS, VIEW_TYPE, RES_AGGREGATION, RES_HEIGHT, PLANNINGTABLE, OVERVIEW_ID,  CREATEDON, CREATEDBY, UPDATEDON, UPDATEDBY, PROGRESSVISIBLE, RES_TYPE , LONG_NAME, USER_COMMENT, EXTERNAL_ID , EXT_TIMESTAMP,  BURDONVIEW_LABEL_TYPE, BURDONVIEW_SHOW_RELATIONS, FILTER_FK, FRAME_LABEL_TYPE, PROJECT_SELECT_SQL, SHOW_ANNOTATION, SHOW_GRID_LINES, SHOW_LOAD_STATUS, SHOW_PLANNING_DATA, SHOW_ACTUAL_DATA, RES_VIEW_MODE_TYPE, FILTER_CONFIGURATION, SHOW_TIME_BOUNDS, PT_TASK_OVERLAY ";
	}

	protected String getOVERVIEWUpdateFieldList() {
		return "SHORT_NAME = %s, USER_FK = %s, ACCESS = %s, PERIOD_TYPE = %s, TIME_UNIT = %s, FIRST_TIME = %s, PARTIAL_VIEW = %s, POSITION_DIVIDER = %s, HEIGHT = %s, VIEW_CLASS = %s, VIEW_TYPE = %s, RES_AGGREGATION = %s, RES_HEIGHT = %s, PLANNINGTABLE = %s, UPDATEDON = %s, UPDATEDBY = %s, PROGRESSVISIBLE = %s, RES_TYPE = %s, LONG_NAME = %s, USER_COMMENT = %s, EXTERNAL_ID = %s, EXT_TIMESTAMP = %s,  BURDONVIEW_LABEL_TYPE = %s, BURDONVIEW_SHOW_RELATIONS=%s, FILTER_FK=%s, FRAME_LABEL_TYPE = %s, PROJECT_SELECT_SQL = %s,SHOW_ANNOTATION = %s, SHOW_GRID_LINES = %s, SHOW_LOAD_STATUS = %s, SHOW_PLANNING_DATA = %s, SHOW_ACTUAL_DATA = %s, RES_VIEW_MODE_TYPE = %s, FILTER_CONFIGURATION = %s, SHOW_TIME_BOUNDS = %s, PT_TASK_OVERLAY = %s ";
	}

	public long writeMultiProject(long plUserID, POViewShortInfo poSheetInfo, boolean pbDeleteViewInfos) {
		throw notImplemented("writeMultiProject");
	}

	public POViewShortInfo readProjektView(long plProjectID) throws Exception {
		throw notImplemented("readProjektView");
	}

	/** Ressource plResID mit der Position piSortNo in der Sicht plViewID (T_OVERVIEW_RES) */
	public void writeViewRes(long plResID, long plViewID, int piSortNo) throws Exception {
		if (0 == update("UPDATE T_OVERVIEW_RES SET SEQUENCE = ?, UPDATEDON = ? WHERE OVERVIEW_FK = ? AND RES_FK = ?", (long) piSortNo, getTimeStamp(), plViewID,
				plResID)) {
			update("INSERT INTO T_OVERVIEW_RES (OVERVIEW_RES_ID, OVERVIEW_FK, RES_FK, SEQUENCE, NODE_OPEN, CREATEDON) VALUES (?, ?, ?, ?, ?, ?)",
					getIDForTable("T_OVERVIEW_RES"), plViewID, plResID, (long) piSortNo, 0L, getTimeStamp());
		}
	}

	public Vector getProjectOverview(long plProjectID) {
		throw notImplemented("getProjectOverview");
	}

	public Vector getAllProjectOverviews() throws Exception {
		throw notImplemented("getAllProjectOverviews");
	}

	@Override
	public POViewShortInfo readMultiProject(long plObjektID) throws Exception {
		throw notImplemented("readMultiProject");
	}

	// ------------------------------------------------------------------ projects, tasks, relations

	/**
	 * Kurzinfos der Projekte (Zeilen von T_TASK mit PROJECT_FK = TASK_ID, Alias v1, Verantwortlicher aus
	 * T_USER), eingeschraenkt durch die Bedingung des Aufrufers.
	 */
	public Vector readProjectList(long plSessionID, String pstrSQLWhere) throws Exception {
		return readProjectInfos(null == pstrSQLWhere || pstrSQLWhere.trim().length() == 0 ? null : pstrSQLWhere);
	}

	private Vector<JPOProjectShortInfo> readProjectInfos(String pstrWhere, Object... poParams) throws SQLException {
		Vector<JPOProjectShortInfo> loRet = new Vector<>();
		String lstrSQL = "SELECT v1.TASK_ID, v1.SHORT_NAME, v1.LONG_NAME, v1.ID_NO, v1.CONTROL_STATUS, v1.TASK_TYPE, v1.DATESTART_TARGET, v1.DATEEND_TARGET,"
				+ " v1.PRIORITY, v1.TEMPLATE, v1.RECORD_NR, v1.ADMIN_STATUS, T_USER.SHORT_NAME AS RESP_NAME"
				+ " FROM T_TASK v1 LEFT OUTER JOIN T_USER ON T_USER.USER_ID = v1.RESPONSIBLE_FK WHERE v1.PROJECT_FK = v1.TASK_ID"
				+ (null == pstrWhere ? "" : " AND (" + pstrWhere + ")") + " ORDER BY v1.SHORT_NAME";
		try (ResultSet loRS = query(lstrSQL, poParams)) {
			while (loRS.next()) {
				JPOProjectShortInfo loInfo = new JPOProjectShortInfo();
				loInfo.mDpiid = loRS.getLong("TASK_ID");
				loInfo.mName = loRS.getString("SHORT_NAME");
				loInfo.mStichwort = loRS.getString("SHORT_NAME");
				loInfo.mProjektNr = String.valueOf(loInfo.mDpiid);
				loInfo.mstrIDNO = loRS.getString("ID_NO");
				loInfo.mStatus = loRS.getString("CONTROL_STATUS");
				loInfo.mVorgArt = loRS.getString("TASK_TYPE");
				loInfo.moStartTarget = getTimeStampAsDate(loRS.getTimestamp("DATESTART_TARGET"));
				loInfo.moEndTarget = getTimeStampAsDate(loRS.getTimestamp("DATEEND_TARGET"));
				loInfo.mPrio = loRS.getInt("PRIORITY");
				loInfo.mbTemplate = loRS.getBoolean("TEMPLATE");
				loInfo.mRecordNumber = loRS.getLong("RECORD_NR");
				loInfo.mlAdminStatus = loRS.getLong("ADMIN_STATUS");
				loInfo.mVerantwort = loRS.getString("RESP_NAME");
				loRet.add(loInfo);
			}
		}
		return loRet;
	}

	public Vector leseVorgaengerBeziehungen(long plSessionID, PDProcessTypeID poProcID, JPOInterface poFactory) throws SQLException {
		throw notImplemented("leseVorgaengerBeziehungen");
	}

	public POProjectAdapter loadProjectComplete(long plProjectID, POProjectAdapter poProject) throws Exception {
		throw notImplemented("loadProjectComplete");
	}

	public void getProject0(long plSessionID, int piProjectID, POProjectAdapter poProject) throws Exception {
		throw notImplemented("getProject0");
	}

	public void reloadProcess(POProcessAdapter poProcess, long plID) throws Exception {
		throw notImplemented("reloadProcess");
	}

	public Vector readProcessForResource(long plSessionID, long plStart, long plEnd, long plResID) throws Exception {
		throw notImplemented("readProcessForResource");
	}

	public Vector readProcess(long plStart, long plEnd) throws Exception {
		throw notImplemented("readProcess");
	}

	public Vector readProjectsForResource(long plStart, long plEnd, long plResID) throws Exception {
		throw notImplemented("readProjectsForResource");
	}

	/**
	 * IDs der Projekte mit Vorgaengen, die zwischen den Tagen plStart und plEnd (Tage seit 1970) geplant
	 * sind und eine der Ressourcen belegen; ohne Ressourcenliste alle.
	 */
	public Vector<Long> readProjectsInRange(long plStart, long plEnd, List<Long> poResourcesInView) throws Exception {
		List<Object> loParams = new ArrayList<>();
		loParams.add(new java.sql.Timestamp((plEnd + 1) * MILLISECONDS_PER_DAY));
		loParams.add(new java.sql.Timestamp(plStart * MILLISECONDS_PER_DAY));
		StringBuilder loSQL = new StringBuilder("SELECT DISTINCT t.PROJECT_FK FROM T_TASK t WHERE t.DATESTART_PLAN < ? AND t.DATEEND_PLAN >= ?");
		if (null != poResourcesInView && !poResourcesInView.isEmpty()) {
			loSQL.append(" AND t.TASK_ID IN (SELECT r.TASK_FK FROM T_TASK_RES r WHERE r.RES_FK IN (");
			for (int i = 0; i < poResourcesInView.size(); i++) {
				loSQL.append(i > 0 ? ", ?" : "?");
				loParams.add(poResourcesInView.get(i));
			}
			loSQL.append("))");
		}
		return new Vector<>(readIDs(loSQL.toString(), loParams.toArray()));
	}

	public Vector readJPOProcessesForResource(long plResID, long plSessionID) throws SQLException {
		throw notImplemented("readJPOProcessesForResource");
	}

	/** Kurzinfo des Projekts, zu dem der Vorgang gehoert; null fuer einen unbekannten Vorgang */
	public JPOProjectShortInfo readProjectForTask(long plTaskID) throws Exception {
		Vector<JPOProjectShortInfo> loInfos = readProjectInfos("v1.TASK_ID IN (SELECT t.PROJECT_FK FROM T_TASK t WHERE t.TASK_ID = ?)", plTaskID);
		return loInfos.isEmpty() ? null : loInfos.get(0);
	}

	public Map<Long, HashSet<PO2BurdonElement>> readBurdons(long plDaySince1970, long plNumDays) throws Exception {
		throw notImplemented("readBurdons");
	}

	public void writeProjectExtensions(JPOInterfaceProject poProject) throws Exception {
		throw notImplemented("writeProjectExtensions");
	}

	/**
	 * Loescht das Projekt mit seinen Vorgaengen, deren Beziehungen, Ressourcenzuordnungen, Belastungen
	 * und ToDos in einer Transaktion.
	 */
	public void deleteProjectComplete(POProjectAdapter poProject) throws Exception {
		long llID = poProject.getID();
		String lstrTasks = "SELECT TASK_ID FROM T_TASK WHERE PROJECT_FK = ?";
		boolean lbOwnTransaction = !isInTransaction();
		if (lbOwnTransaction) openTransaction();
		try {
			Set<Long> loTaskIDs = readIDs(lstrTasks, llID);
			update("DELETE FROM T_BURDON WHERE TASK_RES_FK IN (SELECT TASK_RES_ID FROM T_TASK_RES WHERE TASK_FK IN (" + lstrTasks + "))", llID);
			update("DELETE FROM T_TASK_RES WHERE TASK_FK IN (" + lstrTasks + ")", llID);
			update("DELETE FROM T_TASK_LINK WHERE FROM_TASK_FK IN (" + lstrTasks + ") OR TO_TASK_FK IN (" + lstrTasks + ")", llID, llID);
			moToDoDelegate.deleteToDos(loTaskIDs.toArray());
			moCBDelegate.deleteCharacteristicBarForProject(llID);
			update("DELETE FROM T_TASK WHERE PROJECT_FK = ?", llID);
			if (lbOwnTransaction) commit();
		} catch (Exception ex) {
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
		try (ResultSet loRS = query("SELECT DISTINCT SHORT_NAME FROM T_TASK WHERE PROJECT_FK <> TASK_ID AND SHORT_NAME LIKE ?", (null == pstrMatch ? "" : pstrMatch) + "%")) {
			while (loRS.next()) {
				if (null != loRS.getString(1)) loRet.add(loRS.getString(1));
			}
		} catch (SQLException ex) {
			LOG.error(ex, ex);
		}
		return loRet;
	}

	public void updateStatus(JPOInterfaceObject poObject, String pstrTable, String pstrIDColumn, int piStatus) throws Exception {
		throw notImplemented("updateStatus");
	}

	/**
	 * Vorhandene Werte einer Spalte (Tabelle und Spalte aus den Konstanten von JPODataInterface,
	 * z.B. T_USER_FREE1_CAT); pstrCondition ist eine optionale weitere Bedingung.
	 */
	public Collection getExistentValues(String pstrTable, String pstrColumn, String pstrCondition) {
		Collection<String> loRet = new TreeSet<>();
		String lstrSQL = "SELECT DISTINCT " + pstrColumn + " FROM " + pstrTable + " WHERE " + pstrColumn + " IS NOT NULL"
				+ (null == pstrCondition ? "" : " AND (" + pstrCondition + ")");
		try (ResultSet loRS = query(lstrSQL)) {
			while (loRS.next()) {
				loRet.add(loRS.getString(1));
			}
		} catch (SQLException ex) {
			LOG.error(ex, ex);
		}
		return loRet;
	}

	public Hashtable readSIUnit() throws SQLException {
		throw notImplemented("readSIUnit");
	}

	// ------------------------------------------------------------------ resources

	/** Ressource mit der ID aus T_RES (in poTarget, wenn gegeben); null fuer eine unbekannte ID */
	public JPOInterfaceResource readResource(int piResID, JPOInterfaceResource poTarget) throws Exception {
		try (ResultSet loRS = query("SELECT * FROM T_RES WHERE RES_ID = ?", (long) piResID)) {
			return loRS.next() ? buildResource(loRS, poTarget) : null;
		}
	}

	/** alle Ressourcen (RESOURCE_CLASS 0 PO2Resource, 1 PO2ResourceRole) nach ID, sortiert */
	public Map readAllResources() throws SQLException {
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
		return readResource((int) poResource.getID(), poResource);
	}

	/** Ressource aus der aktuellen Zeile von T_RES */
	protected JPOInterfaceResource buildResource(ResultSet poRS, JPOInterfaceResource poTarget) throws SQLException {
		JPOInterfaceResource loRes = poTarget;
		if (null == loRes) {
			loRes = "1".equals(trim(poRS.getString("RESOURCE_CLASS"))) ? new PO2ResourceRole() : new PO2Resource();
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
		loRes.setNew(false);
		return loRes;
	}

	private static java.util.Date time(ResultSet poRS, String pstrColumn) throws SQLException {
		return getTimeStampAsDate(poRS.getTimestamp(pstrColumn));
	}

	public void writeResource(PO2Resource poResource, String pstrName) throws Exception {
		throw notImplemented("writeResource");
	}

	public void wirteResourceRole(PO2ResourceRole poRole, String pstrName) throws Exception {
		throw notImplemented("wirteResourceRole");
	}

	public void deleteResource(JPOInterfaceResource poResource) throws Exception {
		update("DELETE FROM T_RES WHERE RES_ID = ?", poResource.getID());
	}

	public String readResponsibleName(int piRespID) {
		try (ResultSet loRS = query("SELECT SHORT_NAME FROM T_USER WHERE USER_ID = ?", (long) piRespID)) {
			return loRS.next() ? loRS.getString(1) : null;
		} catch (SQLException ex) {
			LOG.error(ex, ex);
			return null;
		}
	}

	// ------------------------------------------------------------------ IPOProgramDataFunctions

	@Override
	public List<POTIData> readTIData(long plTaskID) throws SQLException {
		throw notImplemented("readTIData");
	}

	@Override
	public void writeTIData(List<POTIData> poTIDataList, long plTemplateID) throws Exception {
		throw notImplemented("writeTIData");
	}

	@Override
	public void writeProcessResource(long plProjektID, PCCProcessResource ppcc) throws Exception {
		throw notImplemented("writeProcessResource");
	}

	@Override
	public void deleteProcessResource(long plProjektID, PCCProcessResource ppcc) throws Exception {
		update("DELETE FROM T_BURDON WHERE TASK_RES_FK = ?", ppcc.getID());
		update("DELETE FROM T_TASK_RES WHERE TASK_RES_ID = ?", ppcc.getID());
	}

	@Override
	public void deleteProcessResources(long plProjektID, PDProcessTypeID poProcessTypeID) throws Exception {
		long llTask = Long.parseLong(poProcessTypeID.getID());
		update("DELETE FROM T_BURDON WHERE TASK_RES_FK IN (SELECT TASK_RES_ID FROM T_TASK_RES WHERE TASK_FK = ?)", llTask);
		update("DELETE FROM T_TASK_RES WHERE TASK_FK = ?", llTask);
	}

	@Override
	public JPOInterfaceProcess leseProcessO(long plProjektID, PDProcessTypeID poProcessTypeID) throws Exception {
		throw notImplemented("leseProcessO");
	}

	@Override
	public Hashtable leseProcessResourcesH(long plProjektID, PDProcessTypeID poProcessTypeID) throws Exception {
		throw notImplemented("leseProcessResourcesH");
	}

	@Override
	public String reserveProcessID() throws Exception {
		return String.valueOf(getIDForTable("T_TASK"));
	}

	@Override
	public void existsProcess(long plProjektID, PDProcessTypeID poProcessTypeID) throws Exception {
		throw notImplemented("existsProcess");
	}

	@Override
	public void writeProcess(long plProjektID, JPOInterfaceProcess ppro) throws Exception {
		throw notImplemented("writeProcess");
	}

	/** alle Beziehungen des Vorgangs (als Vorgaenger und als Nachfolger) */
	@Override
	public void deleteProcessLinks(long plProjektID, PDProcessTypeID poPDProcessTypeId) throws Exception {
		long llTask = Long.parseLong(poPDProcessTypeId.getID());
		update("DELETE FROM T_TASK_LINK WHERE FROM_TASK_FK = ? OR TO_TASK_FK = ?", llTask, llTask);
	}

	/** die Beziehungen zu den Vorgaengern des Vorgangs */
	@Override
	public void deleteProcessPredRelations(long plProjektID, JPOGanttProcess loProcessA) throws Exception {
		update("DELETE FROM T_TASK_LINK WHERE TO_TASK_FK = ?", loProcessA.getID());
	}

	@Override
	public void writeProcessLinks(long plProjektID, Vector poLinksV) throws Exception {
		throw notImplemented("writeProcessLinks");
	}

	@Override
	public void createProcess(long plProjektID, JPOInterfaceProcess ppro) throws Exception {
		throw notImplemented("createProcess");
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
		update("DELETE FROM T_BURDON WHERE TASK_RES_FK IN (SELECT TASK_RES_ID FROM T_TASK_RES WHERE TASK_FK = ?)", Long.parseLong(poPDProcessTypeId.getID()));
	}

	@Override
	public void writeBurdon(long plProjektID, List<JPOInterfaceBurdonElement> poBurdonsV) throws Exception {
		throw notImplemented("writeBurdon");
	}

	@Override
	public List<POResourceShortInfo> readResourceList(long plProjektID) throws Exception {
		throw notImplemented("readResourceList");
	}

	@Override
	public Hashtable readResourceNames(long plProjektId) throws Exception {
		Hashtable<Long, String> loRet = new Hashtable<>();
		try (ResultSet loRS = query("SELECT RES_ID, SHORT_NAME FROM T_RES")) {
			while (loRS.next()) {
				if (null != loRS.getString(2)) loRet.put(loRS.getLong(1), loRS.getString(2));
			}
		}
		return loRet;
	}

	@Override
	public JPOInterfaceResource getResourceO(long plProjektId, int plRessourcenNr) throws Exception {
		return readResource(plRessourcenNr, null);
	}

	@Override
	public void readResourceStructure(long plProjektID, Vector poResourcesV, Vector poResStructV) throws Exception {
		throw notImplemented("readResourceStructure");
	}

	@Override
	public Vector leseProjektProzesse(long plProjektID, PDProcessTypeID poPDTPParentProcessID) throws Exception {
		throw notImplemented("leseProjektProzesse");
	}

	/** IDs der Ressourcen direkt unter plResourceID */
	@Override
	public Vector readSubResourceIDs(long plProjektID, long plResourceID) throws Exception {
		return new Vector<>(readIDs("SELECT RES_ID FROM T_RES WHERE PARENT_FK = ?", plResourceID));
	}

	@Override
	public JPOInterfaceProject getProjectO(long plProjektId, int piProjektnr) throws Exception {
		throw notImplemented("getProjectO");
	}

	@Override
	public Hashtable getAllSettings(long plProjektId) throws Exception {
		throw notImplemented("getAllSettings");
	}

	@Override
	public Vector getProcessPredecessorsV(long plProjektId, PDProcessTypeID poProcessTypeID) throws Exception {
		throw notImplemented("getProcessPredecessorsV");
	}

	@Override
	public Vector readBurdons(long plProjektId, long puProjekt_prozess_id, String pstrType, long puJahr) throws Exception {
		throw notImplemented("readBurdons");
	}

	@Override
	public Map readResponsibleMap() throws Exception {
		Map<Long, String> loRet = new HashMap<>();
		try (ResultSet loRS = query("SELECT USER_ID, SHORT_NAME FROM T_USER WHERE USER_CLASS = 'U'")) {
			while (loRS.next()) {
				loRet.put(loRS.getLong(1), loRS.getString(2));
			}
		}
		return loRet;
	}

	@Override
	public boolean isDateValid(long plProjektId, long plDatum) throws Exception {
		throw notImplemented("isDateValid");
	}
}
