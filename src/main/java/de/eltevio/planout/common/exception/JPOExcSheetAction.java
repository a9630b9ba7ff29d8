/*
 * Abstract base for error-numbered exceptions that are also JIOCExceptionAction; subclasses act on
 * the sheet stored by setSheet, which stays null until then.
 */
package de.eltevio.planout.common.exception;

import de.eltevio.common.JIOCExceptionAction;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;

public abstract class JPOExcSheetAction extends POException implements
		JIOCExceptionAction {

	protected JPODjtSheet m_sheet = null;

	public JPOExcSheetAction(long nErrno, String nOrigDescription) {
		super(nErrno, nOrigDescription);
	}

	public void setSheet(JPODjtSheet sheet) {
		m_sheet = sheet;
	}
}
