package com.dlsc.djt.gantt;

import com.dlsc.djt.util.DjtSortable;

import java.awt.Color;
import java.util.Calendar;

/**
 * A time line event representing an instant of time. Instances of this class
 * can be added to a time line.
 */
public class DjtTimeLineEvent
  implements DjtSortable
{
  private long timeUnit;
  private Calendar timePoint;

  protected DjtTimeLine timeLine;
  protected String      name;
  protected Color       color;
  protected boolean     showName;

  public static Color   defaultColor=Color.blue;

  /**
   * Long.MAX_VALUE marks a unit not yet resolved, so a real unit of that value cannot be stored.
   */
  protected static final long UNDEF_TIME_UNIT=Long.MAX_VALUE;

  /**
   * Creates a new time line event of the given name, with the given time
   * unit and color. The flag showName specifies whether the name of the
   * event will appear next to the event or not.
   */
  public DjtTimeLineEvent(String name, long timeUnit, Color color, boolean showName)
  {
    this.name=name;
    this.timeUnit=timeUnit;
    this.color=color;
    this.showName=showName;
  }

  /**
   * Creates a new time line event of the given name, with the given time and
   * color. The flag showName specifies whether the name of the event will
   * appear next to the event or not.
   */
  public DjtTimeLineEvent(String name, Calendar timePoint, Color color, boolean showName)
  {
    this(name, UNDEF_TIME_UNIT, color, showName);
    this.timePoint=timePoint;
  }

  /**
   * Creates a new time line event of the given name, with the given time
   * unit and color. The name appears next to the event.
   */
  public DjtTimeLineEvent(String name, long timeUnit, Color color)
  {
    this(name, timeUnit, color, true);
  }

  /**
   * Creates a new time line event of the given name, with the given time and
   * color. The name appears next to the event.
   */
  public DjtTimeLineEvent(String name, Calendar time, Color color)
  {
    this(name, time, color, true);
  }

  /**
   * Creates a new time line event of the given name and time unit. The default
   * color is used. The name appears next to the event.
   */
  public DjtTimeLineEvent(String name, long timeUnit)
  {
    this(name, timeUnit, defaultColor, true);
  }

  /**
   * Creates a new time line event of the given name and time. The default
   * color is used. The name appears next to the event.
   */
  public DjtTimeLineEvent(String name, Calendar time)
  {
    this(name, time, defaultColor, true);
  }

  /**
   * Creates a new time line event of the given time unit. The default
   * color is used. The event has no visible name.
   */
  public DjtTimeLineEvent(long timeUnit)
  {
    this(null, timeUnit, defaultColor, false);
  }

  /**
   * Creates a new time line event of the given time. The default
   * color is used. The event has no visible name.
   */
  public DjtTimeLineEvent(Calendar time)
  {
    this(null, time, defaultColor, false);
  }

  /**
   * Resolves a calendar-given unit and widens the time line's earliest and latest bounds to
   * include this event.
   */
  protected void setTimeLine(DjtTimeLine timeLine)
  {
    this.timeLine=timeLine;

    if(timeLine!=null)
    {
      if(timeUnit==UNDEF_TIME_UNIT && timePoint!=null)
        timeUnit=timeLine.getTimeUnit(timePoint);

      long earliestUnit=timeLine.getEarliestTimeUnit();
      long latestUnit=timeLine.getLatestTimeUnit();

      // Unresolved events leave the bounds untouched.
      if(timeUnit!=UNDEF_TIME_UNIT)
      {
        if(timeUnit<earliestUnit) timeLine.setEarliestTime(timeUnit);
        if(timeUnit>latestUnit) timeLine.setLatestTime(timeUnit);
      }
    }
  }

  public long getTimeUnit()
  {
    // Lazy resolution for events built from a calendar before a time line was set.
    if(timeLine!=null && timeUnit==UNDEF_TIME_UNIT)
      timeUnit=timeLine.getTimeUnit(timePoint);
    return timeUnit;
  }

  public Calendar getTimePoint()
  {
    if(timeLine!=null && timePoint==null)
      timePoint=timeLine.getTime(timeUnit);
    return timePoint;
  }

  public String  getName()         {return name;}
  public Color   getColor()        {return color;}
  public boolean isShowingName()   {return showName;}

  /**
   * Never returns 0 for two events, even equal ones: on a tie this event sorts after the other.
   * Null counts as equal. Throws ClassCastException for other DjtSortable types.
   */
  public int compareTo(DjtSortable sortable)
  {
    if(sortable!=null)
    {
      DjtTimeLineEvent tle=(DjtTimeLineEvent)sortable;
      if(tle.getTimeUnit()>getTimeUnit())
        return -1;
      else
        return 1;
    }
    else
      return 0;
  }
}
