package de.eltevio.server.usermanager;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.dataObject.POGUIComponent2;
import de.eltevio.planout.common.dataObject.POGroup2;
import de.eltevio.planout.common.dataObject.PORole2;
import de.eltevio.planout.common.dataObject.PORoleGUI2;
import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.common.dataObject.POUser2;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.server.POAbstractServerDAO;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.persistence.NoResultException;

import org.apache.log4j.Category;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository for users, groups, roles and GUI components; most writes run inside a Spring
 * transaction through the inherited entity manager moEntityManager.
 */
@Repository
public class POUsermanagerDAO extends POAbstractServerDAO implements IPOUsermanagerDAO {

	private static Category				LOG								= OCLogCategory.getInstance(POUsermanagerDAO.class);

	public POUsermanagerDAO() {
		LOG.debug(JPOMessages.getString("POUsermanagerDAO.PO_Usr_mgr_DAO_erz")); //$NON-NLS-1$
	}

	/**
	 * lädt alle Benutzer aus der Datenbank
	 * 
	 * @param poUsers
	 *            Liste der zu ladenen Einzelbenutzer
	 * @param poGroups
	 *            Liste der zu ladenen Benutzergruppen
	 * @throws Exception
	 */
	@Override
	@SuppressWarnings("unchecked")
	@Transactional
	public void loadAllUsersAndGroups(Map<Long, POSingleUser2> poUsers, Map<Long, POGroup2> poGroups) throws Exception {
		// The query may return any mapped subtype, so each row is checked with instanceof before
		// it goes into the map.
		List<Object> loResult = moEntityManager.createQuery("from POSingleUser2").getResultList(); //$NON-NLS-1$
		for(Object loOneResult : loResult) {
			if(loOneResult instanceof POSingleUser2) {
				POSingleUser2 loSingUser = (POSingleUser2) loOneResult;
				// The "__SYSTEM__" account is skipped so it never appears in the user map;
				// getUserCount leaves it out the same way.
				if(loSingUser.getLoginName().equals("__SYSTEM__")) { //$NON-NLS-1$
					continue;
				}
				// Keyed by ID, so a user already in the passed map with the same ID is replaced,
				// not duplicated.
				poUsers.put(loSingUser.getID(), loSingUser);
			}
		}

		// Groups are loaded without any filter, so every group row ends up in poGroups.
		loResult = moEntityManager.createQuery("from POGroup2").getResultList(); //$NON-NLS-1$
		for(Object loOneResult : loResult) {
			if(loOneResult instanceof POGroup2) {
				POGroup2 loGroup = (POGroup2) loOneResult;
				poGroups.put(loGroup.getID(), loGroup);
			}
		}
	}

	/**
	 * lädt alle Benutzerrollen aus der Datenbank
	 * 
	 * @return Menge der Benutzerrollen
	 * @throws Exception
	 */
	@Override
	@SuppressWarnings("unchecked")
	@Transactional
	public Set<PORole2> loadAllRoles() throws Exception {
		List<Object> loResult = moEntityManager.createQuery("from PORole2").getResultList(); //$NON-NLS-1$
		// Collected into a HashSet, so two rows that compare equal under PORole2.equals collapse
		// into one entry.
		Set<PORole2> loReturn = new HashSet<PORole2>();
		for(Object loObj : loResult) {
			if(loObj instanceof PORole2) {
				loReturn.add((PORole2) loObj);
			}
		}
		return loReturn;
	}

	/**
	 * speichert einen Anwender in der Datenbank. Hierbei kann es sich sowohl um einen Einzelbenutzer als auch um einen Benutzer handeln.
	 * 
	 * @param poUser
	 *            der Anwender
	 * @throws Exception
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public POUser2 saveUser(POUser2 poUser) throws Exception {
		// zu Beginn alle Beziehungen des Anwenders löschen
		if(poUser instanceof POSingleUser2) {
			// Group memberships and resource relations are deleted first, so merge writes the
			// relations carried by poUser and no stale rows remain from earlier saves.
			moEntityManager.createQuery("delete POGroupUserRelation2 where singleUser.ID = " + poUser.getID()).executeUpdate(); //$NON-NLS-1$
			moEntityManager.createQuery("delete POUserResourceRelation where userFK = " + poUser.getID()).executeUpdate(); //$NON-NLS-1$
		} else if(poUser instanceof POGroup2) {
			// For a group only the membership rows are removed; resource relations are cleared for
			// single users only.
			moEntityManager.createQuery("delete POGroupUserRelation2 where userGroup.ID = " + poUser.getID()).executeUpdate(); //$NON-NLS-1$
		}
		// merge returns the managed copy; callers should keep using the returned object, not
		// poUser.
		POUser2 loUser = moEntityManager.merge(poUser);
		return loUser;
	}

	/**
	 * bestimmt alle bereits vergebenen Kategoriewerte für freie Benutzereigenschaften
	 * 
	 * @return Liste von Collections mit den Kategoriewerten
	 * @throws Exception
	 */
	@Override
	public List<Collection<?>> loadAllExistingFreeCatValuesUser() throws Exception {
		// Always five entries, in the order FREE1 to FREE5, so the list index plus one gives the
		// free category number.
		List<Collection<?>> loReturn = new Vector<Collection<?>>();
		loReturn.add(JPOGetDBInterface.getDBInstance().getExistentValues(PODBInterfaceNativeCommon.T_USER_FREE1_CAT));
		loReturn.add(JPOGetDBInterface.getDBInstance().getExistentValues(PODBInterfaceNativeCommon.T_USER_FREE2_CAT));
		loReturn.add(JPOGetDBInterface.getDBInstance().getExistentValues(PODBInterfaceNativeCommon.T_USER_FREE3_CAT));
		loReturn.add(JPOGetDBInterface.getDBInstance().getExistentValues(PODBInterfaceNativeCommon.T_USER_FREE4_CAT));
		loReturn.add(JPOGetDBInterface.getDBInstance().getExistentValues(PODBInterfaceNativeCommon.T_USER_FREE5_CAT));
		return loReturn;
	}

	/**
	 * löscht einen Benutzer in der Datenbank. Hierbei kann es sich sowohl um einen Einzelbenutzer als auch um einen Benutzer handeln.
	 * 
	 * @param poUser
	 *            der Anwender
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public void deleteUser(POUser2 poUser) throws Exception {
		// Merging first gives a managed instance, which remove requires; passing a detached object
		// to remove would fail.
		POUser2 loUser = moEntityManager.merge(poUser);
		// zu Beginn alle Beziehungen des Anwenders löschen
		if(poUser instanceof POSingleUser2) {
			moEntityManager.createQuery("delete POGroupUserRelation2 where singleUser.ID = " + poUser.getID()).executeUpdate(); //$NON-NLS-1$
		} else if(poUser instanceof POGroup2) {
			moEntityManager.createQuery("delete POGroupUserRelation2 where userGroup.ID = " + poUser.getID()).executeUpdate(); //$NON-NLS-1$
		}

		// Every row referring to the user through USER_FK is deleted or set to NULL before remove,
		// so the user row is no longer referenced when it is deleted.
		moEntityManager.createNativeQuery("DELETE FROM T_INI WHERE USER_FK = " + loUser.getID()).executeUpdate(); //$NON-NLS-1$
		moEntityManager.createNativeQuery("DELETE FROM T_USER_PROPERTY WHERE USER_FK = " + loUser.getID()).executeUpdate(); //$NON-NLS-1$
		moEntityManager.createNativeQuery("DELETE FROM T_PERM_OBJECT WHERE USER_FK = " + loUser.getID()).executeUpdate(); //$NON-NLS-1$
		moEntityManager.createNativeQuery("DELETE FROM T_PERM_VIEW WHERE USER_FK = " + loUser.getID()).executeUpdate(); //$NON-NLS-1$

		moEntityManager.createNativeQuery("DELETE FROM T_CB_USER WHERE USER_FK = " + loUser.getID()).executeUpdate(); //$NON-NLS-1$
		moEntityManager.createNativeQuery("DELETE FROM T_PERM_TASK WHERE USER_FK = " + loUser.getID()).executeUpdate(); //$NON-NLS-1$
		moEntityManager.createNativeQuery("DELETE FROM T_PERM_RES WHERE USER_FK = " + loUser.getID()).executeUpdate(); //$NON-NLS-1$
		// Resources and tasks keep their rows; only the responsible reference is cleared.
		moEntityManager.createNativeQuery("UPDATE T_RES SET RESPONSIBLE_FK = NULL WHERE RESPONSIBLE_FK = " + loUser.getID()).executeUpdate(); //$NON-NLS-1$
		moEntityManager.createNativeQuery("UPDATE T_TASK SET RESPONSIBLE_FK = NULL WHERE RESPONSIBLE_FK = " + loUser.getID()).executeUpdate(); //$NON-NLS-1$
		moEntityManager.createNativeQuery("UPDATE T_OVERVIEW SET USER_FK = NULL WHERE USER_FK = " + loUser.getID()).executeUpdate(); //$NON-NLS-1$
		moEntityManager.remove(loUser);
	}

	/**
	 * löscht eine Benutzerrolle in der Datenbank.
	 * 
	 * @param poUser
	 *            die Rolle
	 * @throws Exception
	 */
	@Override
	@Transactional
	public void deleteRole(PORole2 poUser) throws Exception {
		// remove needs a managed entity, so the role is merged first.
		PORole2 loRole = moEntityManager.merge(poUser);
		moEntityManager.remove(loRole);
	}

	/**
	 * prüft, ob ein Anmeldename bereits vergeben ist
	 * 
	 * @param pstrLogin
	 *            der zu prüfenden Anmeldename
	 * @return true, wenn der Anmeldename bereits vergeben ist
	 */
	@Override
	@SuppressWarnings("unchecked")
	@Transactional
	public boolean checkExistingLoginName(String pstrLogin) {
		// Uses a bound parameter and counts every row in T_USER, including "__SYSTEM__".
		Number llCoutn = (Number) moEntityManager.createNativeQuery("select count(1) from T_USER WHERE PTS_LOGIN_NAME = ?") //$NON-NLS-1$
				.setParameter(1, pstrLogin).getSingleResult();
		// Any count above zero means the name is taken; the count itself is never returned.
		return llCoutn.intValue() > 0;
	}

	/**
	 * speichert eine Benutzerrolle in der Datenbank
	 * 
	 * @param poRole
	 *            die zu speichernde Rolle
	 * @return die gespeicherte Rolle
	 * @throws Exception
	 */
	@Override
	@Transactional
	public PORole2 saveRole(PORole2 poRole) throws Exception {
		// The role GUI entries are copied aside, the role is merged without them, and each entry
		// is then linked to the merged role's ID and merged on its own.
		moEntityManager.createQuery("delete from PORoleGUI2 where roleFK = " + poRole.getID()).executeUpdate(); //$NON-NLS-1$
		// The copy is taken before clear(), because clear() empties the role's own set.
		Set<PORoleGUI2> loSet = new HashSet<PORoleGUI2>(poRole.getRoleGUIs());
		poRole.getRoleGUIs().clear();
		PORole2 loMerged = moEntityManager.merge(poRole);
		for(PORoleGUI2 loGui2 : loSet) {
			// A new role only gets its ID from merge, so the foreign key can be set only after
			// that call.
			loGui2.setRoleFK(loMerged.getID());
			loMerged.getRoleGUIs().add(moEntityManager.merge(loGui2));
		}
		return loMerged;
	}

	/**
	 * bestimmt alle bereits vergebenen Kategoriewerte für freie Benutzerrollen
	 * 
	 * @return Liste von Collections mit den Kategoriewerten
	 * @throws Exception
	 */
	@Override
	public List<Collection<?>> loadAllExistingFreeCatValuesRole() throws Exception {
		// Five entries in the order FREE1 to FREE5, the same layout as the user method.
		List<Collection<?>> loReturn = new Vector<Collection<?>>();
		loReturn.add(JPOGetDBInterface.getDBInstance().getExistentValues(PODBInterfaceNativeCommon.T_ROLE_FREE1_CAT));
		loReturn.add(JPOGetDBInterface.getDBInstance().getExistentValues(PODBInterfaceNativeCommon.T_ROLE_FREE2_CAT));
		loReturn.add(JPOGetDBInterface.getDBInstance().getExistentValues(PODBInterfaceNativeCommon.T_ROLE_FREE3_CAT));
		loReturn.add(JPOGetDBInterface.getDBInstance().getExistentValues(PODBInterfaceNativeCommon.T_ROLE_FREE4_CAT));
		loReturn.add(JPOGetDBInterface.getDBInstance().getExistentValues(PODBInterfaceNativeCommon.T_ROLE_FREE5_CAT));
		return loReturn;
	}

	/**
	 * liest alle möglichen GUI - Komponenten aus der Datenbank
	 * 
	 * @return Liste der GUI - Komponenten
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<POGUIComponent2> loadAllGUIComponents() throws Exception {
		List<Object> loResult = moEntityManager.createQuery("from POGUIComponent2").getResultList(); //$NON-NLS-1$
		List<POGUIComponent2> loReturn = new Vector<POGUIComponent2>();
		for(Object loOneRes : loResult) {
			if(loOneRes instanceof POGUIComponent2) {
				loReturn.add((POGUIComponent2) loOneRes);
			}
		}
		return loReturn;
	}

	/**
	 * läd eine Benutzerrolle über ihre ID
	 * 
	 * @param plRoleID
	 *            die ID der Benutzerrolle
	 * @return die Benutzerrolle
	 * @throws Exception
	 */
	@Override
	@Transactional
	public PORole2 loadRoleByID(long plRoleID) throws Exception {
		// find returns null when no role has this ID.
		PORole2 loRole = moEntityManager.find(PORole2.class, plRoleID);
		return loRole;
	}

	/**
	 * Returns the ID for a login name, or -1 when no user has it; more than one match lets
	 * getSingleResult throw.
	 */
	@Override
	@SuppressWarnings("unchecked")
	@Transactional
	public long getIDByLoginName(String pstrLoginName) throws Exception {
		try {
			Object loResult = moEntityManager.createQuery("select ID from POUser2 where loginName = :name") //$NON-NLS-1$
					.setParameter("name", pstrLoginName).getSingleResult(); //$NON-NLS-1$
			Number loNum = (Number) loResult;
			return loNum.longValue();
		} catch(NoResultException ex) {
			return -1;
		}

	}

	/**
	 * Returns the single user with this login name, or null when there is none.
	 */
	@Override
	@SuppressWarnings("unchecked")
	@Transactional
	public POSingleUser2 getSingleUserByLoginName(String pstrLoginName) throws Exception {
		try {
			return (POSingleUser2) moEntityManager.createQuery("from " + POSingleUser2.class.getSimpleName() + " where loginName = :name") //$NON-NLS-1$ //$NON-NLS-2$
					.setParameter("name", pstrLoginName).getSingleResult(); //$NON-NLS-1$
		} catch(NoResultException ex) {
			return null;
		}

	}

	/**
	 * Counts single users other than "__SYSTEM__", which matches what loadAllUsersAndGroups puts
	 * in its map.
	 */
	@Override
	public long getUserCount() throws Exception {
		return (Long) moEntityManager.createQuery("select count(*) from " + POSingleUser2.class.getSimpleName() + " where loginName != :name") //$NON-NLS-1$ //$NON-NLS-2$
				.setParameter("name", "__SYSTEM__").getSingleResult(); //$NON-NLS-1$
	}
}
