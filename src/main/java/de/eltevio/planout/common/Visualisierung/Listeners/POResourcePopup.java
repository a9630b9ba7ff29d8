/*
 * Popup for resource rows holding a single entry, the burden-view action created with a null
 * argument. The constructor logs build errors instead of throwing them.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowResInBurdonView;

import org.apache.log4j.Category;

public class POResourcePopup extends POTableEntryPopup {
	private static Category LOG = OCLogCategory.getInstance(POResourcePopup.class);


	public POResourcePopup() {
		try {
			this.jbInit();
		} catch (Exception e) {
			LOG.error(e,e);
		}
	}

	private void jbInit() throws Exception {
		this.add(new POActionShowResInBurdonView(null));
	}
}
