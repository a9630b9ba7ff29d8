/*
 * Gives a task a FREE5 value of six semicolon-separated numbers, loads it into PO2PanelQuantityDTP
 * on the event dispatch thread, clears the moAuflage field and writes the panel back. The cleared
 * quantity must then read as 0 while getUebernahme still returns 20.
 */
package de.eltevio.planout.po2.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Task;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Quantity panel of the task dialog: the quantities are saved into FREE5 and FREE4 of the task.
 */
class PO2PanelQuantityDTPTest {

	@Test
	void clearedQuantityKeepsTheOtherQuantityOfTheTask() throws Exception {
		if (null == JPOInterface.getInstance() || !(JPOInterface.getAppExt() instanceof PO2AppExtension)) new JPOInterface(new PO2AppExtension());
		PO2Project loProject = new PO2Project();
		loProject.setProjectID(1);
		loProject.setName("Haus");
		PO2Task loTask = new PO2Task();
		loTask.setID(2);
		loTask.setName("Druck");
		loTask.setParentProcess(loProject);
		loProject.addProcess(loTask);
		// Only the 20 must survive once the Auflage field is cleared.
		loTask.setProperty("FREE5", "10;0;0;20;0;0");

		SwingUtilities.invokeAndWait(() -> {
			PO2PanelQuantityDTP loPanel = new PO2PanelQuantityDTP();
			loPanel.writeDataToPanel(loTask, true, null);
			// An empty field, not a zero, is what is tested here.
			loPanel.moAuflage.setText("");
			// Writes the panel back into the same task it was loaded from.
			loPanel.writeDataToObject(loTask);
		});

		assertEquals(0f, PO2PanelQuantityDTP.getAuflage(loTask));
		assertEquals(20f, PO2PanelQuantityDTP.getUebernahme(loTask));
	}
}
