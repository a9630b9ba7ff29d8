/*
 * Input verifier for demand values: missing or empty text counts as valid. Text the default-locale
 * NumberFormat cannot parse, or that parses to a value below zero, is rejected, and
 * showErrorMessage supplies the error dialog.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCInputVerifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.text.NumberFormat;

import javax.swing.JComponent;

import org.apache.log4j.Category;

public class PODemandVerifier extends OCInputVerifier {
	/** logging facility */
	private static Category LOG = Category.getInstance(PODemandVerifier.class);

	/* (non-Javadoc)
	 * @see de.eltevio.common.util.OCInputVerifier#verify(java.lang.String)
	 */
	protected boolean verify(String pstrBurdon) {
		boolean lbOK = false;

		// Unlike the verifier in BDauerAuswahl, an empty field passes here.
		if (null == pstrBurdon || "".equals(pstrBurdon)) {
			lbOK = true;
		} else {
			try {
				double ldNewValue = NumberFormat.getInstance().parse(pstrBurdon).doubleValue();
				if (ldNewValue < 0) {
					lbOK = false;
				} else {
					lbOK = true;
				}
			} catch (Exception ex) {
				// Parse failures are logged and the value is rejected.
				LOG.error(null, ex);
				lbOK = false;
			}
		}
		return lbOK;
	}

	/* (non-Javadoc)
	 * @see de.eltevio.common.util.OCInputVerifier#showErrorMessage(javax.swing.JComponent)
	 */
	protected void showErrorMessage(JComponent poParent) {
		String lstrError = JPOMessages.getString("Eingegebener_Bedarf");
		JOCErrorHandler.showMessageDialog(poParent, lstrError, JOCErrorHandler.ERROR_MESSAGE);
	}
}
