/*
 * Tests the capacity distribution panel, which shows a resource's hierarchy factor as a group
 * share in percent and writes it back on save. Helper methods build a resource with a given factor
 * and a panel loaded with that resource. Each test calls writeValuesToResource and then checks the
 * factor or the thrown exception. The cases are an unchanged value, a table cell edit that is
 * still open, and a role whose saving fails. The third test adds a company to the shared
 * POResourceTreeModel singleton and must clear it afterwards.
 */
package de.eltevio.planout.ressourceManager.gui.dialog.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.po2.dataObject.PO2ResourceRoleRelation;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel.LocalCompanyWrapper;

import java.lang.reflect.Field;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The group share of a resource is edited in percent on the capacity distribution panel and
 * written back as its hierarchy factor when the resource dialog is saved.
 */
class PO2RMPanelCapacityDistributionTest {

	@BeforeAll
	static void application() {
		// Creates the application object once for all tests in the class.
		new JPOInterface(new PO2AppExtension());
	}

	/**
	 * Sets only the ID, the short name and the hierarchy factor, with the factor given as a
	 * fraction, so 0.29 means a share of 29 percent.
	 */
	private static PO2Resource resource(double pdFactor) {
		PO2Resource loRes = new PO2Resource();
		loRes.setID(1L);
		loRes.setShortName("Maurer");
		loRes.setHierarchyFactor(pdFactor);
		return loRes;
	}

	/**
	 * setResource loads the resource into the panel before any write, and the tests write back
	 * through the same panel.
	 */
	private static PO2RMPanelCapacityDistribution panel(PO2Resource poRes) {
		PO2RMPanelCapacityDistribution loPanel = new PO2RMPanelCapacityDistribution(new POIdentifier("Test", "Verteilung"));
		loPanel.setResource(poRes);
		return loPanel;
	}

	@Test
	void anUnchangedGroupShareIsSavedAsLoaded() {
		// In double arithmetic 0.29 * 100 gives 28.999999999999996, so the value must survive the
		// round trip to percent and back without being cut to 28.
		PO2Resource loRes = resource(0.29);
		PO2RMPanelCapacityDistribution loPanel = panel(loRes);
		loPanel.writeValuesToResource(loRes);

		// The tolerance of 1e-9 allows for rounding error while still rejecting the loss of a
		// whole percent.
		assertEquals(0.29, loRes.getHierarchyFactor(), 1e-9); // was 0.28
	}

	@Test
	void aGroupShareStillBeingEditedIsSaved() throws Exception {
		PO2Resource loRes = resource(0.5);
		PO2RMPanelCapacityDistribution loPanel = panel(loRes);
		// moTable is private, and reflection gives the test the same table that the user edits.
		Field loField = PO2RMPanelCapacityDistribution.class.getDeclaredField("moTable");
		loField.setAccessible(true);
		JTable loTable = (JTable) loField.get(loPanel);
		// the user types 40 into the group share cell and saves without leaving it
		loTable.editCellAt(1, 1);
		((JTextComponent) loTable.getEditorComponent()).setText("40");
		// The cell editor still holds "40" when the write starts, so the panel must take its value
		// from the open editor, and 40 percent becomes the factor 0.4.
		loPanel.writeValuesToResource(loRes);

		assertEquals(0.4, loRes.getHierarchyFactor(), 1e-9); // was 0.5
	}

	@Test
	void aRoleThatCannotBeSavedIsReported() {
		// Role 7 holds a relation to resource 1 with factor 30, which matches the resource ID that
		// the helper sets.
		PO2ResourceRole loRole = new PO2ResourceRole();
		loRole.setID(7L);
		loRole.setShortName("Polier");
		loRole.addResourceRoleRelation(new PO2ResourceRoleRelation(1L, 7L, 30));
		LocalCompanyWrapper loCompany = new LocalCompanyWrapper(new POResourceCompany());
		loCompany.addResourceRole(loRole);
		// Adding the company to the singleton tree model makes role 7 available when the panel
		// loads the resource.
		POResourceTreeModel.getInstance().getRootResources().add(loCompany);
		try {
			PO2Resource loRes = resource(0.7);
			// Linking role 7 to the resource brings the role into the save.
			loRes.getResourceRoles().add(7L);
			PO2RMPanelCapacityDistribution loPanel = panel(loRes);

			// no database here, so saving the role fails
			assertThrows(RuntimeException.class, () -> loPanel.writeValuesToResource(loRes)); // was only logged
		} finally {
			// Clears the singleton, so the company and the role do not leak into other tests.
			POResourceTreeModel.getInstance().clear();
		}
	}
}
