package de.eltevio.server.usermanager;

import de.eltevio.planout.common.dataObject.POGUIComponent2;
import de.eltevio.planout.common.dataObject.POGroup2;
import de.eltevio.planout.common.dataObject.PORole2;
import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.common.dataObject.POUser2;
import de.eltevio.server.common.IPOBaseDAO;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Persistence operations behind the user manager: users, groups, roles and GUI components.
 */
public interface IPOUsermanagerDAO extends IPOBaseDAO {
	/**
	 * Fills both maps, keyed by ID. The user manager passes a throwaway map for the kind it does
	 * not need.
	 */
	public void loadAllUsersAndGroups(Map<Long, POSingleUser2> poUsers, Map<Long, POGroup2> poGroups) throws Exception;
	public Set<PORole2> loadAllRoles() throws Exception;
	/**
	 * Returns the saved object. The user manager exports and returns this result, not its
	 * argument.
	 */
	public POUser2 saveUser(POUser2 poUser) throws Exception;
	public List<Collection<?>> loadAllExistingFreeCatValuesUser() throws Exception;
	public void deleteUser(POUser2 poUser) throws Exception;
	public void deleteRole(PORole2 poRole) throws Exception;
	/**
	 * saveUser in the user manager does not call this. It checks ownership through
	 * getIDByLoginName instead.
	 */
	public boolean checkExistingLoginName(String pstrLogin);
	public PORole2 saveRole(PORole2 poRole) throws Exception;
	public List<Collection<?>> loadAllExistingFreeCatValuesRole() throws Exception;
	public List<POGUIComponent2> loadAllGUIComponents() throws Exception;
	public PORole2 loadRoleByID(long plRoleID) throws Exception;
	/**
	 * Returns -1 when no user has the login name.
	 */
	public long getIDByLoginName(String pstrLoginName) throws Exception;
	/**
	 * Returns null when no single user has the login name.
	 */
	public POSingleUser2 getSingleUserByLoginName(String pstrLoginName) throws Exception;
	/**
	 * Counts the single users without the internal "__SYSTEM__" account.
	 */
	public long getUserCount() throws Exception;
}
