/*
 * Closes the frame's sheets through closeSheetsWithUI, and reports the frame as closed to the
 * interface only when that call returns true.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;

public class PODispCloseFrame extends JPODispatchAction {
  protected JPODjtFrame     moNewFrame  = null;



  public PODispCloseFrame(JPODjtFrame frame) {
    m_pFrame = frame;
  }


  public void executeAction() {
    if (null == m_pFrame) return;

    if (true == m_pFrame.closeSheetsWithUI()){
      m_pFrame.getInterface().frameClosed(m_pFrame);
    }

  }

}
