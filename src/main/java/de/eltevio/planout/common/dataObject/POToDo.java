/*
 * Holds one to-do entry tied to a task. It has fixed fields with getters and setters, a free-form
 * key/value property map, a link to an object record, and external ID and timestamp strings.
 * getField gives read access to the fixed fields by name, matching the name against the FIELDNAME
 * entries by position. clone returns a copy whose property map is separate from the original's, so
 * later setProperty calls on either object do not show up in the other.
 */
package de.eltevio.planout.common.dataObject;

import java.util.Date;
import java.util.HashMap;

/**
 * POToDo is java representation for t_todo object table column mapping.
 */

public class POToDo implements IPOToDo,Cloneable {

    /**
     * Raw map whose keys are Strings, since setProperty takes only String keys. Values may be any
     * Object, but clone accepts only null, String or Date values.
     */
    protected HashMap mProperties = new HashMap();

    /**
     * Integer.MIN_VALUE marks an ID that has not been set yet; the task key below uses the same
     * marker.
     */
    protected int mToDoID      = Integer.MIN_VALUE;
    protected String mIDNo     = "";
    protected String mShortName= "";
    protected String mLongName = "";
    protected int mTaskFK      = Integer.MIN_VALUE;// f.k.
    protected String mToDoType = "";
    protected int mWeighting   = 1;
    protected String mUserComment = "";
    protected int mControlStatus  = 0;
    protected int mObjectFK = 0;
    protected int mSortNr   = 0;
    protected IPOObject mObjectData = null;
    protected String    moExternalID        = null;
    protected String    moExternalTimestamp = null;

    @Override
    public void setProperty(String key, Object value)
        {
            // A null or empty key is ignored without error. A null value is stored as a mapping to
            // null.
            if(key == null || key.length() == 0) 
                return;
            mProperties.put(key, value);
            return;
        }

    @Override
    public String getProperty(String key)
        {
            // The stored value is cast to String, so a key holding a non-String value throws
            // ClassCastException here; getPropertyObject reads such values without a cast.
            return (String)mProperties.get(key);
        }

    @Override
    public Object getPropertyObject(String key)
        {
            return mProperties.get(key);
        }

    /**
     * Returns the value of the field with the given name, or null if the name is unknown.
     *
     *@param   fieldName field name, compared ignoring case
     *@return  Object
     */
    @Override
    public Object getField(String fieldName)
        {
            // Each branch compares with equalsIgnoreCase, so a name that differs from an entry
            // only in case still matches, and the first match wins. Int fields come back boxed as
            // Integer, and a name that matches none of the eleven entries yields null. A null
            // fieldName throws NullPointerException at the first comparison.
            Object fieldValue = null;

            if (fieldName.equalsIgnoreCase(FIELDNAME [0]))       //TODO_ID
                fieldValue = this.getToDoID ();
            else if (fieldName.equalsIgnoreCase(FIELDNAME [1])) //IDNO
                fieldValue = this.getIDNo ();
            else if (fieldName.equalsIgnoreCase(FIELDNAME [2])) //SHORTNAME
                fieldValue = this.getShortName();
            else if (fieldName.equalsIgnoreCase(FIELDNAME [3])) //LONGNAME
                fieldValue = this.getLongName();
            else if (fieldName.equalsIgnoreCase(FIELDNAME [4])) //TASK_FK
                fieldValue = this.getTaskFK();
            else if (fieldName.equalsIgnoreCase(FIELDNAME [5])) //TODOTYPE
                fieldValue = this.getToDoType();
            else if (fieldName.equalsIgnoreCase(FIELDNAME [6])) //WEIGHTING
                fieldValue = this.getWeighting();
            else if (fieldName.equalsIgnoreCase(FIELDNAME [7])) //USERCOMMENT
                fieldValue = this.getUserComment();
            else if (fieldName.equalsIgnoreCase(FIELDNAME [8])) //CONTROLSTATUS
                fieldValue = this.getControlStatus();
            else if (fieldName.equalsIgnoreCase(FIELDNAME [9])) //OBJECT_FK
                fieldValue = this.getObjectFK();
            else if (fieldName.equalsIgnoreCase(FIELDNAME [10]))//SORTNR
                fieldValue = this.getSortNr();

            return fieldValue;
    }
	
    @Override
    public int getToDoID() {
        return mToDoID;
    }

    @Override
    public void setToDoID(int id) {
        mToDoID = id ;
    }

    @Override
    public String getIDNo() {
        return mIDNo;
    }

    @Override
    public void setIDNo(String id) {
        mIDNo = id ;
    }

    @Override
    public String getShortName() {
        return mShortName;
    }

    @Override
    public void setShortName(String sn) {
        mShortName = sn ;
    }

    @Override
    public String getLongName() {
        return mLongName;
    }

    @Override
    public void setLongName(String ln) {
        mLongName = ln ;
    }

    @Override
    public int getTaskFK() {
        return mTaskFK;
    }

    @Override
    public void setTaskFK(int task) {
        mTaskFK = task ;
    }

    @Override
    public String getToDoType() {
        return mToDoType;
    }

    @Override
    public void setToDoType(String type) {
        mToDoType = type ;
    }

    @Override
    public int getWeighting() {
        return mWeighting;
    }

    @Override
    public void setWeighting(int w) {
        mWeighting = w ;
    }

    @Override
    public String getUserComment() {
        return mUserComment;
    }

    @Override
    public void setUserComment(String c) {
        mUserComment = c;
    }

    @Override
    public int getControlStatus() {
        return mControlStatus;
    }

    @Override
    public void setControlStatus(int s) {
        mControlStatus = s;
    }

    @Override
    public int getObjectFK() {
        return mObjectFK;
    }

    @Override
    public void setObjectFK(int o) {
        mObjectFK =  o;
    }

    @Override
    public int getSortNr() {
        return mSortNr;
    }

    @Override
    public void setSortNr(int s) {
        mSortNr = s;
    }

    @Override
    public IPOObject getObjectData() {
        return mObjectData;
    }

    @Override
    public void setObjectData(IPOObject o) {
        mObjectData = o;
    }

    @Override
    public synchronized Object clone() throws CloneNotSupportedException
        {
            // Synchronized on this instance, so it cannot run at the same time as another
            // synchronized call on the same object. The setters are not synchronized.
            POToDo t = null;
            Object[] keySet= null;
            String key = null;
            Object value = null;

            // super.clone copies every field, so the clone shares mObjectData with the original.
            // Only the property map is rebuilt below.
            t  = (POToDo)super.clone();
            t.mProperties = new HashMap();

            // The keys are taken as an array snapshot before the loop copies each entry.
            keySet = this.mProperties.keySet().toArray();

            for(int i=0;i<keySet.length;i++)
                {
                    key = new String((String)keySet[i]);

                    value = this.mProperties.get(keySet[i]);

                    // A null value stays null, a String is copied, and a Date is cloned. Any other
                    // value type aborts the whole clone with CloneNotSupportedException. For
                    // example, a map holding "a" mapped to "x" and "d" mapped to a Date yields a
                    // clone with equal but distinct objects, while adding "n" mapped to Integer 5
                    // makes clone throw.
                    if (value != null)
                        {
                            if (value instanceof String)
                                value = new String((String)value);
                            else if(value instanceof Date)
                                value = ((Date)value).clone();
                            else
                                throw new CloneNotSupportedException();
                        }

                    t.mProperties.put(key,value);
                }

            return t;
    }

    @Override
    public String getExtTimestamp()
        {
            return this.moExternalTimestamp;
        }

    @Override
    public String getExternalID()
        {
            return this.moExternalID;
        }

    @Override
    public void setExtTimestamp(String pstrTime) {
        this.moExternalTimestamp = pstrTime;
    }

    @Override
    public void setExternalID(String pstrID)
        {
            this.moExternalID = pstrID;
        }
}
