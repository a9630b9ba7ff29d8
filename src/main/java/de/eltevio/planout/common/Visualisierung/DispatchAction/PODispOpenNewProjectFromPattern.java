/*
 * Prepares the frame for a project created from a pattern: the current sheet must be a POUniSheet
 * and its open sheets must close through closeSheetsWithUI. Then the view class becomes single
 * project and the inherited action runs.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POEnumViewClass;

public class PODispOpenNewProjectFromPattern extends JPODispProjectNewPattern {

	public PODispOpenNewProjectFromPattern(JPODjtFrame po_frame) {
	  super(po_frame);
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
