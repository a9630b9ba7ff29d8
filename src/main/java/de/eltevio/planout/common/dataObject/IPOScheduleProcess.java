/*
 * Describes a process as the scheduler sees it, combining the schedulable, process and root
 * contracts with duration, schedule type, an indexed resource list and an endangerment value.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOScheduleProcess extends IPOScheduleObject, IPOProcess, IPOScheduleRoot
{
    /**
     * Each type is a single bit, so several combine with bitwise OR and are tested with AND; for
     * example STARTFIX | ENDFIX is 0x0C, and 0x0C & ENDFIX is nonzero.
     */
    public final static long PD_SCHEDULETYPE_EARLY = 0x00000001L;
    public final static long PD_SCHEDULETYPE_LATE = 0x00000002L;
    public final static long PD_SCHEDULETYPE_STARTFIX = 0x00000004L;
    public final static long PD_SCHEDULETYPE_ENDFIX = 0x00000008L;
    public final static long PD_SCHEDULETYPE_STARTAFTER = 0x00000010L;
    public final static long PD_SCHEDULETYPE_STARTBEFORE = 0x00000020L;
    public final static long PD_SCHEDULETYPE_ENDAFTER = 0x00000040L;
    public final static long PD_SCHEDULETYPE_ENDBEFORE = 0x00000080L;
    public final static long PD_SCHEDULETYPE_DURATIONFIX = 0x00000100L;

    public long getDuration();

    public void setDuration(long duration);

    public long getScheduleCalcType();

    public int getProcessResourceSize();

    public IPOScheduleProcRes getProcessResourceAtIndex(int index);

    public IPOScheduleProcRes getTaskResourceMain();

    public boolean isFixed();

    public boolean isMovable();

    public void setEndangerment(double endangerment);
}
