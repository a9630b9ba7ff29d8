/*
 * Keeps projects whose control status is at least the status picked in the combo box, using the
 * application's status mapping.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.filter.POFilterStatusFrom;
import de.eltevio.planout.common.dataObject.POStatusMapper;
import de.eltevio.server.search.POProjectSearchShortInfo;

/**
 * Filter, um Projekte mit einem Status ab dem gewaehlten Status zu
 * filtern
 */
public class POFilterProjectSearchStatusFrom extends POFilterStatusFrom {

	@Override
	public boolean accept(Object poValue) {
		POStatusMapper loMapper = JPOInterface.getInstance().getAppExtension().getStatusMapping();

		// "- - -" acts as the empty choice; with it, with no selection, or for values that are not
		// projects, everything passes.
		if (moCombobox.getSelectedItem() != null && !moCombobox.getSelectedItem().toString().equals("- - -")) {
			long liInternalIndex = loMapper.getInternalStatus(moCombobox.getSelectedItem().toString());
			// The display name is mapped to an internal status, then to the external status that
			// getControlStatus is compared against, inclusively.
			long liExternalStats = loMapper.getExternalStatus(liInternalIndex);
			if (poValue instanceof POProjectSearchShortInfo) {
				POProjectSearchShortInfo loProj = (POProjectSearchShortInfo) poValue;
				return loProj.getControlStatus() >= liExternalStats;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
}
