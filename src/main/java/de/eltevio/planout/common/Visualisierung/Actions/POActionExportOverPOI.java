package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispExportOverPOI;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.HashMap;

import javax.swing.Icon;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;

public class POActionExportOverPOI extends JPODjtAction {
	private static Icon			moIcon	= POResourceLoader.loadIcon( "exportToExcel.png" );

	/**
	 * Public integer codes for time units, from 1 to 5. QUARTAL comes after YEAR in this
	 * numbering.
	 */
	public static final int		DAY		= 1;

	public static final int		WEEK	= 2;

	public static final int		MONTH	= 3;

	public static final int		YEAR	= 4;

	public static final int		QUARTAL	= 5;

	/**
	 * Public shared cell style slot; it is not assigned in this class.
	 */
	public static XSSFCellStyle	moCellStyle;

	public POActionExportOverPOI( JPODjtFrame poFrame ) {
		super( new POIdentifier( "Projektplanung.Aktionen", "Excel Export" ), poFrame, moIcon, "Excel Export" );
	}

	public void actionPerformed( ActionEvent poEvent ) {
		super.actionPerformed( poEvent );
		try {
			this.setBusyCursor( getFrame() );
			// Requires the current sheet to be a JPODjtGanttSheet. If no dependent resource sheet
			// is attached, the action ends silently.
			final JPODjtResourceSheet resourceSheet = ((JPODjtGanttSheet)getFrame().getGanttChart().getSheet()).hasDependentResourceSheet();
			if( null != resourceSheet ) {
				// The export range is the full span of the Gantt timeline, from its first time to
				// its last time.
				final Date firstDate = ((JPODjtGanttSheet)getFrame().getGanttChart().getSheet()).getTimeLine().getFirstTime().getTime();
				final Date lastDate = ((JPODjtGanttSheet)getFrame().getGanttChart().getSheet()).getTimeLine().getLastTime().getTime();
				final HashMap<Long, JPOInterfaceResource> mapRessources = getRessourceLabels( resourceSheet );
				// An empty map means there are no resources to export, and the user sees the
				// "invalid resource" message instead.
				if( mapRessources.size() > 0 ) {
					PODispExportOverPOI loDispatchAction = null;
					try {
						// The aggregation level is taken from the frame at click time, so it
						// follows the unit currently chosen there.
						final int viewLevel = getFrame().getResourceAggregationUnit();
						loDispatchAction = new PODispExportOverPOI( firstDate, lastDate, mapRessources, viewLevel, getFrame() );
					} catch( POException ex ) {

						ex.printStackTrace();
					}
					JPOInterface.getInstance().addTodoAction( loDispatchAction, true );
				} else {
					JOCErrorHandler.showMessageDialog( getFrame(), JPOMessages.getString( "e_Ungueltige_Ressource" ) );
				}
			}
		}
		catch( Exception ex ) {
			// Any exception, such as a failed cast of the sheet, is only printed; the finally
			// block still resets the cursor.
			ex.printStackTrace();
		} finally {
			resetBusyCursor( getFrame() );
		}
	}

	/**
	 * Collects the resource sheet's resources into a new map keyed by Long. A null sheet yields an
	 * empty map, which the caller treats as no resources.
	 */
	private HashMap<Long, JPOInterfaceResource> getRessourceLabels( final JPODjtResourceSheet resourceSheet ) {
		final HashMap<Long, JPOInterfaceResource> mapRessources = new HashMap<Long, JPOInterfaceResource>();
		if( resourceSheet != null ) {
			resourceSheet.getAllResources( null, mapRessources );
		}
		return mapRessources;
	}
}
