/*
 * Copies a task repeatedly over a date range. actionPerformed takes the task from the context
 * diagram and opens PO2DialogCopyTaskPeriodically, preset with the task's start date. If the
 * dialog reports OK, it queues a JPODispCopyTaskPeriodically with the chosen start, end and copy
 * type. On success, the task's project is re-added to the sheet and a view-colour dispatch is
 * queued. The field task carries the task from actionPerformed to success, so it must be set
 * before the dispatch completes.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispCopyTaskPeriodically;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCreateViewColor;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.po2.gui.dialog.PO2DialogCopyTaskPeriodically;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.EventObject;

/**
 * Diese Action sorgt dafuer, dass ein Vorgang mehrfach kopiert werden kann.
 *
 */
public class POActionCopyTaskPeriodically extends JPODjtAction
													implements OCFailListener, OCSuccessListener {

	/**
	 * Der zu kopierende Vorgang
	 */
	PO2Task task;
	
	/**
	 * Erzeugt ein neues Objekt
	 */
	public POActionCopyTaskPeriodically() {
		// Unlike most actions here, no frame and no icon are passed to the base constructor.
		super(new POIdentifier("Projektplanung.Aktionen", "Periodisch kopieren"), null, null, JPOMessages.getString("POActionCopyTaskPeriodically.actionname0")); //$NON-NLS-1$
	}
	
	/**
	 * Fuehrt den Befehl aus
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);

		// Vorgang besorgen
		JPODjtDataDiagram diagram = isContextAction(e);
		// Only the context diagram is used, with no selection fallback. Its data object is cast to
		// PO2Task.
		task = (PO2Task)diagram.getDataObject();

		// Dialog aufrufen, der einige Informationen abfragt
		PO2DialogCopyTaskPeriodically loDialog = new PO2DialogCopyTaskPeriodically(getFrame(), task.getStartDateAsDate());
		// Dialog values are read only after setVisible(true) returns and only if wasOK() is true.
		// Otherwise nothing is queued.
		loDialog.setVisible(true);
		if (loDialog.wasOK()) {
			// Wert aus dem Dialog holen
			Date loStart = loDialog.getStartDate();
			Date loEnd = loDialog.getEndDate();
			PO2DialogCopyTaskPeriodically.CopyType copyType = loDialog.getCopyType();
			
			// Dispatch-Objekt erzeugen und anhaengen
			JPODispCopyTaskPeriodically loDisp = new JPODispCopyTaskPeriodically(task, loStart, loEnd, copyType);
			// The listeners are registered before queueing so that success can refresh the sheet.
			loDisp.addFailListener(this);
			loDisp.addSuccessListener(this);
			JPOInterface.getInstance().addTodoAction(loDisp, true);
		}
	}
	
	/* (non-Javadoc)
	 * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
	 */
	@Override
	public void success(EventObject obj) {
		// The sheet must be a POUniSheet. The project is taken from the field task, which
		// actionPerformed set for this copy.
		POUniSheet loSheet = (POUniSheet)getSheet();
		loSheet.reAddProject(task.getProjectRef());
		// The colour refresh reuses the frame's current view colour and is queued behind the
		// re-add.
		PODispCreateViewColor loDisp = new PODispCreateViewColor(loSheet.getFrame(), loSheet.getFrame().getViewColor());
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
	
	/* (non-Javadoc)
	 * @see de.eltevio.common.dispatcher.OCFailListener#fail(de.eltevio.common.dispatcher.OCFailEvent)
	 */
	@Override
	public void fail(OCFailEvent obj) {
		// Fehler werden hier nicht behandelt
	}

}
