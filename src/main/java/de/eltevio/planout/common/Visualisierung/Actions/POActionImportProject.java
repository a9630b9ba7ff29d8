/*
 * File-menu action with no frame or sheet of its own that asks for an XML file and queues a
 * JPODispActionImportProject for it; a failure of the import is shown through fail.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispActionImportProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Menue Datei: laesst eine XML-Datei waehlen und uebergibt sie dem Server zum Import (ueber die
 * Universalschnittstelle).
 */
public class POActionImportProject extends JPODjtAction implements OCFailListener {

	private static String mstrName = JPOMessages.getString("POActionImportProject.name");

	public POActionImportProject() {
		super(new POIdentifier("Projektplanung.Aktionen", "Projekt importieren"), null, null, mstrName);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		JFileChooser loChooser = new JFileChooser();
		// The filter only narrows what the chooser lists; a file name of another type can still be
		// typed in and is passed on as chosen.
		loChooser.setFileFilter(new FileNameExtensionFilter("XML", "xml"));
		// Cancel, closing the dialog or a dialog error queues nothing; the active frame, which may
		// be null, parents the dialog.
		if (JFileChooser.APPROVE_OPTION != loChooser.showOpenDialog(JPOInterface.getInstance().getActiveFrame())) {
			return;
		}
		JPODispActionImportProject loDisp = new JPODispActionImportProject(loChooser.getSelectedFile());
		loDisp.addFailListener(this);
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}

	@Override
	public void fail(OCFailEvent poEvent) {
		JOCErrorHandler.displayException(poEvent);
	}
}
