/*
 * Describes a record a characteristic bar can be attached to, placed in a parent–child tree with
 * an ID and entity kind; the ENTITY_ constants name four kinds to compare with getEntity.
 */
package de.eltevio.planout.common.dataObject;

import java.util.Vector;


public interface IPOCharacteristicOwner {

	public static final String ENTITY_TASK = "TASK";
	public static final String ENTITY_RESOURCE = "RESOURCE";
	public static final String ENTITY_PO_USER = "PO_USER";
	public static final String ENTITY_LINK = "LINK";

	public void setCB(IPOCharacteristicBar cb);

	public IPOCharacteristicBar getCB();

	public IPOCharacteristicOwner getParent();

	public Vector getChilds();

	public String getEntity();

	public long getID();

}
