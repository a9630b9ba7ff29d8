/*
 * Asks the user to confirm closing the application; on Yes, it goes through every frame and
 * reports each frame as closed once its sheets close and all data is written. No, Cancel or
 * closing the dialog does nothing.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * @stereotype dispatchAction
 * Klasse zum Schließen der Applikation. Speichert noch geänderte Daten ab.
 */

public class JPODispCloseApp extends JPODispatchAction {

	public JPODispCloseApp(JPODjtFrame frame) 	{
		m_pFrame = frame;
	}

	public void executeAction()	{
		JPOInterface loInter = JPOInterface.getInstance(); 
		
		int liResult = JOptionPane.showConfirmDialog(loInter.getActiveFrame(), JPOMessages.getString("l_close_application_long"), JPOMessages.getString("l_close_application"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if(liResult == JOptionPane.YES_OPTION )	{
			// The loop runs over a copy, so it is unaffected if the frame list changes during
			// frameClosed.
			for (Object loFr:new Vector(loInter.getFrameList() )) {
					JPODjtFrame loFrame = (JPODjtFrame) loFr;
					
					// && short-circuits: data is written only after the sheets closed, and a frame
					// failing either step stays open while the loop moves on.
					if (loFrame.closeSheetsWithUI() && loInter.writeDataComplete(true))
						loInter.frameClosed(loFrame);											
			}				   	
		}	
	}

} // class JPODispCloseApp
