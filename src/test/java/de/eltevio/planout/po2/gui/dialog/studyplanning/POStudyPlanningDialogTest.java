/*
 * Builds the study planning dialog on the Swing event thread for a one-day range, types a value
 * into the row 4 editor of column 0, commits it and reads the model back. A JPOInterface with a
 * PO2AppExtension is created first, but only when none exists or the installed extension is of
 * another type, so a matching one is reused.
 */
package de.eltevio.planout.po2.gui.dialog.studyplanning;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.PO2AppExtension;

import java.util.GregorianCalendar;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * Study planning dialog: one column per shift of each day; row 4 holds the shift name.
 */
class POStudyPlanningDialogTest {

	@Test
	void shiftNameTypedIntoRowFourIsKept() throws Exception {
		if (null == JPOInterface.getInstance() || !(JPOInterface.getAppExt() instanceof PO2AppExtension)) new JPOInterface(new PO2AppExtension());
		// A one-element array carries the cell value out of the lambda, which cannot assign a
		// local variable.
		Object[] loShift = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			POStudyPlanningDialog loDialog = new POStudyPlanningDialog(null);
			loDialog.setStartAndEndDay(new GregorianCalendar(2026, 0, 12).getTime(), new GregorianCalendar(2026, 0, 12).getTime());
			loDialog.moJtable.editCellAt(4, 0);
			((JTextComponent) loDialog.moJtable.getEditorComponent()).setText("Nacht");
			// stopCellEditing moves the editor text into the model; without it getValueAt would
			// still return the old cell value.
			loDialog.moJtable.getCellEditor().stopCellEditing();
			loShift[0] = loDialog.moJtable.getValueAt(4, 0);
			loDialog.dispose();
		});

		assertEquals("Nacht", loShift[0]);
	}
}
