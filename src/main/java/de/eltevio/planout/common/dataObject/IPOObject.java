/*
 * Describes a generic object record with ID, ID number, names, type, comment, control status,
 * application and document paths and a parent link, plus the shared property keys it inherits.
 * Each column can be read through its typed getter or by key through getField with one of the
 * FIELDNAME entries.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOObject extends IPOCommonDataProps {

	public static final String OBJECTID = "OBJECTID";

	public static final String IDNO = "IDNO";

	public static final String SHORTNAME = "SHORTNAME";

	public static final String LONGNAME = "LONGNAME";

	public static final String OBJECTTYPE = "OBJECTTYPE";

	public static final String USERCOMMENT = "USERCOMMENT";

	public static final String CONTROLSTATUS = "CONTROLSTATUS";

	public static final String APPPATH = "APPPATH";

	public static final String DOCPATH = "DOCPATH";

	public static final String PARENTFK = "PARENTFK";

	/**
	 * Ten keys, in column order, matching the ten typed accessor pairs one to one, so adding a
	 * column means updating both.
	 */
	final static String[] FIELDNAME = { OBJECTID, IDNO, SHORTNAME, LONGNAME,
			OBJECTTYPE, USERCOMMENT, CONTROLSTATUS, APPPATH, DOCPATH, PARENTFK };

	public Object getField(String fieldName);

	/**
	 * IDs and the parent link are int here, unlike the long IDs used by characteristic bars.
	 */
	public int getObjectID();

	public void setObjectID(int objectID);

	public String getIDNo();

	public void setIDNo(String iDNo);

	public String getShortName();

	public void setShortName(String shortName);

	public String getLongName();

	public void setLongName(String longName);

	public String getObjectType();

	public void setObjectType(String objectType);

	public String getUserComment();

	public void setUserComment(String userComment);

	public int getControlStatus();

	public void setControlStatus(int controlStatus);

	public String getAppPath();

	public void setAppPath(String appPath);

	public String getDocPath();

	public void setDocPath(String docPath);

	public int getParentFK();

	public void setParentFK(int ParentFK);

}
