/*
 * Describes an object the scheduler can move. It reports its ID and workday range, saves that
 * range through backupTimeRange, and shifts by a long amount through moveSingleTask, which may
 * throw POException.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.exception.POException;

public interface IPOScheduleObject
{

    public long getID();

    public long getStartWorkday();

    public long getEndWorkday();
    
    public void backupTimeRange();

    public void moveSingleTask(long sale, boolean bMoveAlsoParentsOfTimeshieldTypes, boolean isService, POScheduleParameter para) throws POException;
    
}
