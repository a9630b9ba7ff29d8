/*
 * Builds PO2LicenseManager instances, sometimes registers the PO2 product module with a number
 * through addLicense, feeds them licence data, and checks isLicensed for application options,
 * action classes, plain objects and numbers. licenceData always sets a version and an expiry one
 * day ahead, plus any key/value pairs given.
 */
package de.eltevio.planout.po2;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.planout.common.JIPOModules;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionSaveProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveView;
import de.eltevio.planout.license.POLicenseData;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Feature gating of the po2 programs from the licence data the server grants.
 */
class PO2LicenseManagerTest {

	/**
	 * Arguments come in key, value pairs; the loop test i + 1 < length drops a trailing key that
	 * has no value.
	 */
	private static POLicenseData licenceData(String... poKeyValues) {
		Properties loProps = new Properties();
		loProps.put(POLicenseData.LIZ_VERSION, "2.5");
		// The expiry is a millisecond timestamp one day, 86400000 ms, past the current time,
		// stored as a string.
		loProps.put(POLicenseData.LIZ_LIZENZINFOS_ABLAUFDATUM, String.valueOf(System.currentTimeMillis() + 86400000L));
		for (int i = 0; i + 1 < poKeyValues.length; i += 2) {
			loProps.put(poKeyValues[i], poKeyValues[i + 1]);
		}
		return new POLicenseData(loProps);
	}

	@Test
	void withoutLicenceDataNothingIsLicensed() {
		PO2LicenseManager loManager = new PO2LicenseManager();
		loManager.addLicense(JIPOModules.POPRODUCT_PO2, 4L); // the planning program's own module
		// With null licence data nothing is licensed, even though the planning module value 4 was
		// registered: not options, not actions, not a plain Object and not the number 1.
		loManager.readLicenseFromLicenseData(null);

		assertFalse(loManager.isLicensed(OCApplicationOptions.MATRIXVIEW));
		assertFalse(loManager.isLicensed(JPODjtActionSaveProject.class));
		assertFalse(loManager.isLicensed(new Object()));
		assertFalse(loManager.isLicensed(1));
	}

	@Test
	void optionsFollowTheLicenceData() {
		PO2LicenseManager loManager = new PO2LicenseManager();
		// MATRIXVIEW is granted with "true", SCRIPTS refused with "false", and CHARACTERISTICS is
		// not mentioned at all.
		loManager.readLicenseFromLicenseData(licenceData(OCApplicationOptions.MATRIXVIEW.getInternalName(), "true",
				OCApplicationOptions.SCRIPTS.getInternalName(), "false"));

		assertTrue(loManager.isLicensed(OCApplicationOptions.MATRIXVIEW));
		assertFalse(loManager.isLicensed(OCApplicationOptions.SCRIPTS));
		// An option missing from the data counts as not licensed.
		assertFalse(loManager.isLicensed(OCApplicationOptions.CHARACTERISTICS));
		// Once data is present, the number 1 is licensed.
		assertTrue(loManager.isLicensed(1));
	}

	@Test
	void viewerSavesNothingPlanningAndServerDo() {
		PO2LicenseManager loViewer = new PO2LicenseManager();
		// With module value 2 neither the project save nor the view save action is licensed.
		loViewer.addLicense(JIPOModules.POPRODUCT_PO2, 2L);
		loViewer.readLicenseFromLicenseData(licenceData());
		assertFalse(loViewer.isLicensed(JPODjtActionSaveProject.class));
		assertFalse(loViewer.isLicensed(POActionSaveView.class));

		PO2LicenseManager loPlanning = new PO2LicenseManager();
		// Value 4 allows saving the project.
		loPlanning.addLicense(JIPOModules.POPRODUCT_PO2, 4L);
		loPlanning.readLicenseFromLicenseData(licenceData());
		assertTrue(loPlanning.isLicensed(JPODjtActionSaveProject.class));

		PO2LicenseManager loServer = new PO2LicenseManager();
		// No module registered at all, yet saving the view is allowed.
		loServer.readLicenseFromLicenseData(licenceData());
		assertTrue(loServer.isLicensed(POActionSaveView.class));
	}
}
