package de.eltevio.planout.common.dataObject;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * <p>
 * Class collecting the data of a characteristic bar. This bar consists of a Hashtable of characteristics and some
 * additional data. New characteristics without an ID get temporary IDs (starting above -2147483648), which are only
 * used inside the bar and are not to be confused with database IDs.
 * </p>
 * 
 */
public class POCharacteristicBar implements IPOCharacteristicBar, Cloneable, Comparable, Serializable, IPOHasExternalFields {

  private static Category LOG = Category.getInstance(POCharacteristicBar.class);

  /** Hashtable for additional Properties */
  protected Hashtable mProperties = new Hashtable();
  /** Hashtable for list of the definitional characteristics */
  protected Hashtable mCBDef = null;
  /** Hashtable for list of the attribute characteristics */
  protected Hashtable mCBAtt = null;
  /** Id of the object of the definitions */
  protected long mCBDefID = -2147483648L;
  /** Users id */
  protected String mIDNo = "";
  /** Short Name */
  protected String mShortName = "";
  /** Long Name */
  protected String mLongName = "";
  /** flag if object is active to the user */
  protected boolean mActive = false;
  /** ID of the entity */
  protected String mEntity = "";
  /** Comment edited by the user */
  protected String mUserComment = "";
  /** ID of the object of the CB attributes */
  protected long mCBID = -2147483648L;
  /** foreign key of CB definition */
  protected long mCBDefFK = 0L;
  /** parent key of CB of CB attributes */
  protected long mCBParentFK = 0L;
  /**
   * Flag to check wether Bar is definitional or attribute bar.
   */
  protected boolean mIsDefinition = false;

  protected String mstrExternalID;
  protected String mstrExternalTimestamp;

  /**
   * Retrieves the value from fieldName
   * 
   * @param fieldName field name from which value is retrieved
   * @return Value
   */
  public Object getField(String fieldName) {
    Object fieldValue = null;

    if (fieldName.equalsIgnoreCase(FIELDNAME[0])) {
      fieldValue = Long.valueOf(getCBDefID()); // CBDEFINITION_ID (database)
    } else if (fieldName.equalsIgnoreCase(FIELDNAME[1])) {
      fieldValue = getIDNo(); // IDNO
    } else if (fieldName.equalsIgnoreCase(FIELDNAME[2])) {
      fieldValue = getShortName(); // SHORTNAME
    } else if (fieldName.equalsIgnoreCase(FIELDNAME[3])) {
      fieldValue = getLongName(); // LONGNAME
    } else if (fieldName.equalsIgnoreCase(FIELDNAME[4])) {
      fieldValue = Boolean.valueOf(getActive()); // ACTIVE
    } else if (fieldName.equalsIgnoreCase(FIELDNAME[5])) {
      fieldValue = getEntity(); // ENTITY
    } else if (fieldName.equalsIgnoreCase(FIELDNAME[6])) {
      fieldValue = getUserComment(); // USERCOMMENT
    } else if (fieldName.equalsIgnoreCase(FIELDNAME[7])) {
      fieldValue = Long.valueOf(getCBID()); // CB_ID (database)
    } else if (fieldName.equalsIgnoreCase(FIELDNAME[8])) {
      fieldValue = Long.valueOf(getCBDefFK()); // CB_DEF_FK (database)
    } else if (fieldName.equalsIgnoreCase(FIELDNAME[9])) {
      fieldValue = Long.valueOf(getCBParentFK()); // CB_PARENT_FK (database)
    }

    return fieldValue;
  }

  /**
   * Retrieves the CBDefID from the bar
   * 
   * @return ID
   */
  public long getCBDefID() {
    return mCBDefID;
  }

  /**
   * sets the id of the bar
   * 
   * @param i ID
   */
  public void setCBDefID(long i) {
    mCBDefID = i;
  }

  /**
   * Retrieves the IDNo of the bar
   * 
   * @return IDNo
   */
  public String getIDNo() {
    return mIDNo;
  }

  /**
   * Sets the Id no to the bar
   * 
   * @param i ID
   */
  public void setIDNo(String i) {
    mIDNo = i;
  }

  /**
   * Returns the short name of the bar
   * 
   * @return Shortname
   */
  public String getShortName() {
    return mShortName;
  }

  /**
   * Sets the Shortname of the bar
   * 
   * @param sn Shortname
   */
  public void setShortName(String sn) {
    mShortName = sn;
  }

  /**
   * Returns the long name of the bar
   * 
   * @return longname
   */
  public String getLongName() {
    return mLongName;
  }

  /**
   * Sets the long name of the bar
   * 
   * @param ln Longname
   */
  public void setLongName(String ln) {
    mLongName = ln;
  }

  /**
   * Returns if this bar is active or not
   * 
   * @return is this bar active for the user
   */
  public boolean getActive() {
    return mActive;
  }

  /**
   * Sets if this bar is active or not
   * 
   * @param a this bar is active for the user?
   */
  public void setActive(boolean a) {
    mActive = a;
  }

  /**
   * Returns the name of the entity to which this bar is bound
   * 
   * @return name of the entity
   */
  public String getEntity() {
    return mEntity;
  }

  /**
   * Set the name of the entity to which this bar is bound
   * 
   * @param e name of the entity
   */
  public void setEntity(String e) {
    mEntity = e;
  }

  /**
   * Retrieves the user comment for this bar
   * 
   * @return s User comment
   */
  public String getUserComment() {
    return mUserComment;
  }

  /**
   * Sets the user comment
   * 
   * @param c New user comment
   */
  public void setUserComment(String c) {
    mUserComment = c;
  }

  /**
   * Returns the ID of this bar
   * 
   * @return cb-id
   */
  public long getCBID() {
    return mCBID;
  }

  /**
   * Sets the id of the bar
   * 
   * @param i this bar's ID
   */
  public void setCBID(long i) {
    mCBID = i;
  }

  /**
   * Retrieves the CB def fk
   * 
   * @return FK
   */
  public long getCBDefFK() {
    return mCBDefFK;
  }

  /**
   * Sets the CB def fk
   * 
   * @param f Foreign key
   */
  public void setCBDefFK(long f) {
    mCBDefFK = f;
  }

  /**
   * Retrieves the parent key of this bar
   * 
   * @return parentKey
   */
  public long getCBParentFK() {
    return mCBParentFK;
  }

  /**
   * Sets the parent key of this bar
   * 
   * @param p parent key
   */
  public void setCBParentFK(long p) {
    mCBParentFK = p;
  }

  /**
   * Sets the list of Characteristic definitions for this bar
   * 
   * @param c list of characteristic objects
   */
  public void setCharacteristicDefList(Hashtable c) {
    mCBDef = c;
  }

  /**
   * Retrieves the list of Characteristic definitions for this bar
   * 
   * @return list of characteristic objects
   */
  public Hashtable getCharacteristicDefList() {
    return mCBDef;
  }

  /**
   * Adds a new CharacteristicDef, and adds a new Characteristic
   * 
   * @param c New Characteristic definition
   */
  public void addCharacteristicDef(IPOCharacteristic c) {

    if (c == null) {
      return;
    }

    if (mCBDef == null) {
      mCBDef = new Hashtable();
    }

    // Bars hold temporary IDs as negative longs; the value -2147483648 marks a characteristic that
    // has no ID yet and must get one before it is stored.
    long id = c.getCBAttDefID();
    if (id == -2147483648L) {
      // generate new dummy id
      Iterator i = mCBDef.keySet().iterator();
      // dummyKey returns a value above the start value and above every negative key already in the
      // list, so a new temporary ID never collides with an existing one. Example: keys -2147483647
      // and -2147483645 give -2147483644.
      id = dummyKey(i, id);

      // Once the negative range is used up the next candidate reaches zero or above, which would
      // clash with database IDs, so the characteristic is dropped and only an error is logged.
      if (id >= 0) {
        LOG.error("New Characteristic ID for Characteristic: " + c.getCBAttDefID() + "can not be assigned. Characteristic is not added to bar");
        return;
      } else {
        // set range id to new char
        c.setCBAttDefID(id);
      }
    }
    // The key is read back from the characteristic after the ID may have been replaced, so the map
    // key and the stored ID stay equal.
    mCBDef.put(Long.valueOf(c.getCBAttDefID()), c);
  }

  /**
   * Deletes the given characteristic from this bar
   * 
   * @param c Characteristic to delete
   */
  public void deleteCharacteristicDef(IPOCharacteristic c) {

    if (c == null || mCBDef == null) {
      return;
    }
    // Removal is by the characteristic's current ID; if that ID was changed after adding, the
    // entry stays in the map.
    mCBDef.remove(Long.valueOf(c.getCBAttDefID()));

    // An empty list is turned back into null, so callers must treat null as "no definitions", as
    // the getters below do.
    if (mCBDef.isEmpty()) {
      mCBDef = null;
    }

  }

  /**
   * Retrieves a Characteristic definition by the given Id
   * 
   * @param id Id of the Characteristic
   * @return Characteristic
   */
  public IPOCharacteristic getCharacteristicDef(long id) {
    if (mCBDef == null) {
      return null;
    }

    return (IPOCharacteristic) mCBDef.get(Long.valueOf(id));
  }

  /**
   * Returns an enumeratino of Characteristic definitional ids of this bar
   * 
   * @return Enumeration
   */
  public Enumeration getCharacteristicDefIDs() {
    if (mCBDef == null) {
      // Returns null rather than an empty enumeration when the bar holds no definitions.
      return null;
    }

    return mCBDef.keys();
  }

  /**
   * Sets a list of characteristic attributes for this bar
   * 
   * @param c list of characteristics
   */
  public void setCharacteristicAttList(Hashtable c) {
    mCBAtt = c;
  }

  /**
   * Retrieves a list of characteristic attributes for this bar
   * 
   * @return list of characteristics
   */
  public Hashtable getCharacteristicAttList() {
    return mCBAtt;
  }

  /**
   * Adds a new CharacteristicAtt, and adds a new Characteristic
   * 
   * @param c New attribute
   */
  public void addCharacteristicAtt(IPOCharacteristic c) {

    if (c == null) {
      return;
    }

    if (mCBAtt == null) {
      mCBAtt = new Hashtable();
    }

    long id = c.getCBAttID();
    if (id == -2147483648L) {
      // generate new dummy id
      Iterator i = mCBAtt.keySet().iterator();
      // Same temporary-ID rule as for definitions, applied to the attribute list and its own key
      // space.
      id = dummyKey(i, id);

      if (id >= 0) {
        LOG.error("New Characteristic ID for Characteristic: " + c.getCBAttID() + " can not be assigned. Characteristic is not added to bar");
        return;
      } else {
        // set range id to new char
        c.setCBAttID(id);
      }

    }

    mCBAtt.put(Long.valueOf(c.getCBAttID()), c);
  }

  /**
   * Deletes the given characteristic from this bar
   * 
   * @param c Characteristic to delete
   */
  public void deleteCharacteristicAtt(IPOCharacteristic c) {
    if (c == null || mCBAtt == null) {
      return;
    }

    mCBAtt.remove(Long.valueOf(c.getCBAttID()));

    // As for definitions, an emptied attribute list becomes null.
    if (mCBAtt.isEmpty()) {
      mCBAtt = null;
    }

  }

  /**
   * Retrieves a characteristic attribute by the given ID
   * 
   * @param id ID of the Characteristic
   * @return Characteristic
   */
  public IPOCharacteristic getCharacteristicAtt(long id) {

    if (mCBAtt == null) {
      return null;
    }

    return (IPOCharacteristic) mCBAtt.get(Long.valueOf(id));
  }

  /**
   * Retrieves a characteristic attribute by the given name
   * 
   * @param s Name of the characteristic
   * @return Characteristic
   */
  public IPOCharacteristic getCharacteristicAtt(String s) {

    if (mCBAtt == null) {
      return null;
    }

    // Linear search; with several attributes of the same short name, which one is returned depends
    // on the Hashtable's iteration order.
    Iterator it = mCBAtt.values().iterator();
    while (it.hasNext()) {
      IPOCharacteristic c = (IPOCharacteristic) it.next();
      // Throws NullPointerException if a stored attribute has a null short name.
      if (c.getShortName().equals(s)) {
        return c;
      }
    }

    return null;
  }

  /**
   * Retrieves an Enumeration of CharacteristicsAtt ids
   * 
   * @return Enumeration
   */
  public Enumeration getCharacteristicAttIDs() {

    if (mCBAtt == null) {
      return null;
    }

    return mCBAtt.keys();
  }

  /**
   * Sets a property entry
   * 
   * @param key Key
   * @param value Data
   */
  public void setProperty(String key, Object value) {
    // Empty or null keys are ignored without notice.
    if (key == null || key.length() == 0) {
      return;
    }

    mProperties.put(key, value);
  }

  /**
   * Retrieves the given property
   * 
   * @param key entry property name
   * @return Value
   */
  public String getProperty(String key) {
    // Throws ClassCastException when the stored value is not a String; use getPropertyObject for
    // other types.
    return (String) mProperties.get(key);
  }

  /**
   * Retrieves the Object relevant to the given key
   * 
   * @param key Key of the element which is request
   * @return Element
   */
  public Object getPropertyObject(String key) {
    return mProperties.get(key);
  }

  /**
   * Finds a new dummy ID: the result is greater than the given id and greater than every negative key delivered by
   * the iterator. Only the long values of the keys are analysed.
   * 
   * @param i Iterator over the existing keys
   * @param id Start value
   * @return Key
   */
  protected static long dummyKey(Iterator i, long id) {
    // Keys must be Number instances; positive and zero keys are skipped so that database IDs do
    // not move the result.
    Number key = null;

    // unused id, one above the start value
    id++;

    while (i.hasNext()) {
      key = (Number) i.next();
      if (key.longValue() < 0) {
        id = Math.max(id, key.longValue() + 1);
      }
    } // while hasNext

    // id is now above every negative key
    return id;
  }

  /**
   * Sets flag if the this bar is definitional or attribute bar.
   * 
   * @param b true is a definitional bar
   */
  public void setDefinition(boolean b) {
    mIsDefinition = b;
  }


  /**
   * Returns flag if the this bar is definitional or attribute bar.
   * 
   * @return true is a definitional bar
   */
  public boolean isDefinition() {
    return mIsDefinition;
  }

  /**
   * Checks if two bars are equal. Only comparing IDs, consistency of data is not verified
   * 
   * @param o Compare Object
   * @return true, id the bars are equal, else false.
   */
  public boolean equals(Object o) {

    if (this == o) {
      return true; // equal ref
    }

    // Only the ID matching this bar's kind is compared: definition bars by CBDefID, attribute bars
    // by CBID; names and lists are ignored.
    if (o instanceof POCharacteristicBar) { // do it only safely
      // check if a defintional bar or attribute bar
      if (isDefinition()) {
        if (mCBDefID != ((IPOCharacteristicBar) o).getCBDefID()) {
          return false; // not same cbdefid
        }
      } else {
        if (mCBID != ((IPOCharacteristicBar) o).getCBID()) {
          return false; // not same cbid
        }
      }
      return true;
    } else {
      return false; // not a POCharacteristicBar
    }
  }

  /**
   * Compares the short names of two bars
   * 
   * @param o Object to compare
   * @return comparison result of the short names
   */
  public int compareTo(Object o) {
    // Throws ClassCastException for objects that are not IPOCharacteristicBar, and
    // NullPointerException when this short name is null.
    return mShortName.compareTo(((IPOCharacteristicBar) o).getShortName());
  }

  /**
   * Use the Objects attribute "mShortName" for displaying and filling combo boxes
   * 
   * @return String
   */
  public String toString() {
    return this.getShortName();
  }
  
  /**
   * Clones char bar and its properties.
   */
  public synchronized Object clone() throws CloneNotSupportedException {
    // Properties, definitions and attributes are copied into new Hashtables so the clone can be
    // changed without affecting this bar.
    Object[] keySet;
    Object value;
    POCharacteristicBar t = (POCharacteristicBar)super.clone();
    
    // make copy of properties list
    t.mProperties = new Hashtable();
    keySet = mProperties.keySet().toArray();
    for (int i=0; i < keySet.length; i++) {
      value = mProperties.get(keySet[i]);
      if (value instanceof String) {
        value = new String((String)value);
      } else if (value instanceof Date) {
        value = ((Date)value).clone();
      } else {
        // Only String and Date property values are copied; any other type makes the whole clone
        // fail.
        throw new CloneNotSupportedException();
      }
      t.mProperties.put(keySet[i], value);
    }
    
    // make copy of definitions list
    if (mCBDef != null) {
      t.mCBDef = new Hashtable();
      keySet = mCBDef.keySet().toArray();
      for (int i=0; i < keySet.length; i++) {
        value = mCBDef.get(keySet[i]);
        // Every entry must be a POCharacteristic; other IPOCharacteristic implementations cause a
        // ClassCastException.
        value = ((POCharacteristic)value).clone();
        t.mCBDef.put(keySet[i], value);
      }
    }
    
    // make copy of attribute list
    if (mCBAtt != null) {
      t.mCBAtt = new Hashtable();
      keySet = mCBAtt.keySet().toArray();
      for (int i=0; i < keySet.length; i++) {
        value = mCBAtt.get(keySet[i]);
        value = ((POCharacteristic)value).clone();
        t.mCBAtt.put(keySet[i], value);
      }
    }
    
    return t;
  }
  
  /**
   * Replaces positive attribute IDs of the given bar by dummy IDs, sets the bar's ID as foreign key of each
   * attribute and stores the attributes in a new list of the bar.
   * 
   * @param poBar a bar whose attributes get dummy IDs
   */
  public static void setDummyIDsToAtts(IPOCharacteristicBar poBar) {
    Hashtable lCBAtts = poBar.getCharacteristicAttList();
    Hashtable lCBDummyAtts = new Hashtable();
    IPOCharacteristic lCBAtt;

    if (lCBAtts != null) {
      long lAttsKey = dummyKey(lCBAtts.keySet().iterator(), -2147483648L);
      for (Iterator i = lCBAtts.keySet().iterator(); i.hasNext(); ) {
        lCBAtt = (IPOCharacteristic) lCBAtts.get(i.next());
        /**
         * Positive IDs der Attribute werden durch negative Dummy-IDs ersetzt, um immer mit dem Dummy zu arbeiten.
         */
        if (lCBAtt.getCBAttID() > 0) {
          // Keys are checked against the new list and the original list, so every replaced ID is
          // above every negative key of both.
          lCBAtt.setCBAttID(dummyKey(lCBDummyAtts.keySet().iterator(), lAttsKey - 1));
        }
        // Entries that are already negative or zero keep their IDs and go into the new list
        // unchanged.
        lCBDummyAtts.put(Long.valueOf(lCBAtt.getCBAttID()), lCBAtt);
        /**
         * set id of char bar to atts
         */
        lCBAtt.setCBFK(poBar.getCBID());
      }
      // The bar gets a new Hashtable; references to the old attribute list no longer reflect the
      // bar.
      poBar.setCharacteristicAttList(lCBDummyAtts);
      
    }

  }

  public String getExternalTimeStamp() {
    return mstrExternalTimestamp;
  }

  public String getExternalID() {
    return mstrExternalID;
  }

  public void setExternalTimeStamp(String poDate) {
    mstrExternalTimestamp = poDate;
  }

  public void setExternalID(String pstrExtID) {
    mstrExternalID = pstrExtID;
  }
}
