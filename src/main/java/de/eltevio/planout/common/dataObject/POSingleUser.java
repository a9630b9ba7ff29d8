/*
 * Holds one user's account data: the active and admin flags, a PTS and a DB login with passwords,
 * mail, substitute, a role and group relations. It tracks edits through the inherited change
 * flags. Most account setters mark the object changed. The PTS login name keeps a backup that
 * resetNames restores and nameChangeOK moves forward. getCopy builds an unsaved duplicate from
 * clone. getAdminStatus merges each group's per-status permission, for the statuses listed by the
 * application's status mapper, into one cached map.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Category;

public class POSingleUser extends POUser implements POUserMenuItemCode {

    private static final long serialVersionUID = 1L;
    /**
     * Receives the exception that getAdminStatus logs when building the permission map fails.
     */
    private static Category LOG = OCLogCategory.getInstance(POSingleUser.class);

    /**
     * Holds POGroupUserRelation objects, which the cast in getGroupIDs relies on; clone gives each
     * copy its own set.
     */
    private Set mcolGroups = new HashSet();
    private boolean mbIsDBLogin;
    private String msPTSLoginName;
    private String msPTSPassword;
    private boolean mbDummy = false;
    private String msDBLogin;
    private boolean mbIsAktiv;
    private String msDBPassword;
    private boolean mbIsAdmin;
    private String mstrMail;
    private String mstrSubsti;
    /**
     * Login name as last accepted: set by both constructors, restored by resetNames and moved
     * forward by nameChangeOK.
     */
    private String msPTSLoginNameBackup;

    /**
     * Role key kept in step with mRole by setRole; 0 stands for no role.
     */
    private long mlRoleFK = 0;

    /**
     * Null until setRole receives a role; getRoleName then yields an empty string.
     */
    private IPORole mRole = null;
    /**
     * Built lazily by getAdminStatus, mapping an internal status ID (Long) to the merged
     * permission (Integer); null means not built yet or the last build failed.
     */
    private HashMap moAdminStatus;

    public POSingleUser(String psShortName, String psLongName, boolean pbIsAktiv, boolean pbIsAdmin,
            boolean pbIsDBLogin, String psUserComment, String psDBLogin, String psDBPassword, String psPTSLoginName,
            String psPTSPassword, List mcolFrees) {
        super(psShortName, psLongName, psUserComment, mcolFrees);
        mbIsAdmin = pbIsAdmin;
        msPTSLoginName = psPTSLoginName;
        msPTSPassword = psPTSPassword;
        msDBLogin = psDBLogin;
        msDBPassword = psDBPassword;
        mbIsAktiv = pbIsAktiv;
        mbIsDBLogin = pbIsDBLogin;
        // Starts the backup equal to the given name so that resetNames has a value to return to
        // before any rename.
        msPTSLoginNameBackup = msPTSLoginName;
    }

	public POSingleUser(String psShortName, String psLongName, boolean pbIsAktiv, boolean pbIsAdmin, boolean pbIsDBLogin, String psUserComment, 
            String psDBLogin, String psDBPassword, String psPTSLoginName, String psPTSPassword, Date poCreatedOn, String psCreatedBy, Date poUpdatedOn, 
            String psUpdatedBy, long plID,	List mcolFrees) {
        super(psShortName, psLongName, psUserComment, poCreatedOn, psCreatedBy, poUpdatedOn, psUpdatedBy, plID, mcolFrees);
		
        mbIsDBLogin = pbIsDBLogin;
        msDBLogin = psDBLogin;
        msDBPassword = psDBPassword;
        mbIsAktiv = pbIsAktiv;
        mbIsAdmin = pbIsAdmin;
        msPTSLoginName = psPTSLoginName;
        msPTSPassword = psPTSPassword;
        msPTSLoginNameBackup = msPTSLoginName;
	}

    /**
     * Returns a new list on each call, holding the group ID of every relation in the set's
     * iteration order; an empty set gives an empty list.
     */
    public List getGroupIDs() {
        List ret = new ArrayList();
        Iterator i = mcolGroups.iterator();
        while (i.hasNext()) {
            POGroupUserRelation loUser2Group = (POGroupUserRelation) i.next();
            ret.add(loUser2Group.getGroupID());
        }
        return ret;
    }

    public boolean isDBLogin() {
        return mbIsDBLogin;
    }

    public String getPTSLoginName() {
        return msPTSLoginName;
    }

    public void setPTSLoginName(String psPTSLoginName) {
        // Throws NullPointerException when the current login name is null. Setting the same name
        // leaves both change flags as they are.
        if (!msPTSLoginName.equals(psPTSLoginName)) {
            mbIsChanged = true;
            mbNamesChanged = true;
        }
        msPTSLoginName = psPTSLoginName;
    }

    public String getPTSPassword() {
        return msPTSPassword;
    }

    public void setPTSPassword(String psPTSPassword) {
        // Unlike setPTSLoginName and setIsDBLogin, this and the other account setters below mark
        // the object changed even when the new value equals the old one.
        mbIsChanged = true;
        msPTSPassword = psPTSPassword;
    }

    /** 
     * @param set of POGroupUserRelation
     * @throws Exception
     */
    public void setGroups(Set pcolGroups) throws Exception {
        // Makes the held set equal to pcolGroups while keeping held relation objects that equal
        // new ones. Example: held {A, B}, given {B, C}: backup becomes {A}, held shrinks to {B},
        // the given set is cut to {C}, and held ends as {B, C}. The caller's set is left holding
        // only the newly added relations.
        Set backup = new HashSet();
        backup.addAll(mcolGroups);
        backup.removeAll(pcolGroups);
        mcolGroups.removeAll(backup);
        pcolGroups.removeAll(mcolGroups);
        mcolGroups.addAll(pcolGroups);
    }

    /**
     * @return menu item code of a single user
     */
    public int getMenuItemCode() {
        // Fixed code that marks this object as a single user among the menu item codes.
        return 1;
    }

    public void setIsDBLogin(boolean pbDBLogin) {
        // Only a real change of the flag marks the object changed.
        if (pbDBLogin != mbIsDBLogin) {
            mbIsChanged = true;
        }
        mbIsDBLogin = pbDBLogin;
    }

    public void setDummy(boolean pbdummy) {
        mbDummy = pbdummy;

    }

    public boolean isDummy() {
        return mbDummy;
    }

    public boolean isAdmin() {
        return mbIsAdmin;
    }

    public void setAdmin(boolean pbAdmin) {
        mbIsChanged = true;
        mbIsAdmin = pbAdmin;
    }

    public boolean isAktiv() {
        return mbIsAktiv;
    }

    public void setAktiv(boolean pbAktiv) {
        mbIsChanged = true;
        mbIsAktiv = pbAktiv;
    }

    public String getDBLogin() {
        return msDBLogin;
    }

    public void setDBLogin(String psDBLogin) {
        mbIsChanged = true;
        msDBLogin = psDBLogin;
    }

    public String getDBPassword() {
        return msDBPassword;
    }

    public void setDBPassword(String psDBPassword) {
        mbIsChanged = true;
        msDBPassword = psDBPassword;
    }

    /**
     * Mit der RoleFK wird die Rollenzuordnung persisiert
     * @param plRoleFK
     */
    public void setRoleFK(long plRoleFK) {
        // Sets only the key and leaves mRole as it is; use setRole to keep both in step.
        mlRoleFK = plRoleFK;
    }

    public long getRoleFK() {
        return mlRoleFK;
    }

    /**
     * Rollenzuordnung. Es wird automatisch über den Schlüssel die
     * Persistenz benutzt.
     * @param poRole
     */
    public void setRole(IPORole poRole) {
        // A role supplies its own ID as the key; null clears both the role and the key to 0.
        if (null != poRole) {
            mRole = poRole;
            setRoleFK(mRole.getRoleID());
        }
        else {
            mRole = null;
            setRoleFK(0);
        }
    }
    
	/**
	 * The mail and substitute setters do not touch the change flag.
	 */
	public void setEmail(String pstrMail){
		mstrMail = pstrMail;
	}
	
	public void setSubsti(String pstrSub){
		mstrSubsti = pstrSub;
	}
	
	public String getEmail(){
		return mstrMail;
	}
	
	public String getSubsti(){
		return mstrSubsti;
	}

    public IPORole getRole() {
        return mRole;
    }

    public String getRoleName() {
        return (null == mRole ? "" : mRole.getShortName());
    }

    public Object clone() {
        POSingleUser ret = (POSingleUser) super.clone();
        // Gives the clone its own group set, so adding or removing groups on one user does not
        // show in the other; the relation objects inside are shared.
        ret.mcolGroups = new HashSet(mcolGroups);
        return ret;
    }

    public POUser getCopy() throws POException {
        POSingleUser ret = (POSingleUser) clone();
        // Prefixes the localized copy text and pads with 20 spaces so that substring(0, 20) cannot
        // run past the end, then trims the padding. Example: a 9-character prefix and a
        // 15-character name make 44 characters with padding, cut to 20, so the last 4 name
        // characters are lost.
        ret.setShortName((JPOMessages.getString("l_com_singleuser_kopievon") + getShortName()
                + "                    ").substring(0, 20).trim());
        ret.setPTSLoginName((JPOMessages.getString("l_com_singleuser_kopievon") + getPTSLoginName()
                + "                    ").substring(0, 20).trim());
        // Clears the audit fields taken over from the source and marks the copy as new.
        ret.setCreatedBy(null);
        ret.setCreatedOn(null);
        ret.setUpdatedBy(null);
        ret.setUpdatedOn(null);
        ret.setNew();
        // A copied characteristic bar gets a fresh ID and dummy attribute IDs, so the copy does
        // not carry the source bar's IDs.
        if (ret.getCB() != null) {
            ret.getCB().setCBID(JPOInterface.getAppExt().getNewCBID());
            POCharacteristicBar.setDummyIDsToAtts(ret.getCB());
        }
        return ret;
    }

    public void resetNames() {
        // Restores the names handled by the superclass, then the login name from its backup.
        super.resetNames();
        msPTSLoginName = msPTSLoginNameBackup;
    }

    public void nameChangeOK() {
        // Accepts the current login name as the new restore point for resetNames.
        msPTSLoginNameBackup = msPTSLoginName;
    }
    
    public HashMap getAdminStatus() {
        try {
            // The result is cached after the first successful call and never rebuilt, so group changes made
            // later are not reflected.
            if( moAdminStatus != null ) return moAdminStatus;            
            moAdminStatus = new HashMap();            
            
            // The mapper's internal statuses decide which keys the map gets, for every group
            // alike.
            POStatusMapper loMapper = JPOInterface.getAppExt().getAdminStatusMapping();
            
            List loGroupIDs = this.getGroupIDs();
            Iterator loIter = loGroupIDs.iterator();            
            while( loIter.hasNext() ) {
                Long loID = (Long)loIter.next();
                
                POGroup loGrp = JPOInterface.getInstance().getGroup(loID);
                
                // For each group and each internal status, the map keeps the highest permission. A
                // group value of -1 always overwrites and is never replaced by a larger value.
                for( Iterator loStatIter = loMapper.getInternalStatusIterator(); loStatIter.hasNext(); ) {
                    long llInternalID = ((Long)loStatIter.next()).longValue();

                    int liAdminStatus = loGrp.getAdminStatusPerm(llInternalID);
                    
                    // Example for one status: groups giving 2 then 5 leave 5; -1 then 5 leave -1;
                    // 5 then -1 leave -1.
                    Integer loPerm = (Integer)moAdminStatus.get(llInternalID);
                    if( null == loPerm || ( loPerm.intValue() != -1 && loPerm.intValue() < liAdminStatus ) || liAdminStatus == -1 )
                        moAdminStatus.put(llInternalID, liAdminStatus);
                    
                }
            }         
            return moAdminStatus;
        } catch (Exception ex) {
            LOG.error(ex, ex);
            // On any failure, null is returned and the partly filled map is discarded, so the
            // next call rebuilds it.
            moAdminStatus = null;
            return null;
        }
    }
}
