/*
 * Builds a diagram entry whose span comes from child entries: its start is the smallest child
 * start and its end the largest child end. Moving it shifts every child by the same offset.
 * setEntries, addEntry, removeEntry and removeAllEntries keep a link in both directions: each
 * child is told about this summary through addSummaryEntry or removeSummaryEntry. A summary with
 * no children reports a start of Long.MAX_VALUE and an end of Long.MIN_VALUE, the same values
 * passed to the superclass at construction.
 */
package com.dlsc.djt.gantt;

import java.awt.Graphics;
import java.util.Calendar;
import java.util.Vector;

/**
 * A diagram entry usually representing a combination of other diagram
 * entries. <code>DjtSummaryEntry</code>s can be grouped and treated like one
 * diagram entry.
 */
public class DjtSummaryEntry
  extends DjtDiagramEntry
{
  private Vector entries;
  private boolean updateEntries=true;

  public DjtSummaryEntry(String name, DjtDiagramEntry[] entries, boolean allowChangeStartTime)
  {
    super(name, Long.MAX_VALUE, Long.MIN_VALUE);

    // Drag direction 0 is set only when the flag is true. Otherwise no direction is set here.
    if(allowChangeStartTime)
      setDragDirection(0);

    setEntries(entries);
  }

  public DjtSummaryEntry(String name, DjtDiagramEntry[] entries)
  {
    this(name, entries, false);
  }

  public DjtSummaryEntry(String name)
  {
    this(name, null, false);
  }

  public DjtSummaryEntry()
  {
    this(null, null, false);
  }

  public void setEntries(DjtDiagramEntry[] entries)
  {
    // Detaches the old children first so they no longer refer to this summary. A null array leaves
    // the summary empty.
    removeAllEntries();

    this.entries=new Vector(5);
    if(entries!=null)
    {
      for(int i=0; i<entries.length; i++)
      {
        this.entries.addElement(entries[i]);
        entries[i].addSummaryEntry(this);
      }
    }
  }

  public void setValues(long startUnit, long endUnit, boolean fireEvent)
  {
    long oldStartUnit=getStartUnit();
    long oldEndUnit=getEndUnit();
    // Only the new start is used. Each child moves by its difference from the current minimum
    // start, so every duration and relative gap is kept. For children 10–20 and 15–30,
    // setValues(14, …) gives delta 4, and the children become 14–24 and 19–34.
    long delta=startUnit-oldStartUnit;

    if(entries!=null)
    {
      int s=entries.size();
      for(int i=0; i<s; i++)
      {
        DjtDiagramEntry e=(DjtDiagramEntry)entries.elementAt(i);
        // Children get false, so they do not fire events of their own for the shift.
        e.setValues(e.getStartUnit()+delta, e.getEndUnit()+delta, false);
      }
    }
  }

  public long getStartUnit()
  {
    // Starts at Long.MAX_VALUE, so with no children the summary's start lies after its end.
    long su=Long.MAX_VALUE;

    if(entries!=null)
    {
      int s=entries.size();
      for(int i=0; i<s; i++)
      {
        DjtDiagramEntry e=(DjtDiagramEntry)entries.elementAt(i);
        su=Math.min(su, e.getStartUnit());
      }
    }

    return su;
  }

  public long getEndUnit()
  {
    long eu=Long.MIN_VALUE;

    if(entries!=null)
    {
      int s=entries.size();
      for(int i=0; i<s; i++)
      {
        DjtDiagramEntry e=(DjtDiagramEntry)entries.elementAt(i);
        eu=Math.max(eu, e.getEndUnit());
      }
    }

    return eu;
  }

  public Calendar getStartTime()
  {
    Calendar st=null;

    if(entries!=null)
    {
      int s=entries.size();
      for(int i=0; i<s; i++)
      {
        DjtDiagramEntry e=(DjtDiagramEntry)entries.elementAt(i);
        // Children without a start time are skipped. The result is null when none has one, and it
        // is a clone so callers cannot change a child's calendar.
        if(e.getStartTime()!=null && (st==null || e.getStartTime().before(st)))
          st=(Calendar)e.getStartTime().clone();
      }
    }

    return st;
  }

  public Calendar getEndTime()
  {
    Calendar et=null;

    if(entries!=null)
    {
      int s=entries.size();
      for(int i=0; i<s; i++)
      {
        DjtDiagramEntry e=(DjtDiagramEntry)entries.elementAt(i);
        if(e.getEndTime()!=null && (et==null || e.getEndTime().after(et)))
          et=(Calendar)e.getEndTime().clone();
      }
    }

    return et;
  }

  public void setTimeLine(DjtTimeLine timeLine)
  {
    // Only stored in the inherited field. It is not passed on to the children.
    this.timeLine=timeLine;
  }

  public void addEntry(DjtDiagramEntry e)
  {
    e.addSummaryEntry(this);
    // No duplicate check: an entry added twice appears twice and is shifted twice by setValues.
    entries.addElement(e);
  }

  public void removeEntry(DjtDiagramEntry e)
  {
    e.removeSummaryEntry(this);
    // Vector.removeElement removes only the first occurrence.
    entries.removeElement(e);
  }

  public void removeAllEntries()
  {
    if(entries!=null)
    {
      int s=entries.size();
      DjtDiagramEntry entry;
      for(int i=0; i<s; i++)
      {
        entry=(DjtDiagramEntry)entries.elementAt(i);
        entry.removeSummaryEntry(this);
      }
    }

    entries=new Vector(5);
  }

  public DjtDiagramEntry[] getEntries()
  {
    // Returns null rather than an empty array when there are no children, so callers must check
    // for null.
    if(entries!=null && entries.size()>0)
    {
      DjtDiagramEntry[] e=new DjtDiagramEntry[entries.size()];
      entries.copyInto(e);
      return e;
    }

    return null;
  }

  protected void paint(Graphics g, int x, int y, int w, int h)
  {
    if(entries.size()>0)
    {
    }

    super.paint(g, x, y, w, h);
  }
}
