/*
 * Keeps the time lines of a split Gantt chart's top and bottom sheets in step. When automatic
 * aggregation is on, it also adapts the frame's resource aggregation unit to the zoom level.
 * mbSetOnTop picks the direction: false copies from the top sheet to the bottom one, true copies
 * from the bottom sheet to the top one.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;

import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispChangeResAggregation;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChartSplit;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.djt.JPODjtTimeLine;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;


public class JPODjtTimeLineListener implements ChangeListener {

  private JPODjtGanttChartSplit sheet;
  private boolean mbSetOnTop = false;
  /**
   * Cleared while the target time line announces its change, so a nested call on this listener
   * skips the copy instead of recursing.
   */
  private boolean mbActive = true;

  public JPODjtTimeLineListener(boolean pbSetOnTop,
                                JPODjtGanttChartSplit gantt) {

    this.mbSetOnTop = pbSetOnTop;
    this.sheet = gantt;
  }

	@Override
  public void stateChanged(ChangeEvent e) {
    DjtSheet topSheet = this.sheet.getSheet();
    if (topSheet != null) {

       DjtTimeLine topTimeLine = topSheet.getTimeLine();
       int currentUnit = sheet.getFrame().getResourceAggregationUnit();
       int level = topTimeLine.getLevel();
       int newresunit = currentUnit;
       JPODjtTimeLine sourceTimeLine;
       if (!mbSetOnTop) {
         sourceTimeLine = (JPODjtTimeLine) topSheet.getTimeLine();
       } else {
         sourceTimeLine = (JPODjtTimeLine) this.sheet.getBottomSheet().getTimeLine();
       }
       // Level 0 gives year when that level's source width is under 200, otherwise quarter; e.g.
       // width 150 gives RESUNIT_YEAR. Levels 1 to 4 give month, week, day, day; other levels keep
       // the current unit.
       if (sheet.getFrame().isResAutoAggreation()) {
			// pick the resource aggregation unit matching the zoom level
			switch(level) {
			case  0: int tarWidth = sourceTimeLine.getWidth(0);
					 if (tarWidth < 200)
					   newresunit = JPODjtFrame.RESUNIT_YEAR;
					 else newresunit = JPODjtFrame.RESUNIT_QUARTER;
					 break;
			case  1: newresunit = JPODjtFrame.RESUNIT_MONTH;  break;
			case  2: newresunit = JPODjtFrame.RESUNIT_WEEK;  break;
			case  3: newresunit = JPODjtFrame.RESUNIT_DAY;  break;
			case  4: newresunit = JPODjtFrame.RESUNIT_DAY;  break;
			default: break;
			}
			// Only a real change is stored on the frame and queued as a PODispChangeResAggregation
			// action.
			if (newresunit != currentUnit) {
			   sheet.getFrame().setResourceAggregationUnit(newresunit);
               JPOInterface.getInstance().addTodoAction(new PODispChangeResAggregation(sheet.getFrame(),newresunit), true);
			}
	   }
       JPODjtSheet targetSheet;
       JPODjtTimeLine targetTimeLine;
       if (!mbSetOnTop) {
         JPODjtSheet sourceSheet = (JPODjtSheet) topSheet;
         sourceTimeLine = (JPODjtTimeLine) sourceSheet.getTimeLine();
         targetSheet = this.sheet.getBottomSheet();
         // Without a bottom sheet there is nothing to synchronise; the aggregation step above has
         // already run.
         if (null == targetSheet) {return;}
         targetTimeLine = (JPODjtTimeLine) targetSheet.getTimeLine();
       } else {
         JPODjtSheet sourceSheet = this.sheet.getBottomSheet();
         sourceTimeLine = (JPODjtTimeLine) sourceSheet.getTimeLine();
         targetSheet = (JPODjtSheet) topSheet;
         targetTimeLine = (JPODjtTimeLine) targetSheet.getTimeLine();
       }
        if (mbActive) {
       // Change events are switched off while start time, level and the min, current and max
       // widths are copied; one change is announced afterwards through timeLineChanged.
       targetTimeLine.setFireTimelineChangeEvents(false);
               targetTimeLine.setCurrentTime(sourceTimeLine.getTimeRange().getStart());
               if (targetTimeLine.getLevel() != sourceTimeLine.getLevel()) {
                 targetTimeLine.setLevel(sourceTimeLine.getLevel());
               }
		       targetTimeLine.setWidth(sourceTimeLine.getLevel(),
		   						   sourceTimeLine.getMinWidth(sourceTimeLine.getLevel()),
							   sourceTimeLine.getWidth(sourceTimeLine.getLevel()),
							   sourceTimeLine.getMaxWidth(sourceTimeLine.getLevel()));
       targetTimeLine.setFireTimelineChangeEvents(true);
		   targetSheet.repaint();
		mbActive = false;
		   targetTimeLine.timeLineChanged();
		mbActive = true;
        }
    }
  }
}
