/*
 * Describes a to-do record tied to a task and to an object through int keys, with names, type,
 * weighting, comment, control status, sort number and an external ID and time stamp. The full
 * IPOObject for the object key can be attached with setObjectData, and each column can be read by
 * key through getField with one of the FIELDNAME entries.
 */
package de.eltevio.planout.common.dataObject;


public interface IPOToDo extends IPOCommonDataProps {

	public static final String TODOID = "TODOID";

	public static final String IDNO = "IDNO";

	public static final String SHORTNAME = "SHORTNAME";

	public static final String LONGNAME = "LONGNAME";

	public static final String TASKFK = "TASKFK";

	public static final String TODOTYPE = "TODOTYPE";

	public static final String WEIGHTING = "WEIGHTING";

	public static final String USERCOMMENT = "USERCOMMENT";

	public static final String CONTROLSTATUS = "CONTROLSTATUS";

	public static final String OBJECTFK = "OBJECTFK";

	public static final String SORTNR = "SORTNR";

	/**
	 * Eleven keys in column order, one for each typed accessor pair; the external ID and time
	 * stamp have accessors but no key here.
	 */
	final static String[] FIELDNAME = { TODOID, IDNO, SHORTNAME, LONGNAME,
			TASKFK, TODOTYPE, WEIGHTING, USERCOMMENT, CONTROLSTATUS, OBJECTFK,
			SORTNR };

	public Object getField(String fieldName);
	
	public int getToDoID();

	public void setToDoID(int toDoID);

	public String getIDNo();

	public void setIDNo(String iDNo);

	public String getShortName();

	public void setShortName(String shortName);

	public String getLongName();

	public void setLongName(String longName);

	public int getTaskFK();

	public void setTaskFK(int taskFK);

	public String getToDoType();

	public void setToDoType(String toDoTyp);

	public int getWeighting();

	public void setWeighting(int weighting);

	public String getUserComment();

	public void setUserComment(String userComment);

	public int getControlStatus();

	public void setControlStatus(int controlStatus);

	public int getObjectFK();

	public void setObjectFK(int objectFK);

	public int getSortNr();

	public void setSortNr(int sortNr);

	public IPOObject getObjectData();

	public void setObjectData(IPOObject objectData);

	/**
	 * These match IPOHasExternalFields for the ID, but the time stamp pair is named
	 * getExtTimestamp and setExtTimestamp, and this interface does not extend that one.
	 */
	public void setExternalID(String externalID);

	public String getExternalID();

	public void setExtTimestamp(String tStamp);

	public String getExtTimestamp();
}
