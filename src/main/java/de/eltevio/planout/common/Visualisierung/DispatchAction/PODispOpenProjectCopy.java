/*
 * Runs the inherited copy-project action only after the frame's POUniSheet has closed its sheets
 * via closeSheetsWithUI and switched to single-project view; any other sheet type, or a false
 * result from closing, ends it early.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POEnumViewClass;

public class PODispOpenProjectCopy extends JPODispCopyProject {

	public PODispOpenProjectCopy(JPODjtFrame frame) {
	  super(frame);
  	}
	
	public void executeAction() {
	  if (!(m_pFrame.getGanttChart().getSheet() instanceof POUniSheet))
	    return;
	  POUniSheet loSheet =
	    (POUniSheet)m_pFrame.getGanttChart().getSheet();
	  if (false == m_pFrame.closeSheetsWithUI())
	    return;
	  loSheet.changeViewClass(POEnumViewClass.SINGLE_PROJECT);
	  super.executeAction();
	}
}
