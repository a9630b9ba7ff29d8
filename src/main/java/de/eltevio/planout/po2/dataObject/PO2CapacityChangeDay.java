/*
 * Keeps the capacity changes recorded for one day in insertion order and lets one of them be
 * marked active. The first entry whose active flag is set is treated as the active change:
 * activateCapacityChange clears that entry's flag and appends the new change as active, while
 * addChange appends without touching any flags. getChangeString joins the entries' comments and
 * types into one display line, and clone makes a deep copy by serializing the whole object.
 */
package de.eltevio.planout.po2.dataObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class PO2CapacityChangeDay implements Serializable,Cloneable{

	/**
	 * Backed by a Vector that starts empty; getChanges hands out this live list, so edits by
	 * callers change this object directly.
	 */
	private List<PO2CapacityChange> moChanges;
	
	public PO2CapacityChangeDay() {
		moChanges = new Vector<PO2CapacityChange>();
	}
	
	public List<PO2CapacityChange> getChanges() {
		return moChanges;
	}

	public boolean isChangeActive() {
		return getActiveChange() != null;
	}
	
	/**
	 * Scans in list order and returns the first change flagged active, or null when the list is
	 * empty or none is flagged.
	 */
	public PO2CapacityChange getActiveChange() {
		for(PO2CapacityChange loChange:moChanges) {
			if (loChange.isActive()) {
				return loChange;
			}
		}
		return null;
	}
	
	/**
	 * Does not check whether poChange is already in the list, so passing a change already held
	 * appends it a second time.
	 */
	public void activateCapacityChange(PO2CapacityChange poChange) {
		if (null != getActiveChange()) {
			getActiveChange().setActive(false);
		}
		poChange.setActive(true);
		moChanges.add(poChange);
	}
	
	/**
	 * Appends without clearing other flags, so an active change added here after an earlier active
	 * one is never returned by getActiveChange.
	 */
	public void addChange(PO2CapacityChange poChange) {
		moChanges.add(poChange);
	}
	
	/**
	 * Example: changes (comment "Holiday", type X), (null, Y) and (null, null) give "Holiday(X), -
	 * (Y)", because the both-null entry is skipped; a change with only the comment "Note" gives
	 * "Note".
	 */
	public String  getChangeString() {
		String lstrReturn = "";
		for(PO2CapacityChange loChange:moChanges) {
			if (loChange.getComment() != null || loChange.getChangeType() != null) {
				if (loChange.getComment() != null){
					lstrReturn += loChange.getComment();
				} else {
					lstrReturn += " - ";
				}
				if (loChange.getChangeType() != null){
					lstrReturn += "("+loChange.getChangeType()+"),";
				} else {
					lstrReturn += ",";
				}				
			}
		}	
		// Each appended entry ends with a comma, so this cuts exactly that trailing comma.
		if (lstrReturn.length() > 0){
			lstrReturn = lstrReturn.substring(0, lstrReturn.length()-1);
		}
		return lstrReturn;
	}
	
    /**
     * Round-trips through Java serialization, so every contained change must be serializable; any
     * failure is rethrown as CloneNotSupportedException carrying only the message.
     */
    public Object clone() throws CloneNotSupportedException{
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream(4096) ;
            ObjectOutputStream oos = new ObjectOutputStream(baos) ;
            oos.writeObject(this) ;
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray()) ;
            ObjectInputStream ois = new ObjectInputStream(bais) ;
            return ois.readObject() ;
        }catch(Exception e){
            throw new CloneNotSupportedException(e.getMessage()) ;
        }
    }	
}
