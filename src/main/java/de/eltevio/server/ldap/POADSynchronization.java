package de.eltevio.server.ldap;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchConstraints;
import com.novell.ldap.LDAPSearchResults;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.POGroup2;
import de.eltevio.planout.common.dataObject.POGroupUserRelation2;
import de.eltevio.planout.common.dataObject.PORole2;
import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.server.common.POBaseService;
import de.eltevio.server.exchangemanager.POExchangeManager;
import de.eltevio.server.usermanager.IPOUsermanager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POADSynchronization extends POBaseService implements IPOADSynchronization {

	private static Category LOG = OCLogCategory.getInstance(POExchangeManager.class);

	@Autowired
	private IPOUsermanager moUsermanager;

	@Override
	public POADConfiguration getConfiguration() {
		PO2ServerApplication loS = (PO2ServerApplication) PO2ServerApplication.getInstance();
		POADConfiguration loConf = new POADConfiguration();
		loConf.setADUser(loS.readIniMap("ad_user"));
		loConf.setActive(Boolean.parseBoolean(loS.readIniMap("ad_active")));
		loConf.setPathToGroups(loS.readIniMap("ad_path_to_groups"));
		loConf.setPathToUsers(loS.readIniMap("ad_path_to_users"));
		loConf.setPort(Integer.parseInt(loS.readIniMap("ad_port")));
		loConf.setADPwd(loS.readIniMap("ad_pwd"));
		loConf.setHost(loS.readIniMap("ad_host"));
		return loConf;
	}

	@Override
	public void writeConfiguration(POADConfiguration poConf) {
		if (null != poConf) {
			PO2ServerApplication loS = (PO2ServerApplication) PO2ServerApplication.getInstance();
			loS.writeIniMap("ad_user", poConf.getADUser());
			loS.writeIniMap("ad_active", String.valueOf(poConf.isActive()));
			loS.writeIniMap("ad_path_to_groups", poConf.getPathToGroups());
			loS.writeIniMap("ad_path_to_users", poConf.getPathToUsers());
			loS.writeIniMap("ad_port", String.valueOf(poConf.getPort()));
			loS.writeIniMap("ad_pwd", poConf.getADPwd());
			loS.writeIniMap("ad_host", poConf.getHost());
			loS.writeAlwaysToIniFile();
		}
	}

	@Override
	public boolean isActive() {
		return getConfiguration().isActive();
	}

	@Override
	public boolean checkLogin(String pstrUsername, String pstrPwd) {

		LDAPConnection loCon = null;
		try {
			POADConfiguration loConf = getConfiguration();

			loCon = connect(loConf);

			bindToAdminAccount(loCon, loConf);

			LDAPEntry loEnt = searchForSingleUser(pstrUsername, loCon, loConf);

			if (null == loEnt) {
				return false;
			}

			String lstrName = loEnt.getDN();

			try {
				// an empty password would result in an anonymous bind, so a blank is sent instead
				loCon.bind(3, lstrName, (null != pstrPwd && pstrPwd.length() > 0) ? pstrPwd.getBytes() : " ".getBytes());

			} catch (Exception ex) {
				return false;
			}

			return true;

		} catch (Exception ex) {
			LOG.error(ex, ex);
		} finally {
			if (null != loCon) {
				try {
					loCon.disconnect();
				} catch (LDAPException e) {
					LOG.error(e, e);
				}
			}
		}
		return false;
	}

	/**
	 * Escapes the special characters of an LDAP search filter value.
	 */
	private static String escapeFilterValue(String pstrValue) {
		if (null == pstrValue) {
			return null;
		}
		StringBuilder loSb = new StringBuilder();
		for (char lcOne : pstrValue.toCharArray()) {
			switch (lcOne) {
				case '\\':
					loSb.append("\\5c");
					break;
				case '*':
					loSb.append("\\2a");
					break;
				case '(':
					loSb.append("\\28");
					break;
				case ')':
					loSb.append("\\29");
					break;
				case '\u0000':
					loSb.append("\\00");
					break;
				default:
					loSb.append(lcOne);
			}
		}
		return loSb.toString();
	}

	private LDAPEntry searchForSingleUser(String pstrLogin, LDAPConnection poCon, POADConfiguration poConf)
			throws LDAPException {

		LDAPSearchResults searchResults =
				poCon.search(poConf.getPathToUsers(), LDAPConnection.SCOPE_SUB,
						"(sAMAccountName=" + escapeFilterValue(pstrLogin) + ")", null,
						false, new LDAPSearchConstraints(0, 0, 0, 1000, false, 0, null, 0));
		while (searchResults.hasMore()) {
			LDAPEntry nextEntry = null;
			nextEntry = searchResults.next();
			return nextEntry;
		}
		return null;

	}

	@Override
	public boolean syncUser(String pstrLogin) {
		try {
			POADConfiguration loConf = getConfiguration();

			LDAPConnection loCon = connect(loConf);

			bindToAdminAccount(loCon, loConf);

			createAllGroups(loConf, loCon);
			createAllRoles(loConf, loCon);

			LDAPEntry loE = searchForSingleUser(pstrLogin, loCon, loConf);

			if (null != loE) {
				POSingleUser2 loUser = moUsermanager.getSingleUserByID(moUsermanager.getIDByLoginName(pstrLogin));
				LDAPAttribute loMemberOfAtt = loE.getAttribute("memberOf");

				boolean lbIsAdmin = false;
				boolean lbIsUser = false;
				for (Enumeration enm = null == loMemberOfAtt ? null : loMemberOfAtt.getStringValues(); null != enm && enm.hasMoreElements();) {
					String lstrOneGroup = enm.nextElement().toString();
					if (lstrOneGroup.startsWith("CN=PO_ADMINS")) {
						lbIsAdmin = true;
					}
					if (lstrOneGroup.startsWith("CN=PO_USERS")) {
						lbIsUser = true;
					}
				}

				if (null == loUser && (lbIsAdmin || lbIsUser)) {
					loUser = new POSingleUser2();
					loUser.setLoginName(pstrLogin);
					loUser.setShortName(pstrLogin);
					loUser.setPassword(UUID.randomUUID().toString());
				}
				if (null != loUser) {
					loUser.setAdmin(lbIsAdmin);
					loUser.setActiv(lbIsAdmin || lbIsUser);
					loUser = (POSingleUser2) moUsermanager.saveUser(DUMMY_CLIENT_ID, loUser);

					// the role is saved with the user, whose save drops its group rows: groups last
					createUserRoleRelation(loCon, loConf, loUser);
					createUserGroupRelations(loCon, loConf, loUser);

				}
			}

			loCon.disconnect();
			return true;

		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
		return false;
	}

	private void createUserRoleRelation(LDAPConnection loCon, POADConfiguration loConf, POSingleUser2 poUser)
			throws Exception {
		Set<LDAPEntry> loEnts = createAllRoles(loConf, loCon);

		String lstrRoleName = null;
		for (LDAPEntry loOneGroup : loEnts) {
			if (null != lstrRoleName) {
				break;
			}
			LDAPAttribute loAtt = loOneGroup.getAttribute("member");
			if (null != loAtt) {
				for (String lstrOne : loAtt.getStringValueArray()) {
					LDAPEntry loOneUserInRole = loCon.read(lstrOne);
					String lstrAccName = loOneUserInRole.getAttribute("sAMAccountName").getStringValue();

					if (lstrAccName.equals(poUser.getLoginName())) {
						lstrRoleName = loOneGroup.getAttribute("sAMAccountName").getStringValue();
						break;
					}
				}

			}
		}

		if (null != lstrRoleName) {
			PORole2 loRole = findRoleInternal(lstrRoleName);
			poUser.setRole(loRole);
		} else {
			poUser.setRole(null);
		}
		moUsermanager.saveUser(DUMMY_CLIENT_ID, poUser);

	}

	private void createUserGroupRelations(LDAPConnection loCon, POADConfiguration loConf, POSingleUser2 poUser)
			throws Exception {
		Set<LDAPEntry> loEnts = createAllGroups(loConf, loCon);

		for (LDAPEntry loOneGroup : loEnts) {
			boolean lbInGroup = false;
			LDAPAttribute loAtt = loOneGroup.getAttribute("member");
			if (null != loAtt) {
				for (String lstrOne : loAtt.getStringValueArray()) {
					LDAPEntry loOneUserInRole = loCon.read(lstrOne);
					String lstrAccName = loOneUserInRole.getAttribute("sAMAccountName").getStringValue();

					if (lstrAccName.equals(poUser.getLoginName())) {
						lbInGroup = true;
						break;
					}
				}

			}

			String lstrGroupName = loOneGroup.getAttribute("sAMAccountName").getStringValue();
			POGroup2 loGroup = findGroupInternal(lstrGroupName);
			if (null != loGroup) {

				POGroupUserRelation2 loHit = null;
				for (POGroupUserRelation2 loOneRol : loGroup.getUsers()) {
					if (loOneRol.getSingleUser().getID() == poUser.getID()) {
						loHit = loOneRol;
					}
				}

				if (lbInGroup) {
					if (null == loHit) {
						loHit = new POGroupUserRelation2();
						loHit.setUserGroup(loGroup);
						loHit.setSingleUser(poUser);
						loGroup.getUsers().add(loHit);
					}
				} else {
					if (null != loHit) {
						loGroup.getUsers().remove(loHit);
					}
				}

				moUsermanager.saveUser(DUMMY_CLIENT_ID, loGroup);

			}

		}
	}

	private void bindToAdminAccount(LDAPConnection con, POADConfiguration loConf) throws Exception {
		con.bind(LDAPConnection.LDAP_V3, loConf.getADUser(), (loConf.getADPwd()).getBytes("UTF8"));
	}

	private LDAPConnection connect(POADConfiguration loConf) throws Exception {
		LDAPConnection con = new LDAPConnection();
		con.connect(loConf.getHost(), loConf.getPort());
		bindToAdminAccount(con, loConf);
		return con;
	}

	private LDAPEntry createGroup(POADConfiguration poConf, LDAPConnection poCon, String pstrName)
			throws LDAPException {
		String lstrPath = "CN=" + pstrName + "," + poConf.getPathToGroups();

		try {
			return poCon.read(lstrPath);
		} catch (LDAPException ex) {
			LDAPAttributeSet loAttrSet = new LDAPAttributeSet();
			loAttrSet.add(new LDAPAttribute("objectclass", "Group"));
			loAttrSet.add(new LDAPAttribute("name", pstrName));
			loAttrSet.add(new LDAPAttribute("sAMAccountname", pstrName));

			LDAPEntry newEnt = new LDAPEntry(lstrPath, loAttrSet);

			poCon.add(newEnt);

			return poCon.read(lstrPath);
		}

	}

	private LDAPEntry searchForGroup(POADConfiguration poConf, LDAPConnection poCon, String pstrName)
			throws LDAPException {

		LDAPSearchResults searchResults =
				poCon.search(poConf.getPathToGroups(), LDAPConnection.SCOPE_SUB,
						"(sAMAccountName=" + escapeFilterValue(pstrName) + ")", null,
						false, new LDAPSearchConstraints(0, 0, 0, 1000, false, 0, null, 0));
		while (searchResults.hasMore()) {
			LDAPEntry nextEntry = null;
			nextEntry = searchResults.next();
			return nextEntry;
		}
		return null;

	}

	@Override
	public int testConfiguration(POADConfiguration loConf) throws Exception {
		try {
			LDAPConnection con = new LDAPConnection();

			con.connect(loConf.getHost(), loConf.getPort());

			try {

				bindToAdminAccount(con, loConf);

				try {
					con.read(loConf.getPathToGroups());
					try {
						con.read(loConf.getPathToUsers());

						try {
							createGroup(loConf, con, "PO_ADMINS");

							try {
								createGroup(loConf, con, "PO_USERS");
							} catch (Exception ex) {
								LOG.warn(ex, ex);
								return -6;
							}

						} catch (Exception ex) {
							LOG.warn(ex, ex);
							return -5;
						}
					} catch (Exception ex) {
						LOG.warn(ex, ex);
						return -4;
					}
				} catch (Exception ex) {
					LOG.warn(ex, ex);
					return -3;
				} finally {
					con.disconnect();
				}

			} catch (Exception ex) {
				LOG.warn(ex, ex);
				return -2;
			}

		} catch (LDAPException ex) {
			LOG.warn(ex, ex);
			return -1;
		}
		return 0;
	}

	private Set<LDAPEntry> createAllGroups(POADConfiguration loConf, LDAPConnection loCon) throws Exception {
		Set<LDAPEntry> loGroups = new HashSet<LDAPEntry>();

		for (POGroup2 loG : moUsermanager.getAllGroupsMap().values()) {
			LDAPEntry loGroup = createGroup(loConf, loCon, "PO_GROUP_" + loG.getShortName());
			loGroups.add(loGroup);
		}

		loGroups.add(createGroup(loConf, loCon, "PO_ADMINS"));
		loGroups.add(createGroup(loConf, loCon, "PO_USERS"));

		return loGroups;
	}

	private Set<LDAPEntry> createAllRoles(POADConfiguration loConf, LDAPConnection loCon) throws Exception {
		Set<LDAPEntry> loGroups = new HashSet<LDAPEntry>();

		for (PORole2 loG : moUsermanager.getAllRoles()) {
			LDAPEntry loGroup = createGroup(loConf, loCon, "PO_ROLE_" + loG.getShortName());
			loGroups.add(loGroup);
		}

		return loGroups;
	}

	private POGroup2 findGroupInternal(String pstrADName) throws Exception {
		if (pstrADName.indexOf("PO_GROUP_") >= 0) {
			pstrADName = pstrADName.substring("PO_GROUP_".length(), pstrADName.length());
		}
		return moUsermanager.findGroup(pstrADName);
	}

	private PORole2 findRoleInternal(String pstrADName) throws Exception {
		if (pstrADName.indexOf("PO_ROLE_") >= 0) {
			pstrADName = pstrADName.substring("PO_ROLE_".length(), pstrADName.length());
		}
		return moUsermanager.findRole(pstrADName);
	}

	@Override
	public void mayorSync() throws Exception {

		POADConfiguration loConf = getConfiguration();

		LDAPConnection loCon = connect(loConf);
		try {

		bindToAdminAccount(loCon, loConf);

		Set<LDAPEntry> loGroups = createAllGroups(loConf, loCon);

		createAllRoles(loConf, loCon);

		Map<String, POGroup2> loGroupMapping = new HashMap<String, POGroup2>();

		for (POGroup2 loGroup : moUsermanager.getAllGroupsMap().values()) {
			loGroupMapping.put(loGroup.getShortName(), loGroup);
		}

		for (LDAPEntry loOneGroup : loGroups) {

			String lstrGroupName = loOneGroup.getAttribute("sAMAccountName").getStringValue();

			POGroup2 loGr = findGroupInternal(lstrGroupName);
			if (null != loGr) {
				loGr.getUsers().clear();

				LDAPAttribute loMembs = loOneGroup.getAttribute("member");
				if (null != loMembs) {
					for (Enumeration<?> loMembEnum = loMembs.getStringValues(); loMembEnum.hasMoreElements();) {
						String lstrOneMemb = loMembEnum.nextElement().toString();

						LDAPEntry loOneMembEnt = loCon.read(lstrOneMemb);

						String lstrLogin = loOneMembEnt.getAttribute("sAMAccountName").getStringValue();

						syncUser(lstrLogin);

						POSingleUser2 loUs = moUsermanager.findSingleUser(lstrLogin);
						if (null != loUs) {
							POGroupUserRelation2 loRel = new POGroupUserRelation2();
							loRel.setSingleUser(loUs);
							loRel.setUserGroup(loGr);
							loGr.getUsers().add(loRel);
						}
					}
				}

				moUsermanager.saveUser(DUMMY_CLIENT_ID, loGr);

			}
		}
		} finally {
			try {
				loCon.disconnect();
			} catch (LDAPException e) {
				LOG.error(e, e);
			}
		}
	}

}
