/*
 * Describes the permission state of one entity, identified by getEntity and getID (the ENTITY_
 * constants name task, resource, view and object). It holds a Hashtable of group permissions,
 * which add and remove edit, an evaluatePermissions step, and readable, writeable and deleteable
 * flags that can also be set directly.
 */
package de.eltevio.planout.common.dataObject;

import java.util.Hashtable;

public interface IPOPermission {

	public static final String ENTITY_TASK = "TASK";
	
	public static final String ENTITY_RESOURCE = "RESOURCE";

	public static final String ENTITY_VIEW = "VIEW";
	
	public static final String ENTITY_OBJECT = "OBJECT";

	public String getEntity();
	
	public long getID();
	
	public void addPermission(IPOGroupPermission permission);
	
	public void removePermission(IPOGroupPermission permission);
	
	public Hashtable getPermissions();
	
	public void setPermissions(Hashtable permissions);
	
	public void evaluatePermissions();
	
	public boolean isReadable();
	
	public boolean isWriteable();
	
	public boolean isDeleteable();
	
	public void setReadable(boolean flag);
	
	public void setWriteable(boolean flag);
	
	public void setDeleteable(boolean flag);

}
