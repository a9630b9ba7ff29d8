/*
 * Reads and writes access rights for tasks, resources, views and objects, plus roles and their GUI
 * constraints, using SQL built as strings and run on Statements from the database delegate.
 * Single-object and Collection calls to readPermission funnel into the Map overload. That overload
 * keys each IPOPermission by its ID and queries the entity table that getTableForEntity picks. It
 * attaches each row built by getPermission to its owner and then lets every owner evaluate its
 * permissions. writePermission replaces an owner's rows: it deletes them and inserts one row per
 * non-generated permission under freshly reserved IDs. The role methods read roles with their
 * T_ROLE_GUI constraints, insert or update T_ROLE, rewrite constraints, and delete roles that no
 * user references.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPOGroupPermission;
import de.eltevio.planout.common.dataObject.IPOPermission;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponent;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POGroupPermission;
import de.eltevio.planout.common.dataObject.POPermissionHolder;
import de.eltevio.planout.common.dataObject.PORole;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.dataObject.POUser;
import de.eltevio.planout.common.language.JPOMessages;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

public class PODBPermission extends PODBDelegate {

	/**
	 * Logger for this class; readPermission logs every permission row it builds at debug level.
	 */
	private static Category LOG = OCLogCategory.getInstance(PODBPermission.class);

	/**
	 * The methods below get statements through getDatabase() and get IDs and SQL literals through
	 * mDatabase, both inherited from PODBDelegate.
	 */
	public PODBPermission(PODBNativeCommon pDatabase) {
		super(pDatabase);
	}

	/**
	 * Wraps one permission in a map keyed by its ID so it takes the batch path; null returns
	 * without touching the database.
	 */
	public void readPermission(IPOPermission poPermission, Statement poStmt) throws SQLException {
		if (poPermission == null) return;

		Hashtable t = new Hashtable();
		t.put(poPermission.getID(), poPermission);
		readPermission(t, poStmt);
	}

	/**
	 * Keys each element by getID() before delegating, so elements with equal IDs collapse and only
	 * the last one receives rows; every element must be an IPOPermission or the cast fails.
	 */
	public void readPermission(Collection poPermissions, Statement poStmt) throws SQLException {
		if (poPermissions == null || poPermissions.size() == 0) return;
		Iterator it = poPermissions.iterator();
		Hashtable t = new Hashtable();

		while (it.hasNext()) {
			IPOPermission p = (IPOPermission) it.next();
			t.put(p.getID(), p);
		}
		readPermission(t, poStmt);
	}

	/**
	 * All map values must be IPOPermission objects of one entity type, because the table is chosen
	 * from the first value alone, and the keys must match the FK values stored in that table. When
	 * poStmt is null a statement is created here and closed at the end; a statement passed in is
	 * left open for the caller.
	 */
	public void readPermission(Map poPermissions, Statement poStmt) throws SQLException {
		if (poPermissions == null || poPermissions.size() == 0) return;

		boolean lbCloseStmt = false;
		if (poStmt == null) {
			poStmt = getDatabase().createNewStatement();
			lbCloseStmt = true;
		}

		String lstrTable[] = getTableForEntity((IPOPermission)poPermissions.values().iterator().next());
		// One SELECT runs per fragment returned by buildINStmt, all on the same statement, and
		// each result set is closed before the next query.
		List<String> lstrINSQLs = buildINStmt(poPermissions);
		for (String lstrSQLIN : lstrINSQLs) {
			String lstrSQL = "SELECT * FROM " + lstrTable[0] + " WHERE " + lstrTable[2] + " IN (" + lstrSQLIN + ")";
			ResultSet loRS = poStmt.executeQuery(lstrSQL);
			while (loRS.next()) {
				// Each row becomes a group permission; the FK read from the row is the map key
				// that finds the owning object, which receives the permission.
				IPOGroupPermission lPermission = getPermission(loRS, lstrTable[1], lstrTable[2]);
				LOG.debug(lPermission);
				((IPOPermission)poPermissions.get(lPermission.getFK())).addPermission(lPermission);
			}
			loRS.close();
		}
		// Evaluation runs only after every fragment has been read, so each owner, including one
		// with no rows, sees its complete set.
		Iterator it = poPermissions.values().iterator();
		while (it.hasNext()) {
			((IPOPermission) it.next()).evaluatePermissions();
		}
		if (lbCloseStmt) poStmt.close();
	}

	/**
	 * The ID and FK column names differ per entity table, while USER_FK and the three PERM_ flags
	 * are common to all four tables; the user column is stored as the group ID.
	 */
	protected IPOGroupPermission getPermission(ResultSet poRS, String pstrIDCol, String pstrFKCol) throws SQLException {
		IPOGroupPermission lPermission = new POGroupPermission();
		lPermission.setID(poRS.getInt(pstrIDCol));
		lPermission.setGroupID(poRS.getLong("USER_FK"));
		lPermission.setFK(poRS.getLong(pstrFKCol));
		lPermission.setReadable(poRS.getBoolean("PERM_READ"));
		lPermission.setWriteable(poRS.getBoolean("PERM_WRITE"));
		lPermission.setDeleteable(poRS.getBoolean("PERM_DELETE"));
		return lPermission;
	}

	/**
	 * Null is rejected with IllegalArgumentException; a statement created here is closed on every
	 * return path, as in readPermission.
	 */
	protected void writePermission(IPOPermission poPermission, Statement poStmt) throws SQLException {
		if (poPermission == null) throw new IllegalArgumentException();

		boolean lbCloseStmt = false;
		if (poStmt == null) {
			poStmt = getDatabase().createNewStatement();
			lbCloseStmt = true;
		}

		String lstrTable[] = getTableForEntity(poPermission);

		// All existing rows of this owner are deleted first, so the write is a full replacement
		// and an owner without holders ends up with no rows.
		String lstrSQL = "DELETE FROM " + lstrTable[0] + " WHERE " + lstrTable[2] + " = " + poPermission.getID();
		poStmt.executeUpdate(lstrSQL);

		if (poPermission.getPermissions() == null || poPermission.getPermissions().size() == 0) {
			if (lbCloseStmt) poStmt.close();
			return;
		}

		// The ID count is the number of non-generated single permissions over all holders, so
		// every insert gets its own ID.
		int liNeeded = 0;
		Iterator loCountIt = poPermission.getPermissions().values().iterator();
		while (loCountIt.hasNext()) {
			Iterator loCountPermIter = ((POPermissionHolder) loCountIt.next()).getPermissions().iterator();
			while (loCountPermIter.hasNext()) {
				if (!((IPOGroupPermission) loCountPermIter.next()).isAutoGenerated()) liNeeded++;
			}
		}
		if (liNeeded == 0) {
			if (lbCloseStmt) poStmt.close();
			return;
		}

		long[] loIDS = null;
		try {
			// All IDs are fetched in one call; any failure is rethrown as an SQLException carrying
			// only the message.
			loIDS = mDatabase.getIDForTable(lstrTable[0],liNeeded);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
		int liCount = 0;

		Iterator it = poPermission.getPermissions().values().iterator();
		while (it.hasNext()) {

			POPermissionHolder lPermissionHolder = (POPermissionHolder) it.next();
			Iterator loPermIter = lPermissionHolder.getPermissions().iterator();

			while (loPermIter.hasNext()) {
				IPOGroupPermission lPermission = (IPOGroupPermission) loPermIter.next();

				if (lPermission.isAutoGenerated()) continue;

				// The FK is also set on the in-memory permission, so the object matches the row
				// written for it.
				lPermission.setFK(poPermission.getID());

				// Column order is the entity's ID column, USER_FK, the entity's FK column, then
				// the read, write and delete flags, each value turned into an SQL literal by
				// convertToSQLString.
				lstrSQL = Printf.format("INSERT INTO " + lstrTable[0] + " (" + lstrTable[1] + ", USER_FK, " + lstrTable[2]
				                                                          + ", PERM_READ, PERM_WRITE, PERM_DELETE) VALUES (%s,%s,%s,%s,%s,%s)",
				                                                          new String[] { mDatabase.convertToSQLString(loIDS[liCount++]),
				                                                                         mDatabase.convertToSQLString(lPermission.getGroupID()),
				                                                                         mDatabase.convertToSQLString(lPermission.getFK()),
				                                                                         mDatabase.convertToSQLString(lPermission.isReadable()),
				                                                                         mDatabase.convertToSQLString(lPermission.isWriteable()),
				                                                                         mDatabase.convertToSQLString(lPermission.isDeleteable()) });

				poStmt.executeUpdate(lstrSQL);
			}
		}
		if (lbCloseStmt) poStmt.close();
	}

	/**
	 * Read the role-object for specified user from dataabse.
	 */
	public void readRoleForUser(POUser pUser) throws SQLException {
		// Only a POSingleUser carries a role FK; other POUser types are left unchanged.
		if (!(pUser instanceof POSingleUser)) return;

		POSingleUser lUser = (POSingleUser) pUser;
		String lstrSQL = "SELECT * FROM T_ROLE WHERE ROLE_ID = " + lUser.getRoleFK();

		Statement loStmt = getDatabase().createNewStatement();
		ResultSet loRS = loStmt.executeQuery(lstrSQL);
		// getRole moves the cursor itself and returns null when no T_ROLE row matches;
		// readRoleConstraintsForRole returns at once for a null role.
		lUser.setRole(getRole(loRS));

		// Reusing loStmt for the constraint query closes the role result set, since a JDBC
		// statement keeps only one open result set.
		readRoleConstraintsForRole(lUser.getRole(), loStmt);
		loStmt.close();
		loRS.close();

	}

	/**
	 * fetch a role from database
	 * 
	 * @param poRS the Database Record
	 * @return the role
	 * @throws SQLException
	 */
	protected IPORole getRole(ResultSet poRS) throws SQLException {
		// Only the first row is read; with no row the result is null.
		IPORole lRole = null;

		if (poRS.next()) {
			lRole = new PORole();
			lRole.setRoleID(poRS.getLong("ROLE_ID"));
			lRole.setShortName(poRS.getString("SHORT_NAME"));
			lRole.setLongName(poRS.getString("LONG_NAME"));
			lRole.setUserComment(mDatabase.getLongTextValue(poRS.getObject("USER_COMMENT")));
			mDatabase.readCommonDataPropsUpdate(lRole, poRS);
		}
		return lRole;
	}

	/**
	 * read the call the constraints associated with specified role.
	 */
	protected void readRoleConstraintsForRole(IPORole pRole, Statement poStmt) throws SQLException {
		if (pRole == null) return;

		boolean lbCloseStmt = false;
		if (poStmt == null) {
			poStmt = getDatabase().createNewStatement();
			lbCloseStmt = true;
		}

		// Joining T_GUI lets each constraint be keyed by the component's GUID text rather than its
		// numeric GUI_FK.
		String lstrSQL = "SELECT T_ROLE_GUI.*, T_GUI.GUID FROM T_ROLE_GUI, T_GUI WHERE T_ROLE_GUI.ROLE_FK = " + pRole.getRoleID()
		+ " AND T_ROLE_GUI.GUI_FK = T_GUI.GUI_ID";
		ResultSet loRS = poStmt.executeQuery(lstrSQL);

		while (loRS.next()) {
			String key = mDatabase.getLongTextValue(loRS.getObject("GUID"));
			POGUIComponentProperties lConstraint = getRoleConstraint(loRS);
			pRole.addRoleConstraint(key, lConstraint);
		}
		loRS.close();

		if (lbCloseStmt) poStmt.close();
	}

	protected void writeRoleConstraintsForRole(IPORole poRole) throws SQLException {
		if (poRole == null) throw new IllegalArgumentException();
		// Every constraint row of the role is deleted before setRoleConstraint inserts the entries
		// held by the role, so the stored set follows getRoleGUIDs().
		String lstrSQL = "DELETE FROM T_ROLE_GUI WHERE ROLE_FK = " + poRole.getRoleID();
		Statement loStmt = getDatabase().createNewStatement();
		loStmt.executeUpdate(lstrSQL);

		Hashtable loTable = poRole.getRoleGUIDs();
		// The inserts run on a separate statement that setRoleConstraint creates and closes
		// itself.
		setRoleConstraint(loTable);
		lstrSQL = Printf.format("UPDATE T_ROLE SET UPDATEDON = '%s' UPDATEDBY = '%s' WHERE ROLE_ID = %s)", new String[] {});
		loStmt.close();
	}

	protected void removeRole(PORole poRole) throws SQLException {
		if (poRole == null) throw new IllegalArgumentException();

		Statement loStmt = getDatabase().createNewStatement();

		// rolle darf nicht mehr verwendeten Benutzern zugeordnet sein
		ResultSet loRS = loStmt.executeQuery("SELECT * FROM T_USER WHERE ROLE_FK =" + poRole.getRoleID());
		// If any T_USER row still references the role, the localized message is thrown as an
		// SQLException before anything is deleted.
		if (loRS.next()) {
			throw new SQLException(JPOMessages.getString("p_com_DBperm_RolleWirdVerwendet")); //$NON-NLS-1$
		}

		String lstrSQLRoleGui = "DELETE FROM T_ROLE_GUI WHERE ROLE_FK =" + poRole.getRoleID();
		String lstrSQLRole = "DELETE FROM T_ROLE WHERE ROLE_ID = " + poRole.getRoleID();
		// The T_ROLE_GUI rows are removed before the T_ROLE row, so no constraint row is left
		// pointing at a deleted role.
		loStmt.executeUpdate(lstrSQLRoleGui);
		loStmt.executeUpdate(lstrSQLRole);

		loStmt.close();
		loRS.close();
	}

	/**
	 * set the constraint for the next role
	 * @param poTable Table with the ID and the GUI_Properties
	 * @throws SQLException
	 */
	protected void setRoleConstraint(Hashtable poTable) throws SQLException {
		try {
			Statement loStmt = getDatabase().createNewStatement();
			// One ID is reserved per table entry, and liCount walks the reserved array in step
			// with the key enumeration; any exception, including one from getIDForTable, is
			// rethrown as an SQLException with only its message.
			long[] loIDS = mDatabase.getIDForTable("T_ROLE_GUI",poTable.values().size());
			int liCount = 0;

			Enumeration loEnum = poTable.keys();
			while (loEnum.hasMoreElements()) {
				POGUIComponentProperties poProper = (POGUIComponentProperties) poTable.get(loEnum.nextElement());
				// Each row takes ROLE_FK and GUI_FK from the properties object itself, not from
				// any role passed in.
				String lstrSQL = Printf
				.format(
						"INSERT INTO T_ROLE_GUI  (ROLE_GUI_ID , ROLE_FK , GUI_FK , VISIBLE , ENABLED) VALUES (" + "%s,%s,%s,%s,%s)", new String[] {
								mDatabase.convertToSQLString(loIDS[liCount]),
								mDatabase.convertToSQLString(poProper.getRoleFK()),
								mDatabase.convertToSQLString(poProper.getGuiFK()),
								mDatabase.convertToSQLString(poProper.isVisible()),
								mDatabase.convertToSQLString(poProper.isEnabled()) });
				loStmt.executeUpdate(lstrSQL);
				liCount++;
			}
			loStmt.close();
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * read the constraint for the next role
	 * @param poRS
	 * @return
	 * @throws SQLException
	 */
	protected POGUIComponentProperties getRoleConstraint(ResultSet poRS) throws SQLException {
		// The column names match the T_ROLE_GUI columns written by setRoleConstraint.
		POGUIComponentProperties lConstraint = new POGUIComponentProperties();

		lConstraint.setRoleGuiID(poRS.getLong("ROLE_GUI_ID"));
		lConstraint.setRoleFK(poRS.getLong("ROLE_FK"));
		lConstraint.setGuiFK(poRS.getLong("GUI_FK"));
		lConstraint.setVisible(poRS.getBoolean("VISIBLE"));
		lConstraint.setEnabled(poRS.getBoolean("ENABLED"));
		return lConstraint;
	}

	/**
	 * A new role gets an ID from getIDForTable and is inserted with ACTIVE = 1 and identical
	 * created and updated user and time. That ID is stored in the role before its constraints are
	 * rewritten, because the T_ROLE_GUI delete selects by role ID. An existing role is updated by
	 * ROLE_ID. In both cases the role's audit properties are set afterwards and the role ID is
	 * returned.
	 */
	protected long writeRoleToDB(PORole poRole) throws Exception {
		Statement loStmt = getDatabase().createNewStatement();
		// One timestamp serves both the SQL and the properties set on the role afterwards.
		Date loTime = new Date(System.currentTimeMillis());

		if (poRole.isNew()) {
			long llid = mDatabase.getIDForTable("T_ROLE");

			String lstrSQL = Printf
			.format(
					"INSERT INTO T_ROLE (ROLE_ID, SHORT_NAME, LONG_NAME, USER_COMMENT, ACTIVE, CREATEDBY, CREATEDON, UPDATEDBY, UPDATEDON )"
					+ "VALUES(%s,%s,%s,%s,%s,%s,%s,%s,%s)", new String[] {
							String.valueOf(llid),
							mDatabase.convertToSQLString(poRole.getShortName()),
							mDatabase.convertToSQLString(poRole.getLongName()),
							mDatabase.convertToSQLString(poRole.getUserComment()),
							"1",
							mDatabase.convertToSQLString(JPOInterface.getInstance().getActUserName()),
							mDatabase.convertToSQLString(JPOProgramDB.getDateAsTimestamp(loTime)),
							mDatabase.convertToSQLString(JPOInterface.getInstance().getActUserName()),
							mDatabase.convertToSQLString(JPOProgramDB.getDateAsTimestamp(loTime)) });

			loStmt.executeUpdate(lstrSQL);
			poRole.setRoleID(llid);
			writeRoleConstraintsForRole(poRole);
			poRole.setProperty("CREATEDBY", JPOInterface.getInstance().getActUserName());
			poRole.setProperty("CREATEDON", loTime);
			loStmt.close();
			return llid;

		}
		// The update also forces ACTIVE back to 1 and leaves the CREATED columns untouched.
		String lstrSQL = Printf.format("UPDATE T_ROLE SET"
				+ " SHORT_NAME = %s, LONG_NAME = %s, USER_COMMENT = %s,"
				+ " ACTIVE = %s , UPDATEDBY = %s, UPDATEDON = %s WHERE ROLE_ID" + " = %s",
				new String[] {
						mDatabase.convertToSQLString(poRole.getShortName()),
						mDatabase.convertToSQLString(poRole.getLongName()),
						mDatabase.convertToSQLString(poRole.getUserComment()),
						"1",
						mDatabase.convertToSQLString(JPOInterface.getInstance().getActUserName()),
						mDatabase.convertToSQLString(JPOProgramDB.getDateAsTimestamp(loTime)),
						String.valueOf(poRole.getRoleID()) });

		loStmt.executeUpdate(lstrSQL);
		writeRoleConstraintsForRole(poRole);
		poRole.setProperty("UPDATEDBY", JPOInterface.getInstance().getActUserName());
		poRole.setProperty("UPDATEDON", loTime);
		loStmt.close();
		return poRole.getRoleID();
	}

	/**
	 * @return Vector of all Roles in the DB
	 */
	public Vector getAllRoles() throws SQLException {
		// Each role is built from the same columns as getRole. Constraints are loaded with a null
		// statement, so a fresh statement is created per role while the outer result set is still
		// being read on loStmt.
		Vector loVec = new Vector();
		String lstrSQL = "SELECT * FROM T_ROLE";
		Statement loStmt = getDatabase().createNewStatement();
		ResultSet loRS = loStmt.executeQuery(lstrSQL);
		while (loRS.next()) {
			PORole loRole = new PORole();
			loRole.setRoleID(loRS.getLong("ROLE_ID"));
			loRole.setShortName(loRS.getString("SHORT_NAME"));
			loRole.setLongName(loRS.getString("LONG_NAME"));
			loRole.setUserComment(mDatabase.getLongTextValue(loRS.getObject("USER_COMMENT")));
			mDatabase.readCommonDataPropsUpdate(loRole, loRS);
			readRoleConstraintsForRole(loRole, null);
			loVec.add(loRole);
		}
		loStmt.close();
		loRS.close();
		return loVec;
	}

	/**
	 * GUI_ID becomes the numeric key and GUID the text identifier, which
	 * readRoleConstraintsForRole also uses as the constraint key.
	 */
	public Vector getAllGUIElements() throws SQLException {
		Vector loVec = new Vector();
		String lstrSQL = "SELECT * FROM T_GUI";
		Statement loStmt = getDatabase().createNewStatement();
		ResultSet loRS = loStmt.executeQuery(lstrSQL);
		while (loRS.next()) {
			POGUIComponent loComp = new POGUIComponent();
			loComp.setGUID(loRS.getLong("GUI_ID"));
			loComp.setIdentifier(mDatabase.getLongTextValue(loRS.getObject("GUID")));
			loComp.setShortName(loRS.getString("SHORT_NAME"));
			loComp.setLongName(loRS.getString("LONG_NAME"));
			loComp.setUserComment(mDatabase.getLongTextValue(loRS.getObject("USER_COMMENT")));
			mDatabase.readCommonDataPropsUpdate(loComp, loRS);
			loVec.add(loComp);
		}
		loStmt.close();
		loRS.close();
		return loVec;
	}

	/**
	 * Returns only the components that have a T_ROLE_GUI row for this role, with that row's
	 * VISIBLE and ENABLED flags copied onto each component.
	 */
	public Vector getAllGUIElementsForRole(PORole poRole) throws SQLException {
		Vector loVec = new Vector();
		String lstrSQL = "SELECT T_GUI.*, T_ROLE_GUI.VISIBLE, T_ROLE_GUI.ENABLED FROM T_GUI, T_ROLE_GUI"
			+ " WHERE T_ROLE_GUI.ROLE_FK = " + poRole.getRoleID() + " AND T_GUI.GUI_ID = T_ROLE_GUI.GUI_FK";
		Statement loStmt = getDatabase().createNewStatement();
		ResultSet loRS = loStmt.executeQuery(lstrSQL);
		while (loRS.next()) {
			POGUIComponent loComp = new POGUIComponent();
			loComp.setGUID(loRS.getLong("GUI_ID"));
			loComp.setIdentifier(mDatabase.getLongTextValue(loRS.getObject("GUID")));
			loComp.setShortName(loRS.getString("SHORT_NAME"));
			loComp.setLongName(loRS.getString("LONG_NAME"));
			loComp.setUserComment(mDatabase.getLongTextValue(loRS.getObject("USER_COMMENT")));
			mDatabase.readCommonDataPropsUpdate(loComp, loRS);
			loComp.setVisible(loRS.getBoolean("VISIBLE"));
			loComp.setEnabled(loRS.getBoolean("ENABLED"));
			loVec.add(loComp);
		}
		loStmt.close();
		loRS.close();
		return loVec;
	}

	/**
	 * Returns {table, ID column, owner FK column} for the permission's entity; for any entity
	 * other than TASK, RESOURCE, VIEW or OBJECT all three elements stay null.
	 */
	protected String[] getTableForEntity(IPOPermission poPermission) {
		String[] lstrRet = new String[3];
		if (poPermission.getEntity().equals("TASK")) {
			lstrRet[0] = "T_PERM_TASK";
			lstrRet[1] = "PERM_TASK_ID";
			lstrRet[2] = "TASK_FK";
		} else if (poPermission.getEntity().equals("RESOURCE")) {
			lstrRet[0] = "T_PERM_RES";
			lstrRet[1] = "PERM_RES_ID";
			lstrRet[2] = "RES_FK";
		} else if (poPermission.getEntity().equals("VIEW")) {
			lstrRet[0] = "T_PERM_VIEW";
			lstrRet[1] = "PERM_VIEW_ID";
			lstrRet[2] = "OVERVIEW_FK";
		} else if (poPermission.getEntity().equals("OBJECT")) {
			lstrRet[0] = "T_PERM_OBJECT";
			lstrRet[1] = "PERM_OBJECT_ID";
			lstrRet[2] = "OBJECT_FK";
		}
		return lstrRet;
	}
}
