package de.eltevio.server.usermanager;

import de.eltevio.planout.common.dataObject.POGroup2;
import de.eltevio.planout.common.dataObject.PORole2;
import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.common.dataObject.POUser2;

import java.util.Map;
import java.util.Set;

/**
 * Service interface for users, user groups and roles; clients fetch it by this interface.
 */
public interface IPOUsermanager {

	/**
	 * Checks login name and password of an active single user; with pbAdminRequired the user must
	 * also be an administrator. With Active Directory synchronisation on, the password is checked
	 * against the directory.
	 */
	public boolean checkPassword(String pstrPassword, String pstrLoginName, boolean pbAdminRequired) throws Exception;

	/**
	 * Changes the password of a single user after checking the old one.
	 * 
	 * @return 0 on success, -1 unknown/inactive user or wrong old password, -2 passwords are kept
	 *         in Active Directory, -3 empty new password
	 */
	public int changePassword(String pstrLoginName, String pstrOldPassword, String pstrNewPassword) throws Exception;

	/**
	 * Counts the single users without the internal "__SYSTEM__" account.
	 */
	public long getUserCount() throws Exception;

	/**
	 * Returns -1 when no user has the login name.
	 */
	public long getIDByLoginName(String pstrLoginName) throws Exception;

	/**
	 * Returns null when there is no single user with this ID.
	 */
	public POSingleUser2 getSingleUserByID(long plUserID) throws Exception;

	/**
	 * Same lookup as getSingleUserByID, so it also returns null when there is no single user with
	 * this ID.
	 */
	public POSingleUser2 findSingleUser(long plUserID) throws Exception;

	/**
	 * Returns null when no single user has the login name.
	 */
	public POSingleUser2 findSingleUser(String pstrLoginName) throws Exception;

	/**
	 * Finds a group by its short name; null when there is none.
	 */
	public POGroup2 findGroup(String pstrShortName) throws Exception;

	/**
	 * Finds a role by its short name; null when there is none.
	 */
	public PORole2 findRole(String pstrShortName) throws Exception;

	/**
	 * Loads all single users afresh on each call. This method declares no checked exception, so a
	 * load failure comes out as IllegalStateException.
	 */
	public Set<POSingleUser2> getAllSingleUsers();

	/**
	 * Groups keyed by ID, loaded afresh on each call. findGroup scans this map by short name.
	 */
	public Map<Long, POGroup2> getAllGroupsMap() throws Exception;

	/**
	 * All roles as the DAO loads them. findRole scans them by short name.
	 */
	public Set<PORole2> getAllRoles() throws Exception;

	/**
	 * Saves a single user or a group; a login name may belong to one user only.
	 * 
	 * @return the saved user
	 */
	public POUser2 saveUser(long plClientID, POUser2 poUser) throws Exception;
}
