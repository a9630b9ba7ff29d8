/*
 * Opens the report selection dialog for the current view, but only when the frame's Gantt sheet
 * holds at least one diagram; with none, an information message is shown instead. Any exception
 * thrown along the getter chain or while building the dialog is only logged, and no message
 * appears.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogSelectReportForView;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class POActionCreateReportsOnView extends JPODjtAction {
	private static final long serialVersionUID = -4237288729314432829L;
	private static Category LOG = OCLogCategory
			.getInstance(POActionCreateReportsOnView.class);

	public POActionCreateReportsOnView(final JFrame poParent) {
		super(new POIdentifier("Projektplanung.Aktionen", "Report erzeugen"),
				null, POResourceLoader.loadIcon("anwendung_reporter.png"),
				JPOMessages.getString("l_apply_project_rep_on_view"));
	}

	/**
	 * Event zum klicken des "Aktuelle Ansicht / Report"-Button
	 * 
	 * @param e
	 *            ActionEvent
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			// The diagram count is read on each click, so the check follows the sheet's current
			// content.
			if (0 == getFrame().getGanttChart().getSheet().getDiagramCount()) {
				JOCErrorHandler
						.showMessageDialog(
								getFrame(),
								JPOMessages
										.getString("l_noProjects_for_rep"),
								JPOMessages
										.getString("lo_noProjects_for_rep_title"),
								JOptionPane.INFORMATION_MESSAGE);
			} else {
				// A new dialog is built on each click.
				PODialogSelectReportForView loDia = new PODialogSelectReportForView();
				loDia.setVisible(true);
			}
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}
}
