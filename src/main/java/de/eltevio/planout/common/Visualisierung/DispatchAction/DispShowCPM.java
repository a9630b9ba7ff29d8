/*
 * Runs a VisitorCPM over either one data diagram or a sheet's Gantt diagram, then rebuilds the
 * entry colours of whichever view was visited. When a diagram is given it takes precedence, and
 * its sheet is also stored so an error dialog has a parent. One constructor also marks the
 * critical path of a project adapter at construction time, not in executeAction. Exceptions are
 * caught, logged and shown in an error dialog instead of being thrown on.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.CriticalPathCalculator;
import de.eltevio.planout.common.visitor.VisitorCPM;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class DispShowCPM extends JPODispatchAction {

  private static final Category LOG = Category.getInstance(DispShowCPM.class);

  protected JPODjtSheet m_Sheet;

  protected JPODjtDataDiagram m_diag;

  public DispShowCPM(JPODjtFrame frame, JPODjtSheet sheet) {
    m_pFrame = frame;
    m_Sheet = sheet;
  }

  public DispShowCPM(JPODjtFrame frame, JPODjtDataDiagram diag) {
    m_pFrame = frame;
    m_diag = diag;
    // A diagram whose sheet is of another type throws ClassCastException here.
    m_Sheet = (JPODjtSheet) diag.getSheet();
  }

  public DispShowCPM(JPODjtFrame frame, JPODjtDataDiagram diag,
      POProjectAdapter poProjectAdapter) {
    m_pFrame = frame;
    m_diag = diag;
    m_Sheet = (JPODjtSheet) diag.getSheet();

    // This runs in the constructor, so the marking happens even if executeAction is never called.
    CriticalPathCalculator.markCriticalPath(poProjectAdapter);
  }

  public void executeAction() {
    try {
      VisitorCPM v = new VisitorCPM();

      // The diagram branch wins when both fields are set, so the sheet's Gantt diagram is then not
      // visited.
      if (null != m_diag) {
        m_diag.executeVisitor(v);
        m_diag.createEntryColor();
      } else if (m_Sheet instanceof JPODjtSheet) {
        m_Sheet.executeVisitorOnGanttDiagram(v);
        m_Sheet.createEntryColors();
      }

    } catch (Exception ex) {
      String str = JPOMessages.getString("e_Gefaehrdungsberechnung_failed");
      LOG.error(str, ex);
      JOCErrorHandler.showMessageDialog(m_Sheet, str, JOptionPane.ERROR_MESSAGE);
    }
  }

}
