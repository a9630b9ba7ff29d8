package de.eltevio.planout.common.Visualisierung;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.po2.PO2AppExtension;

import java.awt.print.PageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Printing a planning view: the label area holds the name column and the visible categories.
 */
class JPOPrintUtilities2Test {

	@AfterAll
	static void dropDatabase() {
		JPOTestDBInstance.set(null);
		JPOInterface.mstrApplication = null;
	}

	@Test
	void labelAreaIsAsWideAsTheNameColumnAndTheVisibleCategories() throws Exception {
		if (null == JPOInterface.getInstance()) new JPOInterface(new PO2AppExtension());
		JPOInterface.mstrApplication = OCApplicationType.PO2; // the planning client
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			@Override
			public Map readAllResourcesUnsorted() {
				return new HashMap<>(); // the sheet's resource filter reads them
			}
		});
		int[] liWidths = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			JPODjtFrame loFrame = new JPODjtFrame();
			loFrame.setViewColor(POEnumViewColor.STATUS);
			POUniSheet loSheet = new POUniSheet("Planungsansicht");
			loFrame.getGanttChart().addSheet(loSheet);
			loSheet.addDiagram(POUniSheetMenuExportProjectTest.diagram(POUniSheetMenuExportProjectTest.project(1, "Küche")));
			loFrame.pack(); // lays out the column buttons, whose widths the print takes
			loSheet.setProcessTimeLineChangedEvent(false); // no reload when the print sets the time range
			// category button k + 1 belongs to category k; category 0 is the name column
			liWidths[0] = loSheet.getTable().getCategoryButtons()[1].getWidth();
			for (int liCat : loSheet.getVisibleCategories()) {
				liWidths[0] += loSheet.getTable().getCategoryButtons()[liCat + 1].getWidth();
			}
			JPOPrintUtilPropers loProps = new JPOPrintUtilPropers();
			loProps.moSheet = loSheet;
			loProps.moFrom = Calendar.getInstance();
			loProps.moTo = Calendar.getInstance();
			loProps.moTo.add(Calendar.MONTH, 1);
			loProps.moPageFormat = new PageFormat();
			loProps.miTLWidth = 500;
			liWidths[1] = new JPOPrintUtilities2(loProps, true).getColumnHeaderWith(); // print preview
			loFrame.dispose();
		});

		assertEquals(liWidths[0], liWidths[1]);
	}
}
