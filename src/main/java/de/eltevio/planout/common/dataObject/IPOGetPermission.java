/*
 * Gives access to the permission object that holds a data object's read, write and delete flags.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOGetPermission
{

    public IPOPermission getPermission();
}
