/*
 * Scheduling error tied to one Gantt process: executeAction asks the user, in a dialog on the
 * stored sheet, whether to show the error and, on yes, finds the diagram holding the process
 * through a visitor and brings it into view. The public constructor stores the process and the
 * sheet, both of which executeAction dereferences.
 */
package de.eltevio.planout.common.exception;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.JPOVisitorGanttDiagGet;

import javax.swing.JOptionPane;

public class POExcShowProcess extends JPOExcShowProcess {
	protected JPOGanttProcess	moProc;

	public POExcShowProcess(long pnErrno, String pnOrigDescription, 
		JPOGanttProcess poProc, JPODjtSheet poSheet) {
		super(pnErrno, pnOrigDescription);

		moProc = poProc;
		setSheet(poSheet);
	}

	/**
	 * Leaves moProc and the sheet unset.
	 */
	private POExcShowProcess(long nErrno, String nOrigDescription) {
		super(nErrno, nOrigDescription);
	}

	// Query for handling
	public void executeAction() throws Exception {
		String strTemp =
			Printf.format(
				JPOMessages.getString("e__s_Fehler_s_Vorgang_s"),
				new String[] {
					mOrigDescription,
					Long.toString(mErrno),
					Long.toString(moProc.getID())});

		// Ask for displaying the error
		int n =
			JOCErrorHandler
				.showConfirmDialog(
					m_sheet,
					strTemp
						+ "\n"
						+ JPOMessages.getString("mb_Fehler_in_Ansicht"),
					JPOMessages.getString("mb_Terminierungsfehler_anzeigen"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE);
		// Any answer other than yes, including closing the dialog, ends the action without
		// navigation.
		if (n == JOptionPane.YES_OPTION) {

			// Search for any diagram that contain the process
			JPOVisitorGanttDiagGet visitor =
				new JPOVisitorGanttDiagGet(moProc.getID(), JPOInterfaceProcess.class);
			m_sheet.executeVisitorOnGanttDiagram(visitor);
			JPODjtDataDiagram loDiag = visitor.getResult();
			// No diagram holding the process means there is nothing to show, so the action ends
			// quietly.
			if (null == loDiag)
				return;

			// Show the diagram which has been found
			m_sheet.showHiddenDiagram(loDiag);
			// The first row is set to the diagram index minus one, so index 3 makes row 2 the
			// first row.
			m_sheet.getTable().setFirstRow(loDiag.getIndex() - 1);

			m_sheet.showDiagram(loDiag);
			return;
		}
	}

}
