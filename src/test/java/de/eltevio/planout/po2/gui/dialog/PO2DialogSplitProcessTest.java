package de.eltevio.planout.po2.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Splitting a task by percent: the first row holds the remainder of the other rows to 100.
 */
class PO2DialogSplitProcessTest {

	private static final long DAY = JPOInterfaceObject.MILLISECPERDAY;

	@AfterAll
	static void dropDatabase() {
		// The test database instance is global. Clearing it keeps it from reaching later test
		// classes.
		JPOTestDBInstance.set(null);
	}

	@Test
	void removedRowGivesItsShareBackToTheFirstRow() throws Exception {
		// A PO2 app extension is created only when none is running, so a JVM shared with other
		// tests reuses it.
		if (null == JPOInterface.getInstance() || !(JPOInterface.getAppExt() instanceof PO2AppExtension)) new JPOInterface(new PO2AppExtension());
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			@Override
			public Map readAllResourcesUnsorted() {
				return new HashMap<>(); // the sheet's resource filter reads them
			}
		});
		PO2Task loTask = new PO2Task();
		loTask.setID(2);
		loTask.setName("Rohbau");
		loTask.setStartDate(20465 * DAY); // 12.01.2026
		loTask.setEndDate(20469 * DAY); // 16.01.2026

		// The array is written on the event thread and read after invokeAndWait returns.
		int[] liPercents = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			PO2DialogSplitProcess loDialog = new PO2DialogSplitProcess(loTask, new POUniSheet("Planungsansicht"));
			JTable loTable = find(loDialog.getContentPane(), JTable.class, null);
			find(loDialog.getContentPane(), AbstractButton.class, JPOMessages.getString("PO2DialogSplitProcess.Vorgang_hinzufuegen")).doClick();
			// Row 1, column 1 is the added row's percent. Setting 30 there leaves 70 for the first
			// row.
			loTable.getModel().setValueAt(30, 1, 1);
			liPercents[0] = loDialog.getData().get(0).pstrPercent;
			// The added row is selected so the remove button removes that row.
			loTable.changeSelection(1, 0, false, false);
			find(loDialog.getContentPane(), AbstractButton.class, JPOMessages.getString("PO2DialogSplitProcess.Vorgang_entfernen")).doClick();
			liPercents[1] = loDialog.getData().get(0).pstrPercent;
			loDialog.dispose();
		});

		assertEquals(70, liPercents[0]);
		// After the removal, the first row takes back the 30 and holds 100 again.
		assertEquals(100, liPercents[1]); // stayed at 70
	}

	private static <T extends Component> T find(Container poParent, Class<T> poType, String pstrText) {
		for (Component loComp : poParent.getComponents()) {
			// A text filter casts to AbstractButton, so a text is passed only together with a
			// button type.
			if (poType.isInstance(loComp) && (null == pstrText || pstrText.equals(((AbstractButton) loComp).getText()))) {
				return poType.cast(loComp);
			}
			if (loComp instanceof Container) {
				T loFound = find((Container) loComp, poType, pstrText);
				if (null != loFound) {
					return loFound;
				}
			}
		}
		return null;
	}
}
