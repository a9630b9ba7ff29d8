/*
 * Closes the frame's project once the user confirms. After the sheets have closed, the frame
 * itself is closed if more than one frame exists. Otherwise the single frame is reset: a dependent
 * resource sheet is cleared and hidden, and a new uni sheet is created.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChartSplit;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PODispCloseProject extends JPODispatchAction {
  private static Category LOG = OCLogCategory.getInstance(PODispCloseProject.class);

  protected JPODjtFrame     moNewFrame  = null;



  public PODispCloseProject(JPODjtFrame frame) {
    m_pFrame = frame;
  }


  public void executeAction() {
    if (null == m_pFrame) return;

    int liResult = JOptionPane.showConfirmDialog(m_pFrame, JPOMessages.getString("l_close_project_long"),
                                        JPOMessages.getString("l_close_project"), JOptionPane.YES_NO_CANCEL_OPTION,
                                        JOptionPane.QUESTION_MESSAGE);

    // OK_OPTION has the same value as YES_OPTION, so only Yes goes on; No, Cancel and closing the
    // dialog all leave everything unchanged.
    if (liResult != JOptionPane.OK_OPTION) return;


    if (true == m_pFrame.closeSheetsWithUI()){
      // The last frame is never closed; a null frame list counts as a single frame and leads to
      // the reset branch.
      if (null != JPOInterface.getInstance().getFrameList() && JPOInterface.getInstance().getFrameList().size() > 1) {
        m_pFrame.getInterface().frameClosed(m_pFrame);
      } else {
        try {
          // only one frame, so just reset frame
          if(m_pFrame.getGanttChart().getSheet() instanceof JPODjtSheet) {
            JPODjtSheet loResSheet = ((JPODjtSheet)m_pFrame.getGanttChart().getSheet()).hasDependentResourceSheet();
            if(loResSheet != null) {
              // Clears the resource view and hides the chart's lower part; if the chart is not a
              // JPODjtGanttChartSplit, the cast fails and the exception is logged below.
              loResSheet.clearView();
              ((JPODjtGanttChartSplit)m_pFrame.getGanttChart()).setBottomVisible(false);
            }
            m_pFrame.createNewUniSheet("");

          }

        } catch(Exception ex) {
          // By this point the sheets are already closed, so a failure while resetting is only
          // logged and the frame may be left without a new sheet.
          LOG.error(ex, ex);
        }
      }

    }

  }

}
