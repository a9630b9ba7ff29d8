/*
 * Combo panel for choosing a status. It lists the values of the mapper's status map and selects
 * entries by external status ID. setStatus converts an internal status to the external ID before
 * selecting, and getStatus converts the selected entry's ID back to the internal status. Only the
 * first constructor limits the popup to ten rows; the second also initialises the panel with an
 * identifier.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCListElementFormatter;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POStatusMapper;
import de.eltevio.planout.common.gui.POComboPanel;

import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Category;

public class POStatusSelect extends POComboPanel implements Serializable {

	private static Category LOG = OCLogCategory.getInstance(POStatusSelect.class);

	protected POStatusMapper moStatusMapping;

	public POStatusSelect(POStatusMapper poStatusMapping) {
		moStatusMapping = poStatusMapping;
		Vector loData = new Vector(moStatusMapping.getStatusMap().values());
		super.init(loData, 1, 2, 1, "");

		super.setAlternateFormatter(OCListElementFormatter.FORMAT_NAME);
		moCombo.setMaximumRowCount(10);
		setInfoButtonVisible(false);
	}

	public POStatusSelect(POStatusMapper poStatusMapping,
			POIdentifier poIdent) {
		moStatusMapping = poStatusMapping;
		Vector loData = new Vector(moStatusMapping.getStatusMap().values());
		super.init(loData, 1, 2, 1, "");

		super.setAlternateFormatter(OCListElementFormatter.FORMAT_NAME);
		super.initPanel(poIdent);
		setInfoButtonVisible(false);
	}

	public void setStatus(long piInternalStatus) {
		setSelectedID(moStatusMapping.getExternalStatus(piInternalStatus));
	}

	public void setStatusExternal(long statusExternal) {
		setSelectedID(statusExternal);
	}

	public long getStatus() {
		return moStatusMapping.getInternalStatus(getSelection().getID());
	}

}
