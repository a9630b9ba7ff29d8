package com.dlsc.djt.gantt;

import java.awt.Color;
import java.util.Calendar;

/**
 * A time line event representing a time window. Instances of
 * this class can be added to a time line.
 */
public class DjtTimeLineActivity
  extends DjtTimeLineEvent
{
  private Calendar timePointA;
  private Calendar timePointB;
  private long timeUnitA;
  private long timeUnitB;

  /**
   * Creates a new time line event representing a time window, with the given
   * name, start and end time unit and color. The flag showName specifies
   * whether the name of the event will appear next to the event or not.
   */
  public DjtTimeLineActivity(String name, long timeUnitA, long timeUnitB,
      Color color, boolean showName) {
    // The start unit is also passed on as the event's single time unit.
    super(name, timeUnitA, color, showName);
    this.timeUnitA = timeUnitA;
    this.timeUnitB = timeUnitB;
  }

  /**
   * Creates a new time line event representing a time window, with the given
   * name, start and end time and color. The flag showName specifies
   * whether the name of the event will appear next to the event or not.
   */
  public DjtTimeLineActivity(String name,
			     Calendar timePointA, Calendar timePointB,
			     Color color, boolean showName)
  {
    // The start time is passed on as the event's single time point, so the superclass takes the
    // unit from a time line once one is set.
    super(name, timePointA, color, showName);
    // Both ends stay undefined until a time line resolves them from the calendars.
    timeUnitA = timeUnitB = UNDEF_TIME_UNIT;
    this.timePointA = timePointA;
    this.timePointB = timePointB;
  }

  /**
   * Creates a new time line event representing a time window, with the given
   * name, start and end time unit and color.
   */
  public DjtTimeLineActivity(String name,
			     long timeUnitA, long timeUnitB, Color color)
  {
    this(name, timeUnitA, timeUnitB, color, true);
  }

  /**
   * Creates a new time line event representing a time window, with the given
   * name, start and end time and color.
   */
  public DjtTimeLineActivity(String name, Calendar a, Calendar b, Color color)
  {
    this(name, a, b, color, true);
  }

  /**
   * Creates a new time line event representing a time window, with the given
   * name, start and end time unit and the default color.
   */
  public DjtTimeLineActivity(String name, long timeUnitA, long timeUnitB)
  {
    this(name, timeUnitA, timeUnitB, defaultColor, true);
  }

  /**
   * Creates a new time line event representing a time window, with the given
   * name, start and end time and the default color.
   */
  public DjtTimeLineActivity(String name, Calendar a, Calendar b)
  {
    this(name, a, b, defaultColor, true);
  }

  /**
   * Creates a new time line event representing a time window with
   * the default color and no visible name.
   */
  public DjtTimeLineActivity(long timeUnitA, long timeUnitB)
  {
    this(null, timeUnitA, timeUnitB, defaultColor,  false);
  }

  /**
   * Creates a new time line event representing a time window with
   * the default color and no visible name.
   */
  public DjtTimeLineActivity(Calendar a, Calendar b)
  {
    this(null, a, b, defaultColor, false);
  }

  /**
   * An activity is placed and sorted by its start.
   */
  public long getTimeUnit()
  {
    return getTimeUnitA();
  }

  /**
   * Resolved lazily and cached; without a time line, a calendar-built activity returns
   * UNDEF_TIME_UNIT.
   */
  public long getTimeUnitA()
  {
    if(timeLine != null && timeUnitA == UNDEF_TIME_UNIT)
      timeUnitA = timeLine.getTimeUnit(timePointA);
    return timeUnitA;
  }

  /**
   * Get the end of the time window.
   */
  public long getTimeUnitB()
  {
    if(timeLine != null && timeUnitB == UNDEF_TIME_UNIT)
      timeUnitB = timeLine.getTimeUnit(timePointB);
    return timeUnitB;
  }

  public Calendar getTimePoint()
  {
    return getTimePointA();
  }

  /**
   * Get the beginning of the time window.
   */
  public Calendar getTimePointA()
  {
    // Derived from the unit only when no calendar was given; the result is cached.
    if(timeLine!=null && timePointA==null)
      timePointA=timeLine.getTime(timeUnitA);

    return timePointA;
  }

  /**
   * Get the end of the time window.
   */
  public Calendar getTimePointB()
  {
    if(timeLine!=null && timePointB==null)
      timePointB=timeLine.getTime(timeUnitB);

    return timePointB;
  }
}
