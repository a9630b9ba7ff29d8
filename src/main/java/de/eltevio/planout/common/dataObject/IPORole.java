/*
 * Describes a role with an ID, names and a comment, plus role constraints stored under String keys
 * and a Hashtable of GUIDs; the constants give the column keys for these values.
 */
package de.eltevio.planout.common.dataObject;

import java.util.Hashtable;

public interface IPORole extends IPOCommonDataProps
{
    public static final String ROLE_ID = "ROLE_ID";

    public static final String SHORT_NAME = "SHORT_NAME";

    public static final String LONG_NAME = "LONG_NAME";

    public static final String USER_COMMENT = "USER_COMMENT";

    public static final String GUID = "GUID";

    public long getRoleID();

    public void setRoleID(long ID);

    public String getShortName();

    public void setShortName(String name);

    public String getLongName();

    public void setLongName(String name);

    public String getUserComment();

    public void setUserComment(String comment);
    
    public void addRoleConstraint(String key, Object constraint);
    
    public Object getRoleConstraint(String key);
    
    /**
     * Typed counterpart of getRoleConstraint: it returns POGUIComponentProperties where that one
     * returns a plain Object.
     */
    public POGUIComponentProperties getRoleConstraintsOrEmptyOne(String constraint);
    
    public Hashtable getRoleGUIDs();

}
