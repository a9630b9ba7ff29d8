package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorCalcTI;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 *
 * Klasse zur Ausführung des auf das Parent Diagramm bezogenen Visitors
 * POVisitorCalcTI.
 * Es muss ein entsprechendes Frame und Sheet vorab bekannt gegeben werden.
 *
 */
public class PODispCalcTI extends JPODispatchAction
{

	private static Category LOG = Category.getInstance(PODispCalcTI.class);
	protected JPODjtSheet moSheet;

	public PODispCalcTI(JPODjtFrame Frame, JPODjtSheet Sheet)
	{
		m_pFrame = Frame;
		moSheet = Sheet;
	}

	/**
	 * Erzeugt den POVisitorCalcTI und walkt das Parent Diagramm ab.
	 */
	public void executeAction()
	{
		try
		{
			// Vorgänge berechnen
			POVisitorCalcTI loVisitor = new POVisitorCalcTI(m_pFrame, moSheet);
			moSheet.executeVisitorOnGanttDiagram(loVisitor);

			moSheet.setAlternatingRowColors();
			moSheet.createEntryColors();
		}
		catch (Exception ex)
		{
			String lstrMessage = JPOMessages.getString("e_Soll_Ist_Berechnung");
			LOG.error(lstrMessage, ex);
			// Errors are reported on the sheet rather than the frame so the dialog appears even
			// without a frame.
			JOCErrorHandler.showMessageDialog(moSheet, lstrMessage, JOptionPane.ERROR_MESSAGE);
		}
	}
}
