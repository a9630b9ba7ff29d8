package de.eltevio.planout.po2.dataObject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Pasting a copied resource in the resource manager: the copy is a clone whose roles are dropped.
 */
class PO2ResourceCopyTest {

	@Test
	void droppingTheRolesOfTheCopyLeavesTheSourceItsRoles() {
		PO2Resource loGroup = new PO2Resource();
		loGroup.setID(1);
		loGroup.getResourceRoles().add(7L);
		PO2Resource loMaurer = new PO2Resource();
		loMaurer.setID(2);
		loMaurer.getResourceRoles().add(7L);
		loGroup.addResource(loMaurer);

		// as the paste action does with the copy and its children
		PO2Resource loCopy = (PO2Resource) loGroup.clone();
		loCopy.getResourceRoles().clear();
		loCopy.getChildren().get(0).getResourceRoles().clear();

		assertEquals(Set.of(7L), loGroup.getResourceRoles()); // was empty
		assertEquals(Set.of(7L), loMaurer.getResourceRoles()); // was empty
	}
}
