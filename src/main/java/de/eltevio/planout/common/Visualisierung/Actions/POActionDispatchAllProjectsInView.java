/*
 * Queues one PODispDispatchProject for each project in the frame's sheet. Every one gets the
 * dispatch flag chosen at construction. The sheet must be a POUniSheet, since it is cast to one.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispDispatchProject;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.po2.dataObject.PO2Project;

import java.awt.event.ActionEvent;
import java.util.List;

public class POActionDispatchAllProjectsInView extends JPODjtAction {
	
	/**
	 * Passed unchanged to every queued dispatch action.
	 */
	private boolean mbDispatch = true;
	
	public POActionDispatchAllProjectsInView(JPODjtFrame poFrame, String pstrName, boolean pbDisp) {
		super(new POIdentifier("Projektplanung.Aktionen", "Projekt eingelastet"), poFrame, null, pstrName);
		mbDispatch = pbDisp;
	}

	@Override
	public void actionPerformed(ActionEvent poEvent) {
		// An empty project list queues nothing; the sheet is cast to POUniSheet once for the list
		// and again for each queued action.
		JPODjtFrame loFrame = getFrame();
		List<PO2Project> loProjects = ((POUniSheet)loFrame.getGanttChart().getSheet()).getAllProjectObjects();
		for (PO2Project loProj : loProjects) {
			JPOInterface.getInstance().addTodoAction(new PODispDispatchProject((POUniSheet)
					loFrame.getGanttChart().getSheet(), loProj, mbDispatch), true);
		}
	}

}
