/*
 * Checks a responsible-person ID for an input verifier. Null or empty text passes. Other text is
 * parsed as an integer and passes only if the database interface returns a non-null responsible
 * name for it. showErrorMessage shows a localized error dialog.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCInputVerifier;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Verifier für die Eingabe einer Verantwortlichen-Id
 */ 
public class POResponsibleVerifier extends OCInputVerifier {
	static private Category LOG = Category.getInstance(POResponsibleVerifier.class);
	
	/**
	 * @param pstrResNr
	 * @return true bei leerer Eingabe oder vorhandenem Verantwortlichen
	 */
	public boolean verify(String pstrResNr ) {
		boolean lbOK = false;
		Vector loRes = new Vector();
		long llNewID = -1;
		
		if( null == pstrResNr || "".equals( pstrResNr ) ) {
			lbOK = true;
		}
		else {
			try {
			    // String unwandeln
			    llNewID  = Integer.parseInt( pstrResNr );
			}
			catch( Exception ex ) {
				LOG.error(null, ex);
				lbOK = false;
			}
			try {
			    // If parsing failed, llNewID is still -1 and this lookup runs with -1 anyway, so
			    // the result then depends on what readResponsibleName returns for -1.
			    String lsRespName = JPOGetDBInterface.getDBInstance().readResponsibleName( (int)llNewID );
			    if( lsRespName != null ) lbOK  = true;
			    else lbOK = false;
			}
			catch( Exception ex ) {
				LOG.debug(null, ex);
				lbOK = false;
			}
		}
		return lbOK;
	}
	
	protected void showErrorMessage( JComponent poParent ) {
		String lstrError =  JPOMessages.getString("Eingegebener");
		JOCErrorHandler.showMessageDialog(poParent, lstrError, JOptionPane.ERROR_MESSAGE);
	}
}
