/*
 * Applies a POVisitorCalcEndangerment either to one data diagram or to a sheet's Gantt diagram,
 * then rebuilds the entry colours of that view. The diagram has priority when set, and the sheet
 * is kept as the parent for error dialogs. Any exception is logged and shown in an error dialog.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorCalcEndangerment;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Action zur Berechnung der Gefährdung eines Ganttdiagramms mittels <code>POVisitorCalcEndangerment</code>.
 *
 */
public class JPODispCalcEndangerment extends JPODispatchAction {

	private static final Category LOG = Category.getInstance(JPODispCalcEndangerment.class);

	protected JPODjtSheet m_Sheet;

	protected JPODjtDataDiagram m_diag;

	public JPODispCalcEndangerment(JPODjtFrame frame, JPODjtSheet sheet) {
		m_pFrame = frame;
		m_Sheet = sheet;
	}

	public JPODispCalcEndangerment(JPODjtFrame frame, JPODjtDataDiagram diag) {
		m_pFrame = frame;
		m_diag = diag;
		// A null diag fails here with NullPointerException, and a sheet of another type fails with
		// ClassCastException.
		m_Sheet = (JPODjtSheet) diag.getSheet();
	}

	public void executeAction() {
		try {
			POVisitorCalcEndangerment v = new POVisitorCalcEndangerment();
			
			if (null != m_diag) {
				m_diag.executeVisitor(v);
				m_diag.createEntryColor();
		  	} else if (m_Sheet instanceof JPODjtSheet) {
				m_Sheet.executeVisitorOnGanttDiagram(v);
				m_Sheet.createEntryColors();
		  	}

		} catch (Exception ex) {
			String str = JPOMessages.getString("e_Gefaehrdungsberechnung_failed");
			LOG.error(str, ex);
			JOCErrorHandler.showMessageDialog(m_Sheet, str, JOptionPane.ERROR_MESSAGE);
		}
	}

}
