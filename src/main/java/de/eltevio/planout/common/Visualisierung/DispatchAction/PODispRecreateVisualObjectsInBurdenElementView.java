/*
 * Dispatch action that asks the director of a burden-element sheet to rebuild its visual objects;
 * the constructor takes the owning frame from the sheet's Gantt chart.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;

public class PODispRecreateVisualObjectsInBurdenElementView extends JPODispatchAction{
	private POBurdonElementSheet moSheet;
	
	public PODispRecreateVisualObjectsInBurdenElementView(POBurdonElementSheet poSheet){
		moSheet = poSheet;
		this.m_pFrame = ((JPODjtGanttChart)poSheet.getGanttChart()).getFrame();
	}
	@Override
	public void executeAction() {
		moSheet.getDirector().recreateVisualObjects();
	}

}
