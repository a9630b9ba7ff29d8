/*
 * Action that queues resource insertion for its frame. In a split chart whose sheet reports no
 * dependent resource sheet (null), a JPODispLoadResourceSplit is queued to open one first;
 * otherwise a JPODispInsertResource is queued. Without a frame nothing happens.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispInsertResource;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadResourceSplit;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChartSplit;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.event.ActionEvent;

/**
 * Menue "Einfuegen - Belegungseinheit": fuegt Ressourcen in die Ressourcenansicht ein. Ist im
 * geteilten Fenster unten noch keine Ressourcenansicht offen, wird sie zuerst mit den Ressourcen
 * der gewaehlten Zeilen geladen.
 */
public class POActionInsertResourceSplit extends JPODjtAction {

	public POActionInsertResourceSplit(JPODjtFrame poFrame, String pstrName) {
		super(new POIdentifier("Projektplanung.Aktionen", "Belegungseinheit einfuegen"), poFrame, null, pstrName);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		JPODjtFrame loFrame = getFrame();
		if (null == loFrame) {
			return;
		}
		// All three conditions must hold for the load path; a non-split chart or a sheet that is
		// not a JPODjtSheet goes straight to insertion. No fail listener is registered for either
		// queued action.
		if (loFrame.getGanttChart() instanceof JPODjtGanttChartSplit && getSheet() instanceof JPODjtSheet
				&& null == ((JPODjtSheet) getSheet()).hasDependentResourceSheet()) {
			JPOInterface.getInstance().addTodoAction(new JPODispLoadResourceSplit(loFrame, true), true);
		} else {
			JPOInterface.getInstance().addTodoAction(new JPODispInsertResource(loFrame), true);
		}
	}
}
