package de.eltevio.planout.po2;

import de.eltevio.common.license.IOCLicenseable;
import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.JPOLicenseManager;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionSaveProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveView;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.license.POLicenseData;

import org.apache.log4j.Category;

/**
 * Licence manager of the po2 programs. Everything is refused until the licence data granted by
 * the server (client) or read from the licence file (server) has been handed over through
 * readLicenseFromLicenseData. Options are licensed as the data says. Saving projects and views
 * needs more than the viewer module (2) that the viewer program grants itself; the planning
 * program grants the planning module (4), server and resource manager grant none.
 */
public class PO2LicenseManager extends JPOLicenseManager {

	private static Category LOG = OCLogCategory.getInstance(PO2LicenseManager.class);

	/** module bits the programs grant themselves for product POPRODUCT_PO2 */
	private static final long MODULE_VIEWER = 2L;
	/**
	 * Bit masks on the module value of POPRODUCT_PO2: 2 is viewer only and counts as viewer-only;
	 * 6 is viewer and planning and does not; 0 does not either.
	 */
	private static final long MODULE_PLANNING = 4L;

	private POLicenseData moLicenseData = null;

	public PO2LicenseManager() {
		super();
	}

	@Override
	public void readLicenseFromLicenseData(POLicenseData poLicenseData) {
		if (null == poLicenseData) {
			// Null data is logged and ignored; data handed over earlier stays in effect.
			LOG.error(JPOMessages.getString("POLicensemanager.Keine_Lizenz"));
			return;
		}
		// A non-null moLicenseData is what lets every isLicensed overload below answer true.
		moLicenseData = poLicenseData;
		super.readLicenseFromLicenseData(poLicenseData);
	}

	/**
	 * Read-only program: the viewer module without the planning module.
	 */
	private boolean isViewerOnly() {
		long llModules = m_License[POPRODUCT_PO2];
		return (llModules & MODULE_VIEWER) != 0 && (llModules & MODULE_PLANNING) == 0;
	}

	@Override
	public boolean isLicensed(Class poClass) {
		if (null == moLicenseData || null == poClass) {
			return false;
		}
		// isAssignableFrom also catches subclasses of both save actions.
		if (JPODjtActionSaveProject.class.isAssignableFrom(poClass) || POActionSaveView.class.isAssignableFrom(poClass)) {
			return !isViewerOnly();
		}
		return true;
	}

	/**
	 * Actions and panels: a panel that checks its own licence answers itself, the rest by class.
	 */
	@Override
	public boolean isLicensed(Object poObject) {
		if (null == moLicenseData || null == poObject) {
			return false;
		}
		// A Class passed as an Object is judged as that class, not as java.lang.Class.
		if (poObject instanceof Class) {
			return isLicensed((Class) poObject);
		}
		// Checked before the class test, so a licenseable save action decides for itself even in a
		// viewer-only program.
		if (poObject instanceof IOCLicenseable) {
			return ((IOCLicenseable) poObject).isLicensed();
		}
		return isLicensed(poObject.getClass());
	}

	@Override
	public boolean isLicensed(int nID) {
		// Any id counts as licensed once data is present; nID is not looked at.
		return null != moLicenseData;
	}

	@Override
	public boolean isLicensed(OCApplicationOptions poOption) {
		// Both conditions must hold: data present and the option granted by the base class.
		return null != moLicenseData && super.isLicensed(poOption);
	}
}
