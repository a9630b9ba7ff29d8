package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCalcualtePrecisionDefaults;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.JOptionPane;

public class POActionChangeToPrecisionPlanning extends JPODjtAction implements OCFailListener, OCSuccessListener {

	private static final long serialVersionUID = 5075358994339132708L;
	private static String mstrName = JPOMessages.getString("POActionChangeToPrecisionPlanning.0");
	/**
	 * Both fields are set in actionPerformed and read by refreshView when the dispatch calls back.
	 */
	private JPODjtDataDiagram moDiag;
	private JPOInterfaceProcess moPrc;

	/**
	 * Erzeugt eine neue Action fuer das Umschalten auf Feinplanung
	 */
	public POActionChangeToPrecisionPlanning() {
		// No frame; the target is taken only from the context-menu event.
		super(new POIdentifier("Projektplanung.Aktionen", "Feinplanung"), null, null,
				JPOMessages.getString("m_com_AUP_feinplanung"));
	}

	/**
	 * Fuehrt die Aktion aus. Diese Methode wird ueber den ActionEvent der
	 * korrespondierenden Aktion aufgerufen.
	 * 
	 * @param event die Parameter des ActionEvents
	 */
	public void actionPerformed(ActionEvent event) {
		JPOInterfaceObject loObject;
		super.actionPerformed(event);

		// Only works from a context menu; without a context diagram nothing happens.
		moDiag = isContextAction(event);
		if (null != moDiag) {
			// Assumes the data object is a JPOInterfaceObject; another type throws
			// ClassCastException.
			loObject = moDiag.getDataObject();
			if (loObject instanceof JPOInterfaceProcess) {
				moPrc = ((JPOInterfaceProcess) loObject);
				// Duration 0 marks a milestone, which cannot be precision-planned, so a message is
				// shown instead.
				if (moPrc.getDuration() != 0) {
					PODispCalcualtePrecisionDefaults loAction = null;
					loAction = new PODispCalcualtePrecisionDefaults((JPOInterfaceProcess) loObject, null);
					loAction.addSuccessListener(this);
					loAction.addFailListener(this);
					JPOInterface.getInstance().addTodoAction(loAction, true);
				} else {
					// Meldung, dass es sich um einen Meilenstein handelt
					JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
							JPOMessages.getString("POActionChangeToPrecisionPlanning.messageIsMilestone"),
							JOptionPane.PLAIN_MESSAGE);
				}
			}
		}
	} // actionPerformed()

	/**
	 * Fail Methode fuer Verkettung aeusserer Methodenaufrufe
	 * 
	 * @param obj OCEvent
	 */
	public void fail(OCFailEvent obj) {
		refreshView();
	}

	/**
	 * Success Methode fuer Verkettung aeusserer Methodenaufrufe
	 * 
	 * @param obj OC Event
	 */
	public void success(EventObject obj) {
		refreshView();
	}

	/**
	 * Erneuert die Ansicht
	 */
	private void refreshView() {
		// Depends on moDiag and moPrc from the last actionPerformed. The project is re-added to
		// refresh its display after success or failure.
		if (moDiag.getSheet() instanceof POUniSheet) {
			((POUniSheet) moDiag.getSheet()).reAddProject(moPrc.getProjectRef());
		}
	}

}
