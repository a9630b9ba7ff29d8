/*
 * Keeps projects whose start date, not end date, is on or before the chosen date, compared in
 * milliseconds; without a chosen date all values pass, otherwise values that are not
 * POProjectSearchShortInfo are rejected.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets;

import de.eltevio.planout.common.Visualisierung.filter.POFilterDateEnd;
import de.eltevio.server.search.POProjectSearchShortInfo;

/**
 * Filter, um Projekte mit Startdatum bis zum gewaehlten Datum zu filtern
 */
public class POFilterProjectSearchDateUntil extends POFilterDateEnd {

	@Override
	public boolean accept(Object poValue) {
		if (moDateChooser.getDate() != null) {
			if (poValue instanceof POProjectSearchShortInfo) {
				POProjectSearchShortInfo project = (POProjectSearchShortInfo) poValue;

				long projectStart = project.getStart().getTime();
				long inputDate = moDateChooser.getDate().getTime();

				if (projectStart <= inputDate) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}
}
