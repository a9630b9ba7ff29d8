/*
 * Queues an Excel export of the frame's current Gantt sheet as a PODispExportExcelFile, showing a
 * busy cursor while the request is built and queued.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispExportExcelFile;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class POActionExportExcelFile extends JPODjtAction {
	private static Icon	moIcon	= POResourceLoader.loadIcon(
										"exportToExcel.png" );

	public POActionExportExcelFile( JPODjtFrame poFrame ) {
		// The literal "POIExport" is used as the display name, not a localised string.
		super( new POIdentifier( "Projektplanung.Aktionen", "POIExport" ),
				poFrame, moIcon,
				"POIExport" );
	}

	public void actionPerformed( ActionEvent poEvent ) {
		super.actionPerformed( poEvent );
		try {
			this.setBusyCursor( getFrame() );
			PODispExportExcelFile loDispatchAction = null;
			try {
				// An exception while building the export action is printed, and the code carries
				// on to the queueing step.
				loDispatchAction = new PODispExportExcelFile(getFrame().getGanttChart().getSheet());
			} catch (Exception ex) {
				ex.printStackTrace( );
			}
			
			JPOInterface.getInstance().addTodoAction(loDispatchAction, true);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block restores the cursor whether or not building or queueing threw.
			resetBusyCursor(getFrame());
		}
	}
}
