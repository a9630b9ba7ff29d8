/*
 * Describes a characteristic bar: a record with ID, ID number, names, active flag, entity and
 * parent link, plus two Hashtable collections, one of characteristic definitions and one of
 * characteristic attributes. Each collection can be replaced as a whole through its set...List
 * method or edited one entry at a time with add and delete. Single entries are fetched by a long
 * key, and attributes also by a String ID. The isDefinition flag marks whether the bar itself
 * plays the definition role.
 */
package de.eltevio.planout.common.dataObject;

import java.util.Enumeration;
import java.util.Hashtable;

public interface IPOCharacteristicBar extends IPOCommonDataProps, IPOHasExternalFields {
	public static final String CB_DEF_ID = "CB_DEF_ID";
	public static final String ID_NO = "ID_NO";
	public static final String SHORT_NAME = "SHORT_NAME";
	public static final String LONG_NAME = "LONG_NAME";
	public static final String ACTIVE = "ACTIVE";
	public static final String ENTITY = "ENTITY";
	public static final String USER_COMMENT = "USER_COMMENT";
	public static final String CB_ID = "CB_ID";
	public static final String CB_DEF_FK = "CB_DEF_FK";
	public static final String CB_PARENT_FK = "CB_PARENT_FK";

	/**
	 * Ten column keys, in column order, for generic access through getField.
	 */
	final static String[] FIELDNAME = { CB_DEF_ID, ID_NO, SHORT_NAME, LONG_NAME,
			ACTIVE, ENTITY, USER_COMMENT, CB_ID, CB_DEF_FK, CB_PARENT_FK };

	Object getField(String fieldName);
	
	long getCBDefID();

	void setCBDefID(long CBDefID);

	String getIDNo();

	void setIDNo(String idNo);

	String getShortName();

	void setShortName(String shortName);

	String getLongName();

	void setLongName(String longName);

	boolean getActive();

	void setActive(boolean active);

	String getEntity();

	void setEntity(String entity);

	String getUserComment();

	void setUserComment(String userComment);

	long getCBID();

	void setCBID(long cBID);

	long getCBDefFK();

	void setCBDefFK(long cBDefFK);

	long getCBParentFK();

	void setCBParentFK(long parentFK);

	void setCharacteristicDefList(Hashtable characteristicDefList);

    Hashtable getCharacteristicDefList();

    void addCharacteristicDef(IPOCharacteristic characteristicDef);

    void deleteCharacteristicDef(IPOCharacteristic characteristicDef);

    IPOCharacteristic getCharacteristicDef(long pfkID);

    Enumeration getCharacteristicDefIDs();

    void setCharacteristicAttList(Hashtable characteristicAttList);

    Hashtable getCharacteristicAttList();

    void addCharacteristicAtt(IPOCharacteristic characteristicAtt);

    void deleteCharacteristicAtt(IPOCharacteristic characteristicAtt);

    IPOCharacteristic getCharacteristicAtt(long pfkID);

    /**
     * Second attribute lookup by a String key instead of a long one; definitions have no such
     * overload.
     */
    IPOCharacteristic getCharacteristicAtt(String planoutID);

    Enumeration getCharacteristicAttIDs();
    
    void setDefinition(boolean definition);
    
    boolean isDefinition();
}
