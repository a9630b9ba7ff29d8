package de.eltevio.planout.ressourceManager.gui.action;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

/**
 * Resource actions work on the resource tree, so they are off while the calendar tab is shown.
 */
class PORMCheckActionEnabledTest {

	@Test
	void enabledOnlyOnTheResourceTreeTab() {
		JTabbedPane loTabs = new JTabbedPane();
		// The frame's static tab components are used directly, so no frame is created.
		loTabs.add(PORessourceManagerFrame.RESTREETAB);
		loTabs.add(PORessourceManagerFrame.CALTREETAB);

		// Only the selected tab decides: the resource tree enables, the calendar tree disables.
		loTabs.setSelectedComponent(PORessourceManagerFrame.RESTREETAB);
		assertTrue(PORMCheckActionEnabled.isActionEnabled(loTabs));
		loTabs.setSelectedComponent(PORessourceManagerFrame.CALTREETAB);
		assertFalse(PORMCheckActionEnabled.isActionEnabled(loTabs));
		// no resource manager running
		assertFalse(PORMCheckActionEnabled.isActionEnabled());
	}
}
