/*
 * Base class for user-like data objects. It holds names, a comment, ten free text fields, audit
 * values, an ID and external identifiers, and subclasses supply getCopy. Identity is the numeric
 * ID alone: equals, hashCode and compareTo look only at mlID. Change tracking uses flags: the
 * free, long-name and comment setters mark the object changed, and the short-name setter also
 * marks a name change, which nameChangeOK or resetNames settle against a saved copy of the short
 * name. The class also creates its Python wrapper lazily and keeps admin status permissions per
 * position in a table.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.python.dataObjects.PyUser;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * POUser es una generalización del usuario que se deriva en <i>Organisations
 * Model</i> POUser and  <i>Gantt Model</i> POResource.
 *
 */

public abstract class POUser implements IPOCharacteristicOwner,Comparable,
                                        Serializable,Cloneable,IPOPythonDataObject,
                                        IPOHasExternalFields
{
    private static Category LOG = Category.getInstance(POUser.class);
    private static final long serialVersionUID = 4646824285702413922L;
    /**
     * True for objects built with the first constructor or after setNew. False after setOld or
     * when built from stored values.
     */
    private boolean mbIsNew = false;
    /**
     * Set by the free, long-name and comment setters, by setShortName when the value differs, and
     * by setChanged. Nothing in this class clears it.
     */
    protected boolean mbIsChanged = false;
    protected boolean mbNamesChanged  = false;
    private String msFree1 = "";
    private String msFree2 = "";
    private String msFree3 = "";
    private String msFree4 = "";
    private String msFree5 = "";
    private String msFreeCat1 = "";
    private String msFreeCat2 = "";
    private String msFreeCat3 = "";
    private String msFreeCat4 = "";
    private String msFreeCat5 = "";
    private String msShortName;
    private String msLongName;
    private String msUserComment;
    private Date   moCreatedOn;
    private String msCreatedBy;
    private Date   moUpdatedOn;
    private String msUpdatedBy;
    private long   mlID;
    private String msShortNameBackup; // Sicherung für resetNames()

    private PyUser moPyUser = null;
    protected IPOCharacteristicBar moCB = null;
    private String  mstrIDNumner;
    public  String  mstrExternalID;
    public  String  mstrExternalTimeStamp;
	
	private Hashtable miAdminStatusPerm = new Hashtable();
    
    //Constructor for new Resources.
    public POUser (String psShortName, String psLongName, String psUserComment,List pcolFree) {
        mbIsNew = true;
        this.msShortName = psShortName;
        this.msLongName = psLongName;
        this.msUserComment = psUserComment;
        this.moCreatedOn = null;
        this.msCreatedBy = null;
        this.moUpdatedOn = null;
        this.msUpdatedBy = null;
        // Long.MIN_VALUE marks an unsaved user. compareTo sorts it before every user with a real
        // ID, and equals treats any two such users as the same.
        this.mlID = Long.MIN_VALUE;
        // A null list keeps the empty-string defaults. Otherwise the list needs at least ten
        // String entries: the first five fill the free fields and the next five fill the category
        // fields. A shorter list makes get throw IndexOutOfBoundsException.
        if(null != pcolFree)
        {
            msFree1 = (String) pcolFree.get(0);
            msFree2 = (String) pcolFree.get(1);
            msFree3 = (String) pcolFree.get(2);
            msFree4 = (String) pcolFree.get(3);
            msFree5 = (String) pcolFree.get(4);
            msFreeCat1 = (String) pcolFree.get(5);
            msFreeCat2 = (String) pcolFree.get(6);
            msFreeCat3 = (String) pcolFree.get(7);
            msFreeCat4 = (String) pcolFree.get(8);
            msFreeCat5 = (String) pcolFree.get(9);
        }
        // The backup starts as the initial short name, so calling resetNames before any accepted
        // change restores the constructor value.
        msShortNameBackup = msShortName;
    }

    public void setIDNumber(String pstrIDNumber) { this.mstrIDNumner = pstrIDNumber; }

    public String getIDNumber() { return this.mstrIDNumner; }

    @Override
    public String getExternalID() {return this.mstrExternalID; }


    @Override
    public void setExternalID(String pstrExternalID) {this.mstrExternalID = pstrExternalID; }

    @Override
    public String getExternalTimeStamp() {return this.mstrExternalTimeStamp; }

    @Override
    public void setExternalTimeStamp(String poDate) {this.mstrExternalTimeStamp = poDate; }

    //Constructor for already stored users.
    public POUser (String psShortName, String psLongName, String psUserComment,
                   Date poCreatedOn, String psCreatedBy,
                   Date poUpdatedOn, String psUpdatedBy, long plID,List pcolFree) {
        mbIsNew = false;
        this.msShortName = psShortName;
        this.msLongName = psLongName;
        this.msUserComment = psUserComment;
        this.moCreatedOn = poCreatedOn;
        this.msCreatedBy = psCreatedBy;
        this.moUpdatedOn = poUpdatedOn;
        this.msUpdatedBy = psUpdatedBy;
        this.mlID = plID;
        // Unlike the new-user constructor, there is no null check here. A null list throws
        // NullPointerException, and the list needs the same ten entries.
        msFree1 = (String) pcolFree.get(0);
        msFree2 = (String) pcolFree.get(1);
        msFree3 = (String) pcolFree.get(2);
        msFree4 = (String) pcolFree.get(3);
        msFree5 = (String) pcolFree.get(4);
        msFreeCat1 = (String) pcolFree.get(5);
        msFreeCat2 = (String) pcolFree.get(6);
        msFreeCat3 = (String) pcolFree.get(7);
        msFreeCat4 = (String) pcolFree.get(8);
        msFreeCat5 = (String) pcolFree.get(9);
        msShortNameBackup = msShortName;
    }

    /**
     * Liefert true, wenn der User neu ist.
     */
    public boolean isNew() {
        return mbIsNew;
    }



    public boolean isChanged() {
        return mbIsChanged;
    }

    public void setChanged()
    {
        this.mbIsChanged = true;
    }



    public String getFree1() {
        return msFree1;
    }

    public void setFree1(String psFree1) {
        mbIsChanged = true;
        msFree1 = psFree1;
    }

    public String getFree2() {
        return msFree2;
    }

    public void setFree2(String psFree2) {
        mbIsChanged = true;
        msFree2 = psFree2;
    }

    public String getFree3() {
        return msFree3;
    }

    public void setFree3(String psFree3) {
        mbIsChanged = true;
        msFree3 = psFree3;
    }

    public String getFree4() {
        return msFree4;
    }

    public void setFree4(String psFree4) {
        mbIsChanged = true;
        msFree4 = psFree4;
    }

    public String getFree5() {
        return msFree5;
    }

    public void setFree5(String psFree5) {
        mbIsChanged = true;
        msFree5 = psFree5;
    }

    public String getFreeCat1() {
        return msFreeCat1;
    }

    public void setFreeCat1(String psFreeCat1) {
        mbIsChanged = true;
        msFreeCat1 = psFreeCat1;
    }

    public String getFreeCat2() {
        return msFreeCat2;
    }

    public void setFreeCat2(String psFreeCat2) {
        mbIsChanged = true;
        msFreeCat2 = psFreeCat2;
    }

    public String getFreeCat3() {
        return msFreeCat3;
    }

    public void setFreeCat3(String psFreeCat3) {
        mbIsChanged = true;
        msFreeCat3 = psFreeCat3;
    }

    public String getFreeCat4() {
        return msFreeCat4;
    }

    public void setFreeCat4(String psFreeCat4) {
        mbIsChanged = true;
        msFreeCat4 = psFreeCat4;
    }

    public String getFreeCat5() {
        return msFreeCat5;
    }

    public void setFreeCat5(String psFreeCat5) {
        mbIsChanged = true;
        msFreeCat5 = psFreeCat5;
    }

    public String getShortName() {
        return msShortName;
    }

    public void setShortName(String psShortName)
    {
        // The comparison is made on the new value, so a null argument throws NullPointerException.
        // Setting the same name leaves both flags as they are, while the other content setters
        // flag a change without comparing.
        if (!psShortName.equals(this.msShortName))
        {
            mbIsChanged = true;
            mbNamesChanged = true;
        }
        msShortName = psShortName;
    }

    public String getLongName() {
        return msLongName;
    }

    public void setLongName(String psLongName) {
        mbIsChanged = true;
        msLongName = psLongName;
    }

    public String getUserComment() {
        return msUserComment;
    }

    public void setUserComment(String psUserComment) {
        mbIsChanged = true;
        msUserComment = psUserComment;
    }

    public void setOld() {
        mbIsNew = false;
    }

    public String getUpdatedBy()
    {
        return this.msUpdatedBy;
    }

    public String getCreatedBy()
    {
        return this.msCreatedBy;
    }

    public Date getCreatedOn()
    {
        return this.moCreatedOn;
    }

    public Date getUpdatedOn()
    {
        return this.moUpdatedOn;
    }

    /**
     * Convenience method.
     *
     * @return Object as a String
     */
    @Override
    public String toString() {
        // For example, short name "MX" with long name "Development" gives "MX [Development]". A
        // null or empty long name gives just "MX".
        if (null == msLongName || msLongName.length() == 0) {
            return msShortName;
        } else {
            return msShortName + " [" + msLongName + "]";
        }
    }

    /**
     * Compares another POUser Semantisch
     * @return In case 0 Wenn die IDs identisch sind
     * Andernfalls je nachdem ob die 2. höher oder niedriger ist 1 / -1
     */
    @Override
    public int compareTo(Object another) {
        // Any non-POUser argument throws ClassCastException. The sign is found with comparisons
        // rather than subtraction, so extreme IDs such as Long.MIN_VALUE cannot overflow.
        POUser other = (POUser) another;
        if (this.mlID == other.mlID) {
            return 0;
        }
        if (this.mlID > other.mlID) {
            return 1;
        }
        if (this.mlID < other.mlID) {
            return -1;
        }
        return 1;
    }

    @Override
    public long getID() {
        return mlID;
    }  //liefert die ID

    //liefert true wenn ID des übergebenen PODaten mit der eigenen ID übereinstimmt
    @Override
    public boolean equals(Object another) {
        // Only the ID counts, so objects of different subclasses with the same ID are equal. A
        // non-null argument that is not a POUser throws ClassCastException at the cast.
        if (another == null) {
            return false;
        }
        POUser other = (POUser) another;
        return other.mlID == this.mlID;
    }

    /**
     * The audit setters, like setID, leave mbIsChanged untouched.
     */
    public void setCreatedOn( Date poDate ) {
        moCreatedOn = poDate;
    }

    public void setCreatedBy( String psBy ) {
        msCreatedBy = psBy;
    }

    public void setUpdatedOn( Date poDate ) {
        moUpdatedOn = poDate;
    }

    public void setUpdatedBy( String psBy ) {
        msUpdatedBy = psBy;
    }

    /**
     * Changes ID to the value of var <b>plID</b>
     *
     * @param  plID Value to set
     */
    public void setID( long plID )
    {
        this.mlID = plID;
    }

    @Override
    public int hashCode() {
        // Keeps only the low 32 bits of the ID; for example, ID 4294967301 hashes to 5. Equal IDs
        // always give equal hashes, so the hash agrees with equals.
        return (int)mlID;
    }

    /**
     * Erzeugt ein Clone dieses Objektes
     */
    @Override
    public Object clone() {
        try {
            // The copy is shallow: moCB and the permission table stay shared with the
            // original. The clone creates its own Python wrapper on demand.
            POUser ret = (POUser) super.clone();
            ret.moPyUser = null;
            // The creation and update dates are cleared on the copy, while the creator and updater
            // names, the flags and the ID are kept.
            ret.moCreatedOn = null;
            ret.moUpdatedOn = null;
            return ret;
        } catch (CloneNotSupportedException ex) {
            // Logs with an empty message and returns null, so the caller receives null instead of
            // an exception.
            LOG.error("",ex);
            return null;
        }
    }

    /**
     * Liefert eine Kopie dieses Objektes
     */
    public abstract POUser getCopy() throws POException;

    public void setNew() {
        this.mbIsNew = true;
    }

    public boolean hasNameChanged()
    {
        return this.mbNamesChanged;
    }

    public void nameChangeOK()
    {
        // Accepts the current short name: clears the name flag and makes that name the value
        // resetNames restores.
        mbNamesChanged = false;
        this.msShortNameBackup = this.msShortName;
    }

    /**
    * Setzt den Kurznamen auf den zuletzt gesicherten Wert zurück.
    */
    public void resetNames()
    {
       // Restores only the short name. mbNamesChanged and mbIsChanged keep their values, so
       // hasNameChanged can still return true afterwards.
       this.msShortName = this.msShortNameBackup;
    }

    /*
    * implementation for IPOPythonDataObject
    */
    @Override
    public PyUser getPyWrapper()
    {
        // Created on first request and cached in moPyUser, so later calls return the same wrapper
        // bound to this object.
        if (null == this.moPyUser) this.moPyUser = new PyUser(this);
        return this.moPyUser;
    }

    @Override
    public void setCB(IPOCharacteristicBar cb) { this.moCB = cb;}

    @Override
    public IPOCharacteristicBar getCB() { return this.moCB;}

    /**
     * Returns null for the parent here, as getChilds does for the children.
     */
    @Override
    public IPOCharacteristicOwner getParent() { return null;}

    @Override
    public Vector getChilds() { return null;}

    @Override
    public String getEntity(){return "PO_USER"; }

	public int getAdminStatusPerm(long plPos)
	{
		// The long position is boxed to Long for the lookup, which matches the Long keys stored by
		// the setter. A position that was never set yields -1.
		Object loPerm = miAdminStatusPerm.get(plPos);
		if(null != loPerm) return ((Number)loPerm).intValue();
		
		return -1;
	}
	
	public void setAdminStatusPerm(Long plPos, int pstrAdminStatusPerm)
	{
		// The int is boxed to Integer and read back through Number.intValue. A null position
		// throws NullPointerException, because Hashtable rejects null keys.
		miAdminStatusPerm.put(plPos, pstrAdminStatusPerm);
	}
    
}
