/*
 * Wraps a gantt chart in an expandable frame, with an optional tool bar on top, the chart in the
 * center and an optional status line. Every constructor and each setGanttChart overload ends in
 * setupFrame, which stores the chart and then builds whichever bars were requested. The status
 * line is linked to the chart, so the chart's setStatus and setProgress calls reach it.
 */
package com.dlsc.djt.gantt;

import com.dlsc.djt.DjtExpandableFrame;
import com.dlsc.djt.DjtSystem;

/**
   The GanttChartFrame class contains the gantt chart widget
   together with gantt tool- and status line. So it is
   pre-built panel that is easy to use.
   @see DjtGanttChart
*/
public class DjtGanttChartFrame extends DjtExpandableFrame
{
   //attributes
   private DjtGanttChart      gc;
   /**
    * Stays null unless a tool bar was requested.
    */
   private DjtGanttToolBar    gtb;
   /**
    * Stays null unless a status line was requested.
    */
   private DjtGanttStatusLine gsl;

   //constructors
   public DjtGanttChartFrame(String  p_title,DjtGanttChart p_gc,
                             boolean p_ganttToolBar,
                             boolean p_ganttStatusLine)
   {
      super(p_title);
      setupFrame(p_gc,p_ganttToolBar,p_ganttStatusLine);
   }
   public DjtGanttChartFrame(String  p_title,DjtGanttChart p_gc,
                             boolean p_ganttToolBar)
   {
      // The shorter constructors fill in defaults: tool bar and status line both on, chart null,
      // and a title from DjtSystem.
      this(p_title,p_gc,p_ganttToolBar,true);
   }
   public DjtGanttChartFrame(String p_title,DjtGanttChart p_gc)
   {
      this(p_title,p_gc,true);
   }
   public DjtGanttChartFrame(String p_title,boolean p_ganttToolBar)
   {
      this(p_title,null,p_ganttToolBar);
   }
   public DjtGanttChartFrame(String p_title)
   {
      this(p_title,null,true);
   }
   public DjtGanttChartFrame(DjtGanttChart p_gc,boolean p_ganttToolBar)
   {
      this(DjtSystem.getString("GANTT_CHART"),p_gc,p_ganttToolBar);
   }
   public DjtGanttChartFrame(DjtGanttChart p_gc)
   {
      this(DjtSystem.getString("GANTT_CHART"),p_gc,true);
   }
   public DjtGanttChartFrame()
   {
      this(DjtSystem.getString("GANTT_CHART"),null,true);
   }

   //methods
   private void setupFrame(DjtGanttChart p_gc,boolean p_ganttToolBar,
                           boolean p_ganttStatusLine)
   {
      gc=p_gc;
      if(p_ganttToolBar)
      {
        gtb=new DjtGanttToolBar(gc);
        setTop(gtb);
      }
      if (gc != null)
        setCenter(gc);
      if (p_ganttStatusLine)
      {
        // Subclasses can override factoryStatusLine to supply a different status line.
        gsl=factoryStatusLine();
        // With a null chart the status line is created but neither attached nor shown.
        if (gc != null)
        {
           gc.setStatusLine(gsl);
           // Added to the chart's own BorderLayout panel, not the frame, so it sits below the
           // sheets.
           gc.add("South",gsl);
        }
      }
   }

   protected DjtGanttStatusLine factoryStatusLine()
   {
      return new DjtGanttStatusLine();
   }

   public void setGanttChart(DjtGanttChart p_gc,boolean p_ganttToolBar,
                             boolean p_ganttStatusLine)
   {
      // Each call creates a new tool bar and status line and overwrites gtb and gsl.
      setupFrame(p_gc,p_ganttToolBar,p_ganttStatusLine);
   }
   public void setGanttChart(DjtGanttChart p_gc,boolean p_ganttToolBar)
   {
      setupFrame(p_gc,p_ganttToolBar,true);
   }
   public void setGanttChart(DjtGanttChart p_gc)
   {
      setupFrame(p_gc,true,true);
   }

   public DjtGanttToolBar getGanttToolBar()
   {
      return gtb;
   }
   public DjtGanttStatusLine getGanttStatusLine()
   {
      return gsl;
   }
   public DjtGanttChart getGanttChart()
   {
      return gc;
   }
}
