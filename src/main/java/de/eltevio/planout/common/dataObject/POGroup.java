/*
 * User subtype representing a group that adds a set of member users and a fixed menu item code.
 * clone gives the copy its own member set. getCopy builds on clone to create an unsaved duplicate
 * with a prefixed name of at most 20 characters and cleared audit fields.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Category;

public class POGroup extends POUser implements POUserMenuItemCode {
	
	private static Category LOG = Category.getInstance(POGroup.class); 

	private Set mcolUsers = new HashSet();

	public POGroup(String psShortName, String psLongName, String psUserComment, List pcolFrees) {
		super(psShortName, psLongName, psUserComment, pcolFrees);
	}

	public POGroup(String psShortName, String psLongName, String psUserComment, Date poCreatedOn, String psCreatedBy, Date poUpdatedOn, String psUpdatedBy, long plID, List pcolFrees) {
		super(psShortName, psLongName, psUserComment, poCreatedOn, psCreatedBy, poUpdatedOn, psUpdatedBy, plID, pcolFrees);
	}
	
	/**
	 * Methode gleicht mcolUsers an den Inhalt des uebergebenen Set an.
	 * Die Referenz auf mcolUsers bleibt dabei erhalten.
	 * Achtung: pcolUsers wird dabei veraendert!
	 * @param pcolUsers
	 */
	public boolean setUsers(Set pcolUsers) {
		// Example: members {a,b} and argument {b,c}. The backup becomes {a}, members shrink to
		// {b}, the argument shrinks to {c}, and members become {b,c}. The return value reports
		// only additions, so an argument of {b} removes a yet returns false.
		Set backup = new HashSet();
		backup.addAll(mcolUsers);
		backup.removeAll(pcolUsers);
		mcolUsers.removeAll(backup);
		pcolUsers.removeAll(mcolUsers);
		return mcolUsers.addAll(pcolUsers);
	}
	
	public int getMenuItemCode(){
		return 2;
	}
	
    public Object clone(){
    	
    	POGroup ret = (POGroup)super.clone();
    	// A new set, so membership changes on the clone do not affect this group; the user objects
    	// inside it are still shared.
    	ret.mcolUsers=new HashSet(mcolUsers);
    	return ret;
	}
    
    public POUser getCopy() throws POException{
        POGroup ret = (POGroup)this.clone();
        // The 26 trailing spaces make the string at least 20 characters long, so substring cannot
        // fail. The result is cut to 20 characters and trimmed, which truncates long names.
        ret.setShortName((JPOMessages.getString("l_com_group_kopievon")
                            + ret.getShortName()
                            + "                          ")
                            .substring(0, 20).trim());
        ret.setCreatedBy(null);
        ret.setCreatedOn(null);
        ret.setUpdatedBy(null);
        ret.setUpdatedOn(null);
        ret.setNew();
        if (ret.getCB() != null){
        	ret.getCB().setCBID(JPOInterface.getAppExt().getNewCBID());
        	POCharacteristicBar.setDummyIDsToAtts(ret.getCB());
        }
        return ret;
	}
}
