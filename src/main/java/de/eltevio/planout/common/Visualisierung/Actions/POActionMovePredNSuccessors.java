/*
 * Aligns both successors and predecessors by queuing two PODispMoveDependentTasks, first with the
 * direction flag true and then with false. Either the context task or the whole sheet is the
 * target. The action listens to both dispatches for success and failure, collects their error
 * lists in mvErrors, and reports everything in one dialog once the backward dispatch ends.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispMoveDependentTasks;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class POActionMovePredNSuccessors extends JPODjtAction
implements OCSuccessListener, OCFailListener {

	private static ImageIcon m_Icon;
	private static String _strName = JPOMessages.getString("m_com_AMPNS_nachvor");
    /**
     * These hold the dispatches of the latest run. The listener methods compare event sources with
     * them by identity, so a new run replaces them and events from older dispatches no longer
     * match.
     */
    private PODispMoveDependentTasks loDispFwd = null;
    private PODispMoveDependentTasks loDispBwd = null;
    /**
     * Error entries of the current run; showMoveErrors reads them.
     */
    private Vector mvErrors = new Vector();
    /**
     * Action zum Ausrichten der Vorgänger und Nachfolger
     *
     */
	public POActionMovePredNSuccessors(JPODjtFrame frame) {
		super(new POIdentifier("Projektplanung.Aktionen","Terminieren"),frame,m_Icon,_strName);

		putValue(MNEMONIC_KEY,(int)'f');
	}
	//---------------------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);
		// Clearing the list first keeps errors from an earlier run out of this run's dialog.
		mvErrors.clear();
		// A context diagram is used only when its data object is a POProcessAdapter. Otherwise the
		// sheet is the target, and when there is neither, nothing is queued.
		JPODjtDataDiagram loDiag = isContextAction(e);
		JPOInterface loApp = JPOInterface.getInstance();
		if(loDiag != null && loDiag.getDataObject() instanceof POProcessAdapter )
		{
			//Vorwärtsdispatcher
			//beide Dispatcher werden ohne Undo erzeugt und auf Todo Gesetzt, der letzte Dispatcher 
			//wird auf undo Gesetzt
			loDispFwd = new PODispMoveDependentTasks(loDiag,true,false,_strName);
			loDispFwd.setToUndoStack(false);
			loDispFwd.addSuccessListener(this);
			loDispFwd.addFailListener(this);
			loApp.addTodoAction(loDispFwd,false);
			//Rückwärtsdispatcher
			loDispBwd = new PODispMoveDependentTasks(loDiag,false,false,_strName);
			// Linking the forward dispatch into the backward one's undo chain lets the single undo
			// entry cover both moves.
			loDispBwd.addToUndoChain(loDispFwd);
			loDispBwd.addSuccessListener(this);
			loDispBwd.addFailListener(this);
			loApp.addTodoAction(loDispBwd,true);
		}else if(getSheet() != null){
			//Vorwärtsdispatcher
			//beide Dispatcher werden ohne Undo erzeugt und auf Todo Gesetzt, der letzte Dispatcher 
			//wird auf undo Gesetzt
			loDispFwd = new PODispMoveDependentTasks((JPODjtSheet)getSheet(),true,false,_strName);
			loDispFwd.setToUndoStack(false);
			loDispFwd.addSuccessListener(this);
			loDispFwd.addFailListener(this);
			loApp.addTodoAction(loDispFwd,false);
			//Rückwärtsdispatcher
			loDispBwd = new PODispMoveDependentTasks((JPODjtSheet)getSheet(),false,false,_strName);
			loDispBwd.addToUndoChain(loDispFwd);
			loDispBwd.addSuccessListener(this);
			loDispBwd.addFailListener(this);
			loApp.addTodoAction(loDispBwd,true);
		}
	}

	/* (non-Javadoc)
	 * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
	 */
	public void success(EventObject obj) 
	{
		// Both checks are needed because one listener serves both dispatches. Forward errors are
		// only stored, while a backward success opens the dialog. Forward errors therefore appear
		// only if the forward success arrives first.
		if(obj.getSource() == loDispFwd)
		{
			mvErrors.addAll(loDispFwd.getErrorList());
		}
		if(obj.getSource() == loDispBwd)
		{
			mvErrors.addAll(loDispBwd.getErrorList());
			showMoveErrors();
		}
	}
	/* (non-Javadoc)
	 * @see de.eltevio.common.dispatcher.OCFailListener#fail(de.eltevio.common.dispatcher.OCFailEvent)
	 */
	public void fail(OCFailEvent obj) 
	{
		JOCErrorHandler.displayException(obj);
		// Every failure is shown as an exception at once. The collected move errors are shown only
		// when the backward dispatch fails, because that ends the run.
		if(obj.getSource() == loDispBwd)
		{
			showMoveErrors();
		}
	}

	private void showMoveErrors() 
	{
		// An empty list shows nothing. Otherwise the "e_Fehler_beim" prefix is joined with the
		// text from POException.getErrorMessageList. For example, two forward entries and one
		// backward entry end up in a single error message.
		if(mvErrors.size() > 0)
		{
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
											  JPOMessages.getString("e_Fehler_beim") + POException.getErrorMessageList(mvErrors),
											  JOptionPane.ERROR_MESSAGE);		
		}

	}
}
