/*
 * Checks duration text for an input verifier. verify accepts only non-empty text that the
 * default-locale NumberFormat parses to a number of zero or more, and showErrorMessage shows a
 * localized error dialog.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCInputVerifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PODurationVerifier extends OCInputVerifier {
	static private Category LOG = Category.getInstance(PODurationVerifier.class);
	protected boolean verify(String pstrDuration ) {
		boolean lbOK = false;
		double ldNewValue = 0;
		
		if( null == pstrDuration || "".equals( pstrDuration ) ) {
			lbOK = false;
		}
		else {
			try {
				// NumberFormat.parse reads only the leading number and ignores any trailing text,
				// so "5h" gives 5 and passes, while "-1" gives -1 and fails.
				ldNewValue   = NumberFormat.getInstance().parse( pstrDuration ).doubleValue();
				if( ldNewValue < 0 ) lbOK = false;
    			else lbOK = true;
			}
			catch(Exception ex ) {
				LOG.error(null, ex);
				lbOK = false;
			}
		}
		return lbOK;
	}
	
	protected void showErrorMessage( JComponent poParent ) {
		String lstrError =  JPOMessages.getString("p_com_DV_Dauerungueltig");
		JOCErrorHandler.showMessageDialog(poParent, lstrError, JOptionPane.ERROR_MESSAGE);
	}

}
