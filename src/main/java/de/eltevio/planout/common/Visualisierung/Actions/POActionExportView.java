/*
 * Saves the frame's MP configuration and then exports the current view as an XML file. After the
 * user confirms, a JPODispSaveMPConfig runs immediately. The server's universal interface then
 * returns the export text for the view's ID, and a save dialog lets the user pick an .xml target.
 * The text is written with a FileWriter, and file errors are shown in a dialog. Other failures are
 * only printed.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispSaveMPConfig;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Action to save the MP config and export the current view as an XML file
 */
public class POActionExportView extends JPODjtAction {

	/**
	 * Konstruktor
	 */
	public POActionExportView( ) {
		// No identifier, frame or icon is passed; only the localised name.
		super( null, null, JPOMessages.getString( "POActionExportView.actionname" ) );
	}

	@Override
	public void actionPerformed( ActionEvent poEvent ) {
		// The view's short info is read before the dialog so that its ID can be exported after the
		// config is saved.
		final POViewShortInfo loInfo = ((JPODjtSheet)getFrame( ).getGanttChart( ).getSheet( )).getViewShortInfo( );
		final int liResult = JOptionPane.showConfirmDialog( getFrame( ), JPOMessages.getString( "POActionExportView.text" ), JPOMessages.getString( "POActionExportView.title" ),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE );
		// Only YES continues; NO and CANCEL both end the action without saving or exporting.
		if( liResult == JOptionPane.YES_OPTION ) {
			final JPODispSaveMPConfig loConfigAction = new JPODispSaveMPConfig( (JPODjtSheet)getFrame( ).getGanttChart( ).getSheet( ), false );
			// The config action is executed directly, not queued, so the configuration is saved
			// before the export call below runs.
			loConfigAction.executeAction( );
			try {
				// The export is requested for a one-element list holding this view's ID, and the
				// XML comes back as a single string.
				final String loResult = JPOInterface.getInstance( ).getBeanAccess( ).getUniversalInterface( ).exportViewData( Arrays.asList( new Long[] { loInfo.getID( ) } ) );
				final JFileChooser loChooser = new JFileChooser( );
				loChooser.setFileFilter( new FileFilter( ) {

					@Override
					public boolean accept( final File f ) {
						// The check ignores case, so "plan.XML" is accepted as well as "plan.xml".
						return f.getName( ).toLowerCase( ).endsWith( ".xml" );
					}

					@Override
					public String getDescription( ) {
						return "*.xml";
					}
				} );

				// The suggested file is the frame title plus ".xml" in the chooser's current
				// directory.
				loChooser.setSelectedFile( new File( loChooser.getCurrentDirectory( ).getAbsolutePath( ) + "/" + getFrame( ).getTitle( ) + ".xml" ) );
				final int liResu = loChooser.showSaveDialog( JPOInterface.getInstance( ).getActiveFrame( ) );
				// Cancelling the save dialog, or closing it, skips writing entirely.
				if( JFileChooser.APPROVE_OPTION == liResu ) {
					final File loSel = loChooser.getSelectedFile( );
					if( null != loSel ) {
						try {
							// The file is created if it is missing. FileWriter then replaces any
							// existing content of the file.
							if( !loSel.exists( ) ) {
								loSel.createNewFile( );
							}
							// The writer is not closed if write throws; errors are reported to the user.
							final FileWriter w = new FileWriter( loSel );
							w.write( loResult );
							w.close( );
						} catch( final Exception ex ) {
							ex.printStackTrace( );
							// String.valueOf turns a missing message into the text "null", so the
							// dialog always has something to show.
							JOptionPane.showMessageDialog( getFrame( ), String.valueOf( ex.getLocalizedMessage( ) ), JPOMessages.getString( "POActionExportView.title" ),
									JOptionPane.ERROR_MESSAGE );
						}
					}
				}

			} catch( final Exception e ) {
				// Failures from the export call or the file chooser setup are only printed to the
				// console; the user sees no message for them.
				e.printStackTrace( );
			}

		}

	}

}
