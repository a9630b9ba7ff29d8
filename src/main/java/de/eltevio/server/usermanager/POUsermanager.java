/*
 * Serves users, groups and roles straight from the DAO on each call and holds no cache, so every
 * lookup reads current data. A login check first looks up the stored single user; then either the
 * AD synchronisation or the stored password decides. Saving a single user first rejects a login
 * name that another ID already owns, then stamps the update and create fields, saves through the
 * DAO and passes the result to the universal interface exporter when one is available. The AD
 * synchronisation and the exporter are fetched from their providers at each use, not at
 * construction.
 */
package de.eltevio.server.usermanager;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.POGroup2;
import de.eltevio.planout.common.dataObject.PORole2;
import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.common.dataObject.POUser2;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.server.common.POBaseService;
import de.eltevio.server.ldap.IPOADSynchronization;
import de.eltevio.server.universalinterface.IPOUniversalInterfaceExporter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * User manager: reads and saves single users, groups and roles through the DAO and checks
 * logins. Saved users and groups are handed to the universal interface export.
 */
@Service
public class POUsermanager extends POBaseService implements IPOUsermanager {

	private static Category LOG = OCLogCategory.getInstance(POUsermanager.class);

	/**
	 * Every read and write of users, groups and roles goes through this DAO.
	 */
	@Autowired
	private IPOUsermanagerDAO moDAO;

	// fetched when used: the AD synchronisation and the exporter use the user manager themselves
	@Autowired
	private ObjectProvider<IPOADSynchronization> moADSync;

	@Autowired
	private ObjectProvider<IPOUniversalInterfaceExporter> moExporter;

	public POUsermanager() {
	}

	/**
	 * getIfAvailable gives null when there is no AD synchronisation bean; that counts as inactive,
	 * the same as a failing isActive call.
	 */
	private boolean isADActive() {
		try {
			IPOADSynchronization loSync = moADSync.getIfAvailable();
			return null != loSync && loSync.isActive();
		} catch(Exception ex) {
			// an incomplete AD configuration counts as switched off
			LOG.warn(ex, ex);
			return false;
		}
	}

	@Override
	public boolean checkPassword(String pstrPassword, String pstrLoginName, boolean pbAdminRequired) throws Exception {
		// A null login or password fails before any lookup, so neither AD nor the stored password
		// is consulted.
		if(null == pstrLoginName || null == pstrPassword) {
			return false;
		}
		POSingleUser2 loUser = moDAO.getSingleUserByLoginName(pstrLoginName);
		// An unknown or inactive user fails even when AD would accept the password, because the
		// local record is checked first.
		if(null == loUser || !loUser.getActiv()) {
			return false;
		}
		if(pbAdminRequired && !loUser.getAdmin()) {
			return false;
		}
		// With AD active the stored password is never compared; the directory's answer alone
		// decides.
		if(isADActive()) {
			return moADSync.getObject().checkLogin(pstrLoginName, pstrPassword);
		}
		return pstrPassword.equals(loUser.getPassword());
	}

	@Override
	public int changePassword(String pstrLoginName, String pstrOldPassword, String pstrNewPassword) throws Exception {
		// The AD test comes first, so with AD active the result is -2 even for a wrong old
		// password or an empty new one.
		if(isADActive()) {
			return -2;
		}
		// The old password is checked before the new one, so an empty new password together with a
		// wrong old one gives -1, not -3.
		if(!checkPassword(pstrOldPassword, pstrLoginName, false)) {
			return -1;
		}
		if(null == pstrNewPassword || pstrNewPassword.length() == 0) {
			return -3;
		}
		// The user is loaded again because checkPassword does not return it; it exists here
		// because the check above passed.
		POSingleUser2 loUser = moDAO.getSingleUserByLoginName(pstrLoginName);
		loUser.setPassword(pstrNewPassword);
		// The save goes through saveUser, so a password change also runs the login name check and
		// the export.
		saveUser(DUMMY_CLIENT_ID, loUser);
		return 0;
	}

	@Override
	public long getUserCount() throws Exception {
		return moDAO.getUserCount();
	}

	@Override
	public long getIDByLoginName(String pstrLoginName) throws Exception {
		return moDAO.getIDByLoginName(pstrLoginName);
	}

	@Override
	public POSingleUser2 getSingleUserByID(long plUserID) throws Exception {
		return moDAO.findObject(POSingleUser2.class, plUserID);
	}

	@Override
	public POSingleUser2 findSingleUser(long plUserID) throws Exception {
		return getSingleUserByID(plUserID);
	}

	@Override
	public POSingleUser2 findSingleUser(String pstrLoginName) throws Exception {
		return moDAO.getSingleUserByLoginName(pstrLoginName);
	}

	@Override
	public POGroup2 findGroup(String pstrShortName) throws Exception {
		// Reloads all users and groups on each call and returns the first group whose short name
		// equals the argument; a null argument matches nothing.
		for(POGroup2 loGroup : getAllGroupsMap().values()) {
			if(null != loGroup.getShortName() && loGroup.getShortName().equals(pstrShortName)) {
				return loGroup;
			}
		}
		return null;
	}

	@Override
	public PORole2 findRole(String pstrShortName) throws Exception {
		for(PORole2 loRole : getAllRoles()) {
			if(null != loRole.getShortName() && loRole.getShortName().equals(pstrShortName)) {
				return loRole;
			}
		}
		return null;
	}

	@Override
	public Set<POSingleUser2> getAllSingleUsers() {
		Map<Long, POSingleUser2> loUsers = new HashMap<Long, POSingleUser2>();
		try {
			// The group map is thrown away; only the user map is kept.
			moDAO.loadAllUsersAndGroups(loUsers, new HashMap<Long, POGroup2>());
		} catch(Exception ex) {
			LOG.error(ex, ex);
			// The interface method declares no checked exception, so a DAO failure is logged and
			// rethrown unchecked.
			throw new IllegalStateException(ex);
		}
		return new HashSet<POSingleUser2>(loUsers.values());
	}

	@Override
	public Map<Long, POGroup2> getAllGroupsMap() throws Exception {
		Map<Long, POGroup2> loGroups = new HashMap<Long, POGroup2>();
		moDAO.loadAllUsersAndGroups(new HashMap<Long, POSingleUser2>(), loGroups);
		return loGroups;
	}

	@Override
	public Set<PORole2> getAllRoles() throws Exception {
		return moDAO.loadAllRoles();
	}

	@Override
	public POUser2 saveUser(long plClientID, POUser2 poUser) throws Exception {
		// a login name belongs to one user only
		if(poUser instanceof POSingleUser2) {
			// Example: saving user 7 passes when the login belongs to 7 or to nobody (-1), and
			// throws error 5101 when it belongs to 9. Groups skip this check.
			long llOwner = moDAO.getIDByLoginName(poUser.getLoginName());
			if(llOwner >= 0 && llOwner != poUser.getID()) {
				throw new POExpectedException(5101L, JPOMessages.getString("POUsermanager.login_vergeben") + " " + poUser.getLoginName());
			}
		}
		setUpdateAndCreateFields(plClientID, poUser);
		POUser2 loSaved = moDAO.saveUser(poUser);

		// The export uses the object the DAO returned, so it gets the ID the DAO assigned.
		IPOUniversalInterfaceExporter loExporter = moExporter.getIfAvailable();
		if(null != loExporter) {
			try {
				if(loSaved instanceof POSingleUser2) {
					loExporter.exportSingleUser(loSaved.getID());
				} else if(loSaved instanceof POGroup2) {
					loExporter.exportGroupUser(loSaved.getID());
				}
			} catch(Exception ex) {
				// a failed export does not undo the save
				LOG.error(ex, ex);
			}
		}
		// The saved user is returned even when the export failed.
		return loSaved;
	}
}
