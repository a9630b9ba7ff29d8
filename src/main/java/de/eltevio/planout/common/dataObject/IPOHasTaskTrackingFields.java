/*
 * Exposes one boolean flag that switches task tracking on or off for an object.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOHasTaskTrackingFields
{
    public boolean isTaskTracking();

    void setTaskTracking(boolean flag);
}
