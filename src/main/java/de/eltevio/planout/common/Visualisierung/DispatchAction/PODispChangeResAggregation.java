/*
 * Switches how the frame aggregates resources, either to a given aggregation unit or by turning
 * automatic aggregation on or off, and then rebuilds the resource view. The constructor that was
 * used decides the branch: only the boolean constructor sets mbChangeToAuto. After the frame
 * setting changes, the time line is told it changed. The resource sheet is then found: it is
 * either the chart's own sheet, when that is a resource sheet, or the resource sheet that depends
 * on a gantt sheet. In the second case an endangerment calculation is queued if that view color is
 * active. Finally every diagram of the sheet is emptied and redrawn by a repaint visitor.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorRepaintRessources;

import org.apache.log4j.Category;

public class PODispChangeResAggregation extends JPODispatchAction {
  private static Category LOG = Category.getInstance(PODispChangeResAggregation.class);
  protected int miAggregationLevel = 0;
  /**
   * Stays null when the aggregation-level constructor is used; a non-null value selects the
   * auto-aggregation branch in executeAction.
   */
  private Boolean mbChangeToAuto = null;

  public PODispChangeResAggregation(JPODjtFrame frame, int piAggregationLevel) {
    super(frame);
    miAggregationLevel = piAggregationLevel;
  }

  public PODispChangeResAggregation(JPODjtFrame frame, boolean pbAutoOn) {
    super(frame);
    mbChangeToAuto  = pbAutoOn;
  }

  public void executeAction() {
    try {
      if (null != mbChangeToAuto) {
        m_pFrame.setResAutoAggregation(mbChangeToAuto.booleanValue());
      }
      else {
        m_pFrame.setResourceAggregationUnit(miAggregationLevel);
      }
      m_pFrame.getGanttChart().getSheet().getTimeLine().timeLineChanged();
      if (m_pFrame.getGanttChart() instanceof JPODjtGanttChart) {
        JPODjtGanttChart loGantt = (JPODjtGanttChart)m_pFrame.getGanttChart();
        JPODjtSheet      loSheet = null;
        if(loGantt.getSheet() instanceof JPODjtResourceSheet  ) {
          loSheet = (JPODjtResourceSheet)loGantt.getSheet();
        } else if(loGantt.getSheet() instanceof JPODjtSheet) {
          // hasDependentResourceSheet returns the sheet or null, and it is called twice: once as a
          // test and once to fetch the sheet.
          if(((JPODjtSheet)loGantt.getSheet()).hasDependentResourceSheet() != null) {
            loSheet = ((JPODjtSheet)loGantt.getSheet()).hasDependentResourceSheet();
            
            if (m_pFrame.isViewColorActive(POEnumViewColor.ENDANGERMENT)) {
              JPODispCalcEndangerment loCalc = new JPODispCalcEndangerment(m_pFrame, ((JPODjtSheet)loGantt.getSheet()));
              // The endangerment calculation runs as a separate queued action through the
              // interface rather than directly in this method.
              m_pFrame.getInterface().addTodoAction(loCalc, true);
            }

          }
        }
        if (loSheet != null) {
          if (null != loSheet.getDiagrams()) {
            // remove all entries from diagrams
            for (DjtDiagram loDia : loSheet.getDiagrams()) {
              // Each diagram gets an empty entry array, so entries built for the old aggregation
              // are dropped before the repaint visitor fills the diagrams again.
              loDia.setEntries(new DjtDiagramEntry[0]);
            }
          }
          // repaint the resources for the new aggregation view
          POVisitorRepaintRessources loRepaint = new POVisitorRepaintRessources();
          loSheet.executeVisitorOnGanttDiagram(loRepaint);          
        }
      }
    }
    catch (Exception ex) {
      // The stack trace goes to standard error and the user sees a localized error dialog; this
      // action fires no success or failure event on any path.
      ex.printStackTrace();
      String lstrTemp = JPOMessages.getString("e_Fehler_beim_ndern_der") + "\n" + JPOMessages.getString("e_Die_Aktion_wurde");
      JOCErrorHandler.showMessageDialog(m_pFrame, lstrTemp, JOCErrorHandler.ERROR_MESSAGE);
    }
  }
}
