/*
 * Exports the projects in the current view as XML. It collects the project objects for the event,
 * keeps only PO2Project instances and queues a JPODispActionExportProject for them. A busy cursor
 * is set just before queueing, and this action, registered as both success and fail listener,
 * resets it in either callback. If there are no projects, an information dialog is shown and
 * nothing is queued.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispActionExportProject;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Project;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Action um die Projekte der Ansicht als XML zu exportieren.
 */
public class POActionExportProject extends POProjectAction implements OCSuccessListener, OCFailListener {

	public POActionExportProject( JPODjtFrame poFrame ) {
		// No icon is given; the label is the localised "export project to XML" text.
		super( new POIdentifier( "Projektplanung.Aktionen", "XML Export" ), poFrame, null, JPOMessages.getString( "l_export_project_to_xml" ) );
	}

	@Override
	public void actionPerformed( ActionEvent poEvent ) {
		final List<JPOInterfaceProject> loVec = getProjectObjects( poEvent );
		// A null or empty project list leads only to an information dialog.
		if( loVec == null || loVec.size( ) == 0 ) {
			JOptionPane.showMessageDialog( getFrame(), JPOMessages.getString( "l_export_project_no_projects_in_view" ), JPOMessages.getString( "l_export_project_not_possible" ),
					JOptionPane.INFORMATION_MESSAGE );
		} else {
			final List<JPOInterfaceProject> loProjects = new Vector<JPOInterfaceProject>( );
			// Only PO2Project instances are exported; other project types are dropped. If none
			// match, an empty list is still dispatched.
			for( final Object loO : loVec ) {
				if( loO instanceof PO2Project ) {
					loProjects.add( (JPOInterfaceProject)loO );
				}
			}
			final JPODispActionExportProject loDisp = new JPODispActionExportProject( loProjects );
			loDisp.addSuccessListener( this );
			loDisp.addFailListener( this );
			// The cursor is set only after both listeners are registered, because one of the two
			// callbacks is what resets it.
			setBusyCursor( getFrame() );
			JPOInterface.getInstance( ).addTodoAction( loDisp, true );
		}
	}

	@Override
	public void success( EventObject obj ) {
		// Called when the export succeeds; it restores the normal cursor.
		resetBusyCursor( getFrame() );
	}

	@Override
	public void fail( OCFailEvent obj ) {
		// A failed export also restores the cursor, so the UI never stays busy after either
		// outcome.
		resetBusyCursor( getFrame() );
	}
}
