package de.eltevio.planout.common.beans;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCBeleg;
import de.eltevio.common.util.OCInputVerifier;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Verifier für die Eingabe einer ResourceID.
 */ 
public class POResourceIDVerifier extends OCInputVerifier {
	static private Category LOG = OCLogCategory.getInstance(POResourceIDVerifier.class);
	
	/**
	 * @param pstrResNr
	 * @return true bei leerer Eingabe oder vorhandener Ressource
	 */
	protected boolean verify(String pstrResNr ) {
		boolean lbOK = false;
		List<POResourceShortInfo> loRes = new Vector<>();
		long llNewID = -1;
		
		if( null == pstrResNr || "".equals( pstrResNr ) ) {
			// Leere Nummer ist OK
			lbOK = true;
		}
		else {
			try {
			    // Nummer in Zahl umwandeln
			    llNewID  = Integer.parseInt( pstrResNr );
			}
			catch( Exception ex ) {
				LOG.error(null, ex);
				lbOK = false;
			}
			try {
			    // Ressourcen holen
			    loRes = JPOGetDBInterface.getDBInstance().readResourceList();
			}
			catch( Exception ex ) {
				// If the list cannot be read, the empty default list is iterated and the check
				// fails.
				LOG.debug(null, ex);
				lbOK = false;
			}
			Iterator loResIter = loRes.iterator();
			// Stops at the first OCBeleg whose getID equals the parsed number; other element types
			// are ignored.
			while( !lbOK && loResIter.hasNext() ) {
				Object loTemp = loResIter.next();
				if( loTemp instanceof OCBeleg ) {
					OCBeleg	loNameID = (OCBeleg)loTemp;
					
					// Prüfen, ob ein Element dabei ist, das die eingabe ID hat
					if( loNameID.getID() == llNewID ) {
						lbOK = true;
					}
				}
			}
		}
		return lbOK;
	}
	
	/**
	 * Methode zum Anzeigen einer Fehlernachricht
	 */
	protected void showErrorMessage( JComponent poParent) {
		String lstrError =  JPOMessages.getString("Eingegebene1");
		JOCErrorHandler.showMessageDialog(poParent, lstrError, JOptionPane.ERROR_MESSAGE);
	}
}
