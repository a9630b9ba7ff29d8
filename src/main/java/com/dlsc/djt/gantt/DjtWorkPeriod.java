package com.dlsc.djt.gantt;

import java.awt.Color;
import java.util.Calendar;

/**
 * A work period is a time span, given either as time units or as calendar
 * times, with an optional color and tool tip text.
 */
public class DjtWorkPeriod {
  /**
   * Unit bounds; UNDEF_START and UNDEF_END when built from calendars.
   */
  protected long     start, end;
  protected Calendar startTime;
  protected Calendar endTime;
  protected Color    color=null;

  /**
   * Undefined markers form an inverted range (start MAX, end MIN), like an empty span.
   */
  public static final long UNDEF_START=Long.MAX_VALUE;
  public static final long UNDEF_END=Long.MIN_VALUE;

  private String ttt;


  /**
   * Creates a new work period. The parameters start and end define the start
   * and end time unit. The optional color parameter sets the color of the
   * period.
   */
  public DjtWorkPeriod(long start, long end, Color color) {
    this.start = start;
    this.end = end;
    // A null color leaves the field null, the same as its initialiser.
    if(color != null){
      this.color = color;
    }
  }

  /**
   * Creates a new work period. The parameter start and end define the start
   * and end time unit.
   */
  public DjtWorkPeriod(long start, long end) {
    this(start, end, null);
  }

  /**
   * Creates a new work period. The parameter startTime and endTime define the
   * start and end time. The optional color parameter sets the color of the
   * period.
   */
  public DjtWorkPeriod(Calendar startTime, Calendar endTime, Color color) {
    // Calendars are stored as given; the units stay undefined and are not computed here.
    this.startTime = startTime;
    this.endTime = endTime;
    start = UNDEF_START;
    end = UNDEF_END;
    if(color != null){
      this.color = color;
    }
  }

  /**
   * Creates a new work period. The parameter startTime and endTime define the
   * start and end time.
   */
  public DjtWorkPeriod(Calendar startTime, Calendar endTime) {
    this(startTime, endTime, null);
  }

  public void setToolTipText(String ttt) {
    this.ttt = ttt;
  }

  public String getToolTipText() {
    return ttt;
  }

  public void  setColor(Color color) {
    this.color = color;
  }

  public Color getColor() {
    return color;
  }

  public long getStartUnit() {
    return start;
  }

  public long getEndUnit() {
    return end;
  }

  public Calendar getStartTime() {
    return startTime;
  }

  public Calendar getEndTime() {
    return endTime;
  }
}
