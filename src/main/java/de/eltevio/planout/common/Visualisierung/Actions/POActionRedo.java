/*
 * Redo action: each trigger queues a new redo dispatch on the shared interface with this action as
 * its success and fail listener. The menu label and the enabled state both read the dispatcher,
 * through getRedoName and existsRedo, so they follow what can currently be redone.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dispatcher.PODispRedo;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class POActionRedo extends JPODjtAction implements OCSuccessListener, OCFailListener
{
	private static ImageIcon mIcon =
	    POResourceLoader.loadIcon ("redo.png");
	private static String    mstrName = JPOMessages.getString("m_com_AR_actionredoaction");
	
	public POActionRedo(JPODjtFrame poFrame) {
		super(poFrame, mIcon, mstrName);
		
		// Mnemonic 'r' and Ctrl+Y as accelerator; the false argument makes the keystroke fire on
		// key press, not release.
		putValue (Action.MNEMONIC_KEY, (int)'r');
		putValue (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_Y, ActionEvent.CTRL_MASK, false));
		setToolTipText(JPOMessages.getString("str_com_AR_actionredo"));

	}
	    
	public void actionPerformed (ActionEvent parm1)
	{	    
	    super.actionPerformed(parm1);

	    // A new dispatch is made per trigger, and both listeners are attached before it is queued.
	    PODispRedo loDisp = new PODispRedo ();
	    loDisp.addSuccessListener (this);
	    loDisp.addFailListener (this);
	    JPOInterface.getInstance().addTodoAction(loDisp, true);  
	}
	
	public void initMenu (JMenuItem poItem, JPODjtSheet poSheet)
	{
        super.initMenu(poItem, poSheet);
        // The label becomes the base name, ": " and the value from getRedoName, e.g. name "Redo"
        // and "Move task" give "Redo: Move task"; with null it falls back to the plain name,
        // clearing an earlier suffix.
        String lstrUndoAction = JPOInterface.getInstance().getDispatcher().getRedoName();
                
        if (null != lstrUndoAction)        
		    putValue (Action.NAME, mstrName + ": " + lstrUndoAction);
        else
		    putValue (Action.NAME, mstrName);
	}
	
	public void success (EventObject pstrObj)
	{

	}

	public void fail (OCFailEvent pstrObj)
	{
	}

	public boolean isEnabled ()
	{
		// Enabled only when the base action is enabled and the dispatcher reports a redo.
		return (super.isEnabled() && JPOInterface.getInstance().getDispatcher().existsRedo()); 
	}
}
