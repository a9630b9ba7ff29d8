package de.eltevio.planout.ressourceManager.workcalendar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The properties dialog of a calendar group writes back what it was given.
 */
class PODialogWorkcalendarGroupPropertiesTest {

	@AfterAll
	static void dropDatabase() {
		JPOTestDBInstance.set(null);
	}

	@Test
	void editingAGroupKeepsItsExternalID() {
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL()); // only its free field columns are read
		new JPOInterface(new PO2AppExtension());
		JPOInterface.getPropertyInstance().put("pro_task_tracking", new POAppProperty(19, "pro_task_tracking", "", "", true, true, "pro_No"));
		PO2WorkCalendarGroup loGroup = new PO2WorkCalendarGroup();
		loGroup.setShortName("Werk 1");
		loGroup.setExternalID("SAP-4711");
		PODialogWorkcalendarGroupProperties loDialog = new PODialogWorkcalendarGroupProperties(new POIdentifier("Test", "Gruppe"), (JFrame) null);

		// as the edit action does when the user confirms with OK
		loDialog.writeDataToDialog(loGroup);
		loDialog.writeDataToCalendar(loGroup);
		loDialog.dispose();

		assertEquals("SAP-4711", loGroup.getExternalID()); // was empty
	}
}
