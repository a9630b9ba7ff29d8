/*
 * Matrix-view action that queues a PODispFindTaskInProjectView on the dispatcher for one task. The
 * task comes from the toggle button given to the second constructor when that button holds a
 * JPOGanttProcess. Otherwise it comes from the bar whose context menu was opened on the current
 * matrix sheet, and when the action has no sheet, the active frame's sheet is used. Nothing is
 * queued when no matrix sheet or no task is found, and a failure of the queued action is shown
 * through fail.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispFindTaskInProjectView;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.Visualisierung.djt.PODjtToggleButton;
import de.eltevio.planout.common.Visualisierung.djt.POMatrixSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

/**
 * Matrixansicht: wechselt in die Projektansicht und zeigt dort den Vorgang. Der Vorgang ist der
 * einer H1/H2-Schaltflaeche oder, im Kontextmenue eines Balkens, der Vorgang dieses Balkens.
 */
public class POActionFindTaskInProjectView extends JPODjtAction implements OCFailListener {

	private static String mstrName = JPOMessages.getString("POActionFindTaskInProjectView.name");

	private PODjtToggleButton moButton;

	private POMatrixSheet moMatrixSheet;

	public POActionFindTaskInProjectView(JPODjtFrame poFrame) {
		super(new POIdentifier("Projektplanung.Aktionen.Matrixdarstellung", "Vorgang in Projektansicht zeigen"), poFrame, null, mstrName);
	}

	public POActionFindTaskInProjectView(PODjtToggleButton poButton, POMatrixSheet poSheet) {
		// The frame is taken from the sheet; a null sheet passes a null frame to the action.
		this(null == poSheet ? null : poSheet.getFrame());
		moButton = poButton;
		moMatrixSheet = poSheet;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		JPOGanttProcess loTask = null;
		POMatrixSheet loSheet = moMatrixSheet;
		if (null != moButton && moButton.getDataObject() instanceof JPOGanttProcess) {
			loTask = (JPOGanttProcess) moButton.getDataObject();
		} else {
			DjtSheet loCurrent = getSheet();
			// A frame whose sheet is not a POMatrixSheet leaves the task null, so the method
			// returns without queuing.
			if (null == loCurrent && null != JPOInterface.getInstance().getActiveFrame()) {
				loCurrent = JPOInterface.getInstance().getActiveFrame().getGanttChart().getSheet();
			}
			if (loCurrent instanceof POMatrixSheet) {
				loSheet = (POMatrixSheet) loCurrent;
				DjtDiagramEntry loEntry = loSheet.getDiagramPanel().getEntryCausingPopup();
				if (loEntry instanceof IPODjtDataEntry) {
					loTask = ((IPODjtDataEntry) loEntry).getDataObject();
				}
			}
		}
		if (null == loSheet || null == loTask) {
			return;
		}
		PODispFindTaskInProjectView loDisp = new PODispFindTaskInProjectView(loSheet, loTask);
		// The listener is registered before queuing, so a failure raised while the dispatcher runs
		// the action reaches fail.
		loDisp.addFailListener(this);
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}

	@Override
	public void fail(OCFailEvent poEvent) {
		JOCErrorHandler.displayException(poEvent);
	}
}
