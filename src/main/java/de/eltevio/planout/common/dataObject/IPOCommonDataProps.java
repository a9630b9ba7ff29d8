/*
 * Lists the property keys shared by data objects, together with the generic accessors that take
 * them: creation and update stamps, five free fields each paired with a _CAT key, and four TEMP_
 * keys.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOCommonDataProps {
	
    public static final String PROP_CREATEDON = "CREATEDON";
	public static final String PROP_CREATEDBY = "CREATEDBY";
	public static final String PROP_UPDATEDON = "UPDATEDON";
	public static final String PROP_UPDATEDBY = "UPDATEDBY";
	public static final String PROP_FREE1 = "FREE1";
	public static final String PROP_FREE1_CAT = "FREE1_CAT";
	public static final String PROP_FREE2 = "FREE2";
	public static final String PROP_FREE2_CAT = "FREE2_CAT";
	public static final String PROP_FREE3 = "FREE3";
	public static final String PROP_FREE3_CAT = "FREE3_CAT";
	public static final String PROP_FREE4 = "FREE4";
	public static final String PROP_FREE4_CAT = "FREE4_CAT";

	public static final String PROP_FREE5 = "FREE5";
	public static final String PROP_FREE5_CAT = "FREE5_CAT";

	public static final String PROP_TEMP_CHANGEDON = "TEMP_CHANGED_ON";
	public static final String PROP_TEMP_CREATEDON = "TEMP_CREATED_ON";
	public static final String PROP_TEMP_CHANGEDBY = "TEMP_CHANGED_BY";
	public static final String PROP_TEMP_CREATEDBY = "TEMP_CREATED_BY";

	/**
	 * The setter takes any Object while getProperty is typed String, so getPropertyObject is the
	 * accessor to use for values that are not text.
	 */
	void setProperty(String propertyID, Object value);

	String getProperty(String key);

	Object getPropertyObject(String key);
    
}
