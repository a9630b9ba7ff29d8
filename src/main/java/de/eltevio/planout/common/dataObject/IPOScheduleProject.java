/*
 * Describes a schedulable project whose processes are read by index through
 * getSchedProcessAtIndex.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOScheduleProject extends IPOScheduleObject, IPOProject
{

    public IPOScheduleProcess getSchedProcessAtIndex(int index);
}
