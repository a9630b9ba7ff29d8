/*
 * Aligns the successors of a task. It builds one PODispMoveDependentTasks with the direction flag
 * true, where POActionMovePredecessors passes false, for either the context diagram or the whole
 * sheet, then registers itself as listener and queues the dispatch on JPOInterface. A success
 * needs no follow-up, and failures are reported through JOCErrorHandler.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispMoveDependentTasks;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;

public class POActionMoveSuccessors extends JPODjtAction 
implements OCSuccessListener, OCFailListener{
	
	private static ImageIcon m_Icon;
	private static String _strName = JPOMessages.getString("m_NachfolgerAnordnen");
	
	/**
	 * Action zum Ausrichten der Nachfolger
	 *
	 */
	public POActionMoveSuccessors(JPODjtFrame frame) {
		super(new POIdentifier("Projektplanung.Aktionen","Terminieren"),frame,m_Icon,_strName);
		// The mnemonic is the first character of the localized "a_ProjektNachfolgerAnordnen" text,
		// so an empty translation throws StringIndexOutOfBoundsException during construction.
		putValue(MNEMONIC_KEY,(int)JPOMessages.getString("a_ProjektNachfolgerAnordnen").charAt(0));
	}
	//---------------------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);
		JPODispatchAction loDisp = null;
		JPODjtDataDiagram loDiag = isContextAction(e);
		// A context diagram counts only when its data object is a POProcessAdapter. Otherwise the
		// sheet, cast to JPODjtSheet, is the target, and with neither, the early return below
		// skips queuing.
		if(loDiag != null && loDiag.getDataObject() instanceof POProcessAdapter )
		{
			loDisp = new PODispMoveDependentTasks(loDiag,true,_strName);
		}else if(getSheet() != null){
			loDisp = new PODispMoveDependentTasks((JPODjtSheet)getSheet(),true,_strName);
		}
		//weder Vorgang noch Sheet vorhanden
		if(loDisp == null)
			return;
		// The listeners are attached before the dispatch is queued, so its outcome is reported
		// back to this action.
		loDisp.addSuccessListener(this);
		loDisp.addFailListener(this);
		JPOInterface.getInstance().addTodoAction(loDisp,true);
	}
	/* (non-Javadoc)
	 * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
	 */
	public void success(EventObject obj) {

	}
	/* (non-Javadoc)
	 * @see de.eltevio.common.dispatcher.OCFailListener#fail(de.eltevio.common.dispatcher.OCFailEvent)
	 */
	public void fail(OCFailEvent obj) {
		// The fail event goes straight to the error display, and the action keeps no state about
		// the failure.
		JOCErrorHandler.displayException(obj);

	}
}
