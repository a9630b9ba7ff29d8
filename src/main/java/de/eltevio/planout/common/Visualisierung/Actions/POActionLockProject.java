/*
 * Locks a single project through the lock manager client reached via JPOInterface's bean access.
 * There are two ways to build it. The frame-based constructor sets the localized name and a Ctrl+U
 * accelerator. The entry-based constructor delegates to it with a null frame and then stores the
 * entry, whose project takes precedence over the selected diagram when the lock target is chosen.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Event;
import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * 
 * Calls lockProject on the LockManagerClient for the project of the burden element entry,
 * or, if there is none, for the project of the selected diagram.
 */

public class POActionLockProject extends POProjectAction {
	/**
	 * This is null when the action is built from a frame, and then the selected diagram alone
	 * decides the target.
	 */
	private POBurdonElementEntry burdonElementEntry;

	public POActionLockProject(JPODjtFrame frame){
		super(frame,null,JPOMessages.getString("lockproject"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke('U',Event.CTRL_MASK, false));
	}
	public POActionLockProject(POBurdonElementEntry burdonElementEntry){
		// The cast selects the frame constructor, because a bare null would match both
		// constructors and be ambiguous.
		this((JPODjtFrame)null);
		this.burdonElementEntry=burdonElementEntry;
	}
	/* (non-Javadoc)
	 * @see de.eltevio.planout.common.Visualisierung.Actions.JPODjtAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed( ActionEvent evt) {
		JPOGanttProject burdonElementProject= burdonElementEntry!=null?burdonElementEntry.getDataObject().getProjectRef():null;
		// Without an entry project, the sheet is cast to JPODjtSheet and the project of its
		// selected diagram is used. Whatever results, including null, is passed on to lockProject
		// unchanged.
		JPOGanttProject target= burdonElementProject!=null?burdonElementProject:getProjektObject(getSelectetDiagram((JPODjtSheet)getSheet()));
		
		JPOInterface.getInstance().getBeanAccess().getLockManagetClient().lockProject(target);

	}
}
