package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispExport;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;

/**
 * Beim Aufruf dieser Action wird das ausgewählte Projekt exportiert.
 * 
 *************************************************************************************************/
public class POActionExport extends POProjectAction {
	/**
	 * lokale MemberVariablen
	 ********************************************************************************************/
	private static ImageIcon	m_Icon		= POResourceLoader.loadIcon( "export.gif" );

	private static String		mstrName	= JPOMessages.getString( "Exportieren" );

	/**
	 * Formats a date as an abbreviated weekday followed by two-digit day, month and year. Each
	 * action instance has its own formatter.
	 */
	DateFormat					lDate		= new SimpleDateFormat( "EEE dd.MM.yy" );

	String						mFile;

	File						mWriteFile;

	FileWriter					mFileWriter;

	BufferedWriter				mBufferedWriter;

	JPOInterfaceRelation			loTempRel;

	/**
	 * The interface singleton, captured when the action is constructed.
	 */
	JPOInterface				loInterface	= JPOInterface.getInstance();

	boolean						lbMilestone	= false;

	/**
	 * Konstruktor
	 * 
	 * @param poFrame
	 *            Frame dem die Action gehört.
	 **************************************************************************************************/
	public POActionExport( JPODjtFrame poFrame ) {
		super( new POIdentifier( "Projektplanung.Aktionen", "Exportieren" ), poFrame, m_Icon, mstrName );
		// The mnemonic is the literal 'E' from an unlocalised string, unlike the localised
		// mnemonics of other actions.
		putValue( MNEMONIC_KEY, (int) "Exportieren".charAt( 0 ) );
	}

	/**
	 * Trigger, wird bei Action ausgeführt.
	 * 
	 * @param e
	 *            ActionEvent
	 **************************************************************************************************/
	public void actionPerformed( ActionEvent e ) {
		super.actionPerformed( e );

		JPODispatchAction loDisp = null;
		JPODjtDataDiagram loDiag = this.isContextAction( e );
		// A context-menu diagram holding a project adapter is exported directly, with its own
		// sheet.
		if( null != loDiag && loDiag.getDataObject() instanceof POProjectAdapter ) {
			loDisp = new PODispExport( (JPODjtSheet)loDiag.getSheet(), (POProjectAdapter) loDiag.getDataObject() );
		} else {
			// Outside a context menu, only a POUniSheet is asked for the project.
			if ( getSheet() instanceof POUniSheet ){
				POUniSheet l_unisheet = (POUniSheet)getSheet();
				POProjectAdapter loProjectAdapter = null;				
				DjtDiagram[] loDiagram = new DjtDiagram[1];				
				JPODjtFrame loFrame = ((JPODjtGanttChart)l_unisheet.getGanttChart()).getFrame();
				loProjectAdapter = getProjectAdapter(l_unisheet,loDiagram);
				// If the sheet yields no project adapter, the action returns before any dispatch
				// is queued.
				if( null == loProjectAdapter )
					return;
				loDisp = new PODispExport( l_unisheet,loProjectAdapter);
			}
		}
		JPOInterface.getInstance().addTodoAction( loDisp, true );
	}

}
