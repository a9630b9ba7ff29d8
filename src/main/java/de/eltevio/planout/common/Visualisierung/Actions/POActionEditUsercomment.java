/*
 * Opens a comment dialog for a process or project and writes a changed comment back through a
 * queued PODispEditUsercomment. The object comes from the diagram that opened the context menu, or
 * else from the entry given to the constructor. A structure-task row is replaced by the data
 * object of the entry that caused the popup. This action registers itself as the success and fail
 * listener, so a successful save refreshes the Gantt sheet.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogUsercomment;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispEditUsercomment;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POMatrixProject;
import de.eltevio.planout.common.Visualisierung.POStructureTask;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.IPOComment;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;

import org.apache.log4j.Category;

public class POActionEditUsercomment extends JPODjtAction implements OCSuccessListener, OCFailListener {

	/**
	 * Shared logger for this class, used for permission errors and refresh failures.
	 */
	private static Category			LOG			= OCLogCategory.getInstance( POActionEditUsercomment.class );

	/**
	 * Icon scaled to 20x20 pixels, loaded once for all instances.
	 */
	private static ImageIcon		mIcon		= POResourceLoader.loadIcon( "comment.gif", 20, 20 );

	/**
	 * Set only by the two-argument constructor. It is the fallback source of the data object when
	 * the event does not come from a context menu.
	 */
	private IPODjtDataEntry			moEntry;

	/**
	 * Konstruktor
	 * 
	 * @param poFrame
	 *            Frame dem die Action gehört.
	 **************************************************************************************************/
	public POActionEditUsercomment( JPODjtFrame poFrame ) {
		super( new POIdentifier( "Projektplanung.Aktionen", "Kommentar" ), poFrame, mIcon, JPOMessages.getString( "l_com_DT_kommentar" ) );
	}
	
	/**
	 * Konstruktor
	 * 
	 * @param poEntry
	 *            Vorgangsdatenobjekt, dessen Kommentar geändert werden soll
	 * @param poFrame
	 *            Frame dem die Action gehört.
	 **************************************************************************************************/
	public POActionEditUsercomment( IPODjtDataEntry poEntry, JPODjtFrame poFrame ) {
		// Delegates so that the identifier, icon and localised name are set exactly as in the
		// frame-only constructor.
		this( poFrame );
		moEntry = poEntry;
	}

	/**
	 * Trigger, wird bei Action ausgeführt.
	 * 
	 * @param poEvent
	 *            ActionEvent
	 **************************************************************************************************/
	public void actionPerformed( ActionEvent poEvent ) {
		// The superclass runs first, before the object to edit is resolved.
		super.actionPerformed( poEvent );
		final JPODjtDataDiagram loDiag = this.isContextAction( poEvent );
		JPOInterfaceObject loDataObject = null;

		// The context diagram wins over the stored entry; if both are missing, nothing is edited.
		if( null != loDiag ) {
			loDataObject = loDiag.getDataObject();
		} else if( moEntry != null ) {
			loDataObject = moEntry.getDataObject();
		}

		// Objects the user may not read are rejected before any dialog opens. The two message
		// parts are joined, logged and shown in the active frame.
		if( null != loDataObject && !loDataObject.isReadable() ) {
			final String lstrTemp = JPOMessages.getString( "p_com_AEU_ungenRechte1" ) + JPOMessages.getString( "p_com_AEU_ungenRechte2" );
			LOG.error( lstrTemp );
			JOCErrorHandler.showMessageDialog( JPOInterface.getInstance().getActiveFrame(), lstrTemp );
			return;
		}

		if( null != loDataObject ) {
			// Structure-task rows do not carry the commentable object, so the entry that opened
			// the popup is asked for its data object instead.
			if( loDataObject instanceof POStructureTask ) {
				IPODjtDataEntry loEntry = (IPODjtDataEntry)getSheet( ).getDiagramPanel( ).getEntryCausingPopup( );
				loDataObject = loEntry.getDataObject( );
			}
			// Only objects that are both commentable and a Gantt process are edited; anything else
			// is silently ignored.
			if( loDataObject instanceof IPOComment && loDataObject instanceof JPOGanttProcess ) {
				final IPOComment loCommentableObject = (IPOComment)loDataObject;
				final JPOGanttProcess loProc = (JPOGanttProcess)loDataObject;
				JPOGanttProject loProject = null;
				// A matrix project is resolved to its original project, so the save targets the
				// underlying project rather than the matrix view of it.
				if( loProc instanceof POMatrixProject ) {
					loProject = ((POMatrixProject)loProc).getOriginalProject( );
				} else {
					loProject = loProc.getProjectRef( );
				}
				final PODialogUsercomment loDialog = new PODialogUsercomment( getFrame(), loCommentableObject.getComment() );
				// Without write permission the dialog is still shown, but read-only, so the
				// comment can be seen but not changed.
				if( !loDataObject.isWriteable() ) {
					loDialog.enableAll( false );
				}
				// showDialog returns the text the user left in the dialog.
				final String lstrNewComment = loDialog.showDialog();
				String lstrOldComment = loCommentableObject.getComment();
				// A missing old comment counts as an empty string. Both sides are trimmed, so
				// "note " against "note" is not a change and nothing is dispatched.
				lstrOldComment = lstrOldComment == null ? "" : lstrOldComment;
				if( !lstrOldComment.trim().equals( lstrNewComment.trim() ) ) {
					final PODispEditUsercomment loDisp = new PODispEditUsercomment( (JPOInterfaceProject)loProject, loCommentableObject, lstrNewComment );
					// Registering this action as listener ties the sheet refresh to a successful
					// save.
					loDisp.addSuccessListener( this );
					loDisp.addFailListener( this );
					JPOInterface.getInstance().addTodoAction( loDisp, true );
				}
			}
		}
	}

	/**
	 * Called after a successful save. A POException from the refresh is logged and not passed on.
	 */
	public void success( EventObject poObj ) {
		try {
			((JPODjtGanttSheet)getSheet( )).refreshObjects (null, 17);
		} catch (POException ex) {
			LOG.error( ex, ex );
		}
	}

	/**
	 * A failed save leaves the sheet as it was, with no refresh.
	 */
	public void fail( OCFailEvent poObj ) {
	}
}
