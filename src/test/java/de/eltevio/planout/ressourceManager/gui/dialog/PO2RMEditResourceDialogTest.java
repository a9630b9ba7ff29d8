/*
 * Checks that the resource dialog refuses an hourly wage it cannot parse. The application is set
 * up once with the task tracking property registered. The test loads into the dialog a resource
 * that carries creator and date properties, and types a non-numeric wage into the private wage
 * field through reflection. It then expects writeValuesToResource to throw a RuntimeException
 * whose cause is a ParseException.
 */
package de.eltevio.planout.ressourceManager.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Resource;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Date;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The resource dialog writes its fields into the resource that the apply and OK buttons save.
 */
class PO2RMEditResourceDialogTest {

	@BeforeAll
	static void application() {
		new JPOInterface(new PO2AppExtension());
		// Registers the pro_task_tracking property once for all tests, with its arguments taken as
		// they stand.
		JPOInterface.getPropertyInstance().put("pro_task_tracking", new POAppProperty(19, "pro_task_tracking", "", "", true, true, "pro_No"));
	}

	@Test
	void anUnparsableWageIsNotWrittenAsIfSaved() throws Exception {
		PO2Resource loRes = new PO2Resource();
		loRes.setID(1L);
		loRes.setShortName("Maurer");
		// The resource carries a creator and creation and update dates, as a stored resource
		// would.
		loRes.setProperty("CREATEDBY", "admin");
		loRes.setProperty("CREATEDON", new Date());
		loRes.setProperty("UPDATEDON", new Date());
		PO2RMEditResourceDialog loDialog = new PO2RMEditResourceDialog(new POIdentifier("Test", "Ressource"));
		loDialog.setResource(loRes);
		// fieldHourlyWageRate is private, so the test reaches the text component through
		// reflection.
		Field loField = PO2RMEditResourceDialog.class.getDeclaredField("fieldHourlyWageRate");
		loField.setAccessible(true);
		((JTextComponent) loField.get(loDialog)).setText("zwölf");

		// the save action shows the error and saves nothing
		RuntimeException loEx = assertThrows(RuntimeException.class, () -> loDialog.writeValuesToResource(new PO2Resource())); // was only logged
		// A ParseException as the cause shows that the failure comes from reading the wage text
		// and not from another step of the write.
		assertInstanceOf(ParseException.class, loEx.getCause());
	}
}
