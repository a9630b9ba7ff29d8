/*
 * Dispatch action that asks a burden element sheet's director to write all view content, with a
 * wait cursor while it runs. Success fires after the write; any exception is logged, shown to the
 * user and reported as a failure with a null event.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PODistBurdonElementSaveViewContent extends JPODispatchAction {
	Logger LOG = LoggerFactory.getLogger(PODistBurdonElementSaveViewContent.class);
	
	private final POBurdonElementSheet sheet;
	
	public PODistBurdonElementSaveViewContent(final POBurdonElementSheet sheet) {
		this.sheet = sheet;
		this.setAutoWaitCursor(true);
	}


	@Override
	public void executeAction() {

		try {
			sheet.getDirector().writeAllViewContent();
			this.fireSuccess();

		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			JOCErrorHandler.displayException(e);

			this.fireFailure(null);
		}
	}
}
