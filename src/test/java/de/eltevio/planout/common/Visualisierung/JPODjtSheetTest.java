/*
 * Builds a planning frame with one sheet on the Swing event thread, hands the sheet a saved view
 * description with a manual resource view mode and the table resource type, and checks that the
 * frame reports both values afterwards. The static application type is switched to the planning
 * client for the run and then set back. The test is skipped on machines without a display because
 * the sheet lives in a Swing frame.
 */
package de.eltevio.planout.common.Visualisierung;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.po2.PO2AppExtension;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A planning sheet configured from a saved view.
 */
class JPODjtSheetTest {

	@Test
	void writeConfigToSheetRestoresTheResourceViewModeAndType() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the sheet belongs to a Swing frame");
		// An existing application object is reused, and one is created only when none exists yet.
		if (null == JPOInterface.getInstance()) new JPOInterface(new PO2AppExtension());
		// The static application type is shared by every test in the JVM, so its old value is kept
		// here and written back after the Swing block.
		OCApplicationType loApplication = JPOInterface.mstrApplication;
		JPOInterface.mstrApplication = OCApplicationType.PO2; // the planning client
		// One-element arrays carry the results out of the lambda, which can only capture
		// effectively final locals. The assertions then run on the test thread after invokeAndWait
		// has returned.
		short[] loMode = new short[1];
		int[] loType = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			JPODjtFrame loFrame = new JPODjtFrame();
			POUniSheet loSheet = new POUniSheet("Planungsansicht");
			loFrame.getGanttChart().addSheet(loSheet);
			POViewShortInfo loInfo = new POViewShortInfo();
			// Raster and level are taken from the sheet's own timeline, so the view description
			// carries the time scale the sheet already has.
			loInfo.mRaster = loSheet.getTimeLine().getLevel(); // the sheet's own scale
			loInfo.mLevel = loSheet.getTimeLine().getWidth(loInfo.mRaster);
			loInfo.msResViewModeType = JPODjtFrame.RESOURCE_VIEW_MODE_MANUAL;
			loInfo.miResType = JPODjtFrame.RESTYPE_TABLE;

			loSheet.writeConfigToSheet(loInfo);
			loMode[0] = loFrame.getResourceViewModeType();
			loType[0] = loFrame.getResourceViewType();
			// The frame is disposed on the event thread before leaving the block, so no window
			// outlives the test.
			loFrame.dispose();
		});
		JPOInterface.mstrApplication = loApplication;

		assertEquals(JPODjtFrame.RESOURCE_VIEW_MODE_MANUAL, loMode[0]);
		assertEquals(JPODjtFrame.RESTYPE_TABLE, loType[0]);
	}
}
