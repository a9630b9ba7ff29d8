/*
 * Describes one resource assigned to a scheduled process: its demand, float intensity, resource ID
 * and whether it is the main one.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOScheduleProcRes extends IPOProcessResource
{
    public long getDemand();

    public float getIntensity();

    public long getResourceID();

    public boolean isMainResource();

}
