/*
 * Sets the frame's resource view type and redraws the resources to match it. It finds the resource
 * sheet in the same two ways as the aggregation change: either the chart's sheet itself or the
 * dependent resource sheet of a gantt sheet. In the second case it queues an endangerment
 * calculation when that view color is active. Diagram entries are then cleared, row resizing of
 * the sheet table is set for the chosen type, and a repaint visitor rebuilds the diagrams.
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

/**
 * PODispChangeResViewType setzt die neue Ansicht der Ressourcen und zeichnet sie per Visitor neu
 */
public class PODispChangeResViewType extends JPODispatchAction {
  private static Category LOG = Category.getInstance(PODispChangeResViewType.class);
  /**
   * The default of 1 is always overwritten by the only constructor.
   */
  protected int miViewType = 1;

  public PODispChangeResViewType(JPODjtFrame frame, int piViewType) {
    super(frame);
    miViewType = piViewType;
  }

  public void executeAction() {
    try {
      m_pFrame.setResourceViewType(miViewType);
      if (m_pFrame.getGanttChart() instanceof JPODjtGanttChart) {
        JPODjtGanttChart loGantt = (JPODjtGanttChart)m_pFrame.getGanttChart();
        JPODjtSheet      loSheet = null;
        if(loGantt.getSheet() instanceof JPODjtResourceSheet  ) {
          loSheet = (JPODjtResourceSheet)loGantt.getSheet();
        } else if(loGantt.getSheet() instanceof JPODjtSheet) {
          if(((JPODjtSheet)loGantt.getSheet()).hasDependentResourceSheet() != null) {
            // Only a gantt sheet that has a dependent resource sheet gets redrawn; without one,
            // loSheet stays null and nothing beyond the frame setting changes.
            loSheet = ((JPODjtSheet)loGantt.getSheet()).hasDependentResourceSheet();
          
            
            if (m_pFrame.isViewColorActive(POEnumViewColor.ENDANGERMENT)) {
              JPODispCalcEndangerment loCalc = new JPODispCalcEndangerment(m_pFrame, ((JPODjtSheet)loGantt.getSheet()));
              m_pFrame.getInterface().addTodoAction(loCalc, true);
            }
          }
            
        }
        if (loSheet != null) {
          if (null != loSheet.getDiagrams()) {
            // remove all entries from diagrams
            for (DjtDiagram loDia : loSheet.getDiagrams()) {
              loDia.setEntries(new DjtDiagramEntry[0]);
            }
          }
          // view type 3 uses a fixed row height
          if(miViewType == JPODjtFrame.RESTYPE_TABLE) {
            // For RESTYPE_TABLE, rows are locked at 45 by turning off user resizing. Every other
            // view type turns resizing back on but does not set a row height here.
            loSheet.getTable().setResizingEnabled(false);
            loSheet.getTable().setRowHeight(45);
          } else
            loSheet.getTable().setResizingEnabled(true);
          
          // repaint the resources for the new view type
          POVisitorRepaintRessources loRepaint = new POVisitorRepaintRessources();
          loSheet.executeVisitorOnGanttDiagram(loRepaint);
          
          
        }

      }
    }
    catch (Exception ex) {
      // The exception itself is dropped: it is neither logged nor printed, and only the localized
      // message is shown.
      String lstrTemp = JPOMessages.getString("p_com_DCRVT_errorResAnsicht");
      JOCErrorHandler.showMessageDialog(m_pFrame, lstrTemp, JOCErrorHandler.ERROR_MESSAGE);
    }
  }

}
