package com.dlsc.djt.gantt;

/**
 * A work calendar is an interface for calendars that are capable of
 * providing work periods. Work periods are displayed in DjtDiagram instances.
 *
 * @see DjtDiagram
 * @see DjtWorkPeriod
 */
public interface DjtWorkCalendar
{
  /**
   * Get the work periods of this calendar for the given diagram and time
   * ranges.
   */
  public DjtWorkPeriod[] getWorkPeriods(DjtDiagram diagram, long availableStart, long availableEnd,
                                        long visibleStart, long visibleEnd);
}
