package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChartSplit;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Die Klasse beendet die Ansicht.
 */
public class PODispCloseView extends JPODispatchAction {
	private static Category LOG = OCLogCategory.getInstance(PODispCloseView.class);

	protected JPODjtFrame moNewFrame = null;

	/**
	 * Konstruktor erzeugt DispatchAction und initialisiert es.
	 *
	 * @param poFrame
	 */
	public PODispCloseView(JPODjtFrame poFrame) {
		m_pFrame = poFrame;
	}
	
	/**
	 * Schließt die aktive Ansicht.
	 */
	public void executeAction() {
		if (null == m_pFrame) {
			return;
		}

		// Offers yes, no and cancel, but only yes leads on; no and cancel both leave the view
		// open.
		int liResult = JOptionPane.showConfirmDialog(m_pFrame, 
				JPOMessages.getString("l_close_view_long"), 
				JPOMessages.getString("l_close_view"), 
				JOptionPane.YES_NO_CANCEL_OPTION, 
				JOptionPane.QUESTION_MESSAGE);

		// The frame count is only checked after the sheets closed, so a refused close leaves both
		// frame list and interface untouched.
		if (liResult == JOptionPane.YES_OPTION && true == m_pFrame.closeSheetsWithUI()) {
			if (JPOInterface.getInstance().getFrameList() != null && JPOInterface.getInstance().getFrameList().size() > 1) {    
				// Es gibt noch weitere Sheets, deswegen wird das Inteface upgedatet
				m_pFrame.getInterface().frameClosed(m_pFrame);
			} else {
				// Failures while resetting to a new sheet are only logged, so the closed view is
				// not restored.
				try {            	
					//Es existiert noch keine andere Ansicht, deswegen wird ein neues Sheet erzeugt.
					if (m_pFrame.getGanttChart().getSheet() instanceof JPODjtSheet) {
						JPODjtSheet loResSheet = ((JPODjtSheet) m_pFrame.getGanttChart().getSheet()).hasDependentResourceSheet();
						// A dependent resource sheet is cleared and the lower split hidden before
						// the new sheet replaces the upper one.
						if (loResSheet != null) {
							loResSheet.clearView();
							((JPODjtGanttChartSplit) m_pFrame.getGanttChart()).setBottomVisible(false);
						}
						m_pFrame.createNewUniSheet("");
					}
				} catch (Exception ex) {
					LOG.error(ex, ex);
				}
			}
		}
	}

}
