/*
 * Describes a process with an ID, start and end dates and a status, all held as long values.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOProcess
{
	long getID();

	void setStartDate(long startDate);

	void setEndDate(long endDate);

	long getStartDate();

	long getEndDate();

	long getStatus();

}
