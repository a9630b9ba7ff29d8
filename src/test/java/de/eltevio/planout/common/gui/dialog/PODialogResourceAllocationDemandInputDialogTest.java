/*
 * Sets up a database stub offering one resource, and an application object whose resource lookup
 * always returns that resource. It then gives a task an existing assignment of that resource with
 * a demand of 60. The test opens the demand dialog, types 2 into its formatted field and presses
 * Details, while a Swing timer cancels the assignment editor that opens. The existing assignment
 * must keep its old demand and its non-main status, and the dialog must return no value. @AfterAll
 * removes the stub and builds a plain application object again, so later tests do not see the
 * overridden lookup.
 */
package de.eltevio.planout.common.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogEditTaskRes;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.po2.gui.dialog.PO2DialogSplitProcessTest;

import java.awt.Window;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The demand dialog of a resource already assigned to the task, whose Details button opens the
 * assignment editor.
 */
class PODialogResourceAllocationDemandInputDialogTest {

	@AfterAll
	static void dropDatabase() {
		JPOTestDBInstance.set(null);
		new JPOInterface(new PO2AppExtension());
	}

	@Test
	void cancellingTheDetailsLeavesTheExistingAssignmentAsItWas() throws Exception {
		PO2Resource loMaurer = new PO2Resource();
		loMaurer.setID(1);
		loMaurer.setShortName("Maurer");
		POResourceShortInfo loInfo = new POResourceShortInfo();
		loInfo.id = 1;
		loInfo.name = "Maurer";
		// The editor reads both the resource map and the resource list, so both answer with the
		// single resource.
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() { // the resources the editor offers
			@Override
			public Map readAllResourcesUnsorted() {
				return Map.of(1L, loMaurer);
			}

			@Override
			public List<POResourceShortInfo> readResourceList() {
				return new Vector<>(List.of(loInfo));
			}
		});
		// Built only for its effect on the application. getResource answers every ID with the same
		// resource.
		new JPOInterface(new PO2AppExtension()) {
			@Override
			public JPOInterfaceResource getResource(long plID) {
				return loMaurer;
			}
		};
		PO2Task loTask = new PO2Task();
		// The assignment points to resource 1, the ID the stubs offer.
		PCCProcessResource loAssigned = new PCCProcessResource(true);
		loAssigned.setResource_id_fk(1);
		loAssigned.setDemand(60); // 1 hour, not the main resource
		loTask.addProcessResource(loAssigned);
		PODialogResourceAllocationDemandInputDialog loDialog = new PODialogResourceAllocationDemandInputDialog(null, loTask, loMaurer);
		// The first formatted text field found receives 2, a value that must not reach the
		// existing assignment.
		PO2DialogSplitProcessTest.find(loDialog, OCFormattedTextField.class, null).setText("2");
		// the user cancels the assignment editor
		Timer loCancel = new Timer(200, e -> {
			for (Window loWin : Window.getWindows()) {
				// Only an editor that is showing is closed, through dialogClosing, which acts as a
				// cancel.
				if (loWin instanceof PODialogEditTaskRes && loWin.isShowing()) {
					((PODialogEditTaskRes) loWin).dialogClosing();
				}
			}
		});
		loCancel.start();

		// pressed on the event thread, as a user does, so the modal editor's loop ends when it closes
		SwingUtilities.invokeAndWait(() -> PO2DialogSplitProcessTest.find(loDialog, AbstractButton.class, "Details").doClick());
		// Stopped only after the click has returned, that is, after the modal editor has closed.
		loCancel.stop();
		loDialog.dispose();

		// The demand of 60 set above reads back from getSollkapazitaet as 60 × 1000 = 60000.
		assertEquals(60000, loAssigned.getSollkapazitaet()); // 1 hour, was 2
		assertEquals(0, loAssigned.getIstHauptressource()); // was 1
		// After the cancel the dialog holds no result.
		assertNull(loDialog.getValue());
	}
}
