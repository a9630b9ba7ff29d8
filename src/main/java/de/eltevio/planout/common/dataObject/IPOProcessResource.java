/*
 * Marker type with no methods; IPOScheduleProcRes extends it to type a process's resource entries.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOProcessResource {
}
