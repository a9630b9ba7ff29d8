/*
 * Reports scheduling errors: reportMessage builds a localized text from the error number and a
 * number-specific message, logs it with the original description, then shows it in an error dialog
 * owned by the given component.
 */
package de.eltevio.planout.common.exception;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class POExcSchedule extends POException {
	
	private static Category LOG = Category.getInstance(POExcSchedule.class);
	public POExcSchedule(long nErrno, String strOrigDescription){
		super(nErrno, strOrigDescription);
	}
	

	/**
	 * Protokolliert die Fehlermeldung und zeigt sie in einer MessageBox an.
	 * 
	 * @param oParent Komponente, von der die Message ausgeht
	 */
	public void reportMessage (Component oParent){
		// The header carries the raw error number and the switch appends the text for it, so errno
		// 9214 gives two message lines after the header.
		String	strTemp = JPOMessages.getString("e_Terminierungsfehler") + " " + mErrno + "\n"
			+ JPOMessages.getString("e_Meldung") + " ";
		
		// Fehlerbehandlung
		switch ((int)mErrno)
		{
		case 9202: 
			strTemp += JPOMessages.getString("e_term_initialisierung");
			break;
		case 9214:
			strTemp += 	JPOMessages.getString("e_TermKeinStartvorgang") + "\n" +
						JPOMessages.getString("e_TermNichtMoeglich");
			break;
		case 9215:
			strTemp +=	JPOMessages.getString("e_TermZirkelbezug") + "\n" +
						JPOMessages.getString("e_TermNichtMoeglich");
			break;
		// Numbers without a case get the default message key instead of failing.
		default:
			strTemp += JPOMessages.getString("e_Unbekannter_Fehler");
		} // end switch
		// The log entry adds the original description, which the dialog leaves out.
		LOG.error(strTemp +"\n" +	JPOMessages.getString("e_Originalmeldung_") + "\n" + getOrigDescription(),this);
		JOCErrorHandler.showMessageDialog(oParent, strTemp, JOptionPane.ERROR_MESSAGE);
	}
}
