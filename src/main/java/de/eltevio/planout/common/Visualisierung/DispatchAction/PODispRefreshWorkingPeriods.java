package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtWorkCalendar;

/**
 * (re-)initializes the working periods of a sheet
 */
public class PODispRefreshWorkingPeriods extends JPODispatchAction {
	/** the sheet the working periods of which to refresh */
	private final JPODjtSheet sheet;

	/**
	 * Initializes a new instance of <code>PODispRefreshWorkingPeriods</code>
	 *
	 * @param sheet the sheet the working periods of which to refresh
	 */
	public PODispRefreshWorkingPeriods (final JPODjtSheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public void executeAction () {
		if (this.sheet.getWorkCalendar () instanceof JPODjtWorkCalendar) {
			final JPODjtWorkCalendar workCalendar = (JPODjtWorkCalendar) this.sheet.getWorkCalendar ();

			workCalendar.clear ();
		}
	}
}
