package de.eltevio.planout.common.beans;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCInputVerifier;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.dpi.InfoObjects.DPINameID;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Verifier für dieIngabe von IDs von Prozessgruppen
 */ 
public class POProcessGroupVerifier extends OCInputVerifier {
	static private Category LOG = Category.getInstance(POProcessGroupVerifier.class);
	
	/**
	 * @param pstrProcessGroupNr
	 * @return true bei leerer Eingabe oder vorhandener Prozessgruppe
	 */
	protected boolean verify(String pstrProcessGroupNr ) {
		boolean lbOK = false;
		int		liProcessGroup = 0;
		Vector	loRes = new Vector();
		
		if( null == pstrProcessGroupNr || "".equals( pstrProcessGroupNr ) ) {
			// Mit leerem String OK
			lbOK = true;
		}
		else {
		
			try {
			    // String in Zahl umwandeln
			    liProcessGroup = Integer.parseInt( pstrProcessGroupNr );
			    
			    // Prozessgruppen holen
			    loRes = JPOGetDBInterface.getDBInstance().readProcessGroups();
	            // The group list is read from the database again on every check, with nothing
	            // cached between calls.
	            Iterator loResIter = loRes.iterator();
	            
	            // Ober die erhaltenen Prozessgruppen iterieren und schauen, ob eine mit der eingegebenen ID vorhanden ist
				while( loResIter.hasNext() ) {
					Object loTemp = loResIter.next();
					// Entries that are not DPINameID are skipped silently, so a list of any other
					// type never matches.
					if( loTemp instanceof DPINameID ) {
						DPINameID	loNameID = (DPINameID)loTemp;
						if( loNameID.mDpiid == liProcessGroup ) {
							lbOK = true;
							break;
						}
					}
				}
			}
			catch( Exception ex ) {
				// A non-numeric entry and a database error both land here and count as invalid,
				// logged only at debug level.
				LOG.debug(null, ex);
				lbOK = false;
			}
		}
		return lbOK;
	}
	
	/**
	 * Same lookup as verify, but returns the group name, or null when no group has the ID;
	 * database errors propagate to the caller.
	 */
	public String getProcessGroupName( int liProcessGroup ) throws Exception {
		Vector loRes = JPOGetDBInterface.getDBInstance().readProcessGroups();
		Iterator loResIter = loRes.iterator();
		while( loResIter.hasNext() ) {
			Object loTemp = loResIter.next();
			if( loTemp instanceof DPINameID ) {
				DPINameID loNameID = (DPINameID)loTemp;
				if( loNameID.mDpiid == liProcessGroup ) {
					return loNameID.mName;
				}
			}
		}
		return null;
	}
	
	/**
	 * Methode zum Anzeigen einer Fehlernachricht
	 */
	protected void showErrorMessage( JComponent poParent ) {
		String lstrError =  JPOMessages.getString("Eingegebene");
		JOCErrorHandler.showMessageDialog(poParent, lstrError, JOptionPane.ERROR_MESSAGE);
	}
}
