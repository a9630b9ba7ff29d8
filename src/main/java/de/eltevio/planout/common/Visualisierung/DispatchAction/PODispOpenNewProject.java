/*
 * Switches the current POUniSheet to single-project view before running the inherited
 * project-creation action; it stops without changes when the sheet is of another type or
 * closeSheetsWithUI returns false.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POEnumViewClass;

public class PODispOpenNewProject extends JPODispCreateProject {

	public PODispOpenNewProject(JPODjtFrame frame) {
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
