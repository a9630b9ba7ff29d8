/*
 * Keeps projects whose start date is on or after the date in the chooser, compared as millisecond
 * timestamps; with no date chosen every value passes, and once one is chosen any value that is not
 * a POProjectSearchShortInfo is rejected.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets;

import de.eltevio.planout.common.Visualisierung.filter.POFilterDateStart;
import de.eltevio.server.search.POProjectSearchShortInfo;

/**
 * Filter, um Projekte mit Startdatum ab dem gewaehlten Datum zu filtern
 */
public class POFilterProjectSearchDateFrom extends POFilterDateStart {

	@Override
	public boolean accept(Object poValue) {
		if (moDateChooser.getDate() != null) {
			if (poValue instanceof POProjectSearchShortInfo) {
				POProjectSearchShortInfo project = (POProjectSearchShortInfo) poValue;

				long projectStart = project.getStart().getTime();
				long inputDate = moDateChooser.getDate().getTime();

				if (projectStart >= inputDate) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}
}
