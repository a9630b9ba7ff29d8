/*
 * Input verifier that accepts text only if it parses as an int and exists as an external status in
 * the application's status mapping. Non-numeric text, or any exception from the lookup, is logged
 * and rejected, and rejection shows a localized error dialog.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCInputVerifier;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.JComponent;

import org.apache.log4j.Category;

public class POStatusVerifier extends OCInputVerifier {

	private static Category LOG = Category.getInstance(POStatusVerifier.class);

	public POStatusVerifier() {
		super();
	}

	public boolean verify(String lstrInput) {
		int liStatus = 0;
		boolean lbOK = false;
		try {
			liStatus = Integer.parseInt(lstrInput);
			lbOK = JPOInterface.getAppExt().getStatusMapping()
					.existsStatusExternal(liStatus);
		} catch (Exception ex) {
			LOG.error(null, ex);
			lbOK = false;
		}
		return lbOK;
	}

	protected void showErrorMessage(JComponent poParent) {
		String lstrError = JPOMessages.getString("Eingegebener1");
		JOCErrorHandler.showMessageDialog(poParent, lstrError,
				0);
	}
}
