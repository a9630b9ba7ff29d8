/*
 * Saves the current planning view. When the view's short info carries a filter, the sheet is saved
 * through the save-as dispatch. Otherwise it saves its configuration, with or without a new name.
 * Each path queues one dispatch action in JPOInterface.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispSaveMPConfig;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispSaveViewAs;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Diese GUI-Aktion speichert die aktuelle Planungsansicht.
 * 
 */
public class POActionSaveView extends JPODjtAction{

	static{
		// The static block loads the icon first; the later declaration of mIcon has no
		// initializer, so it does not reset the loaded value.
		mIcon = POResourceLoader.loadIcon("save_planungsansicht.png");
	}
	/** Das GUI-Icon der Aktion. */
	private static ImageIcon mIcon;
	/** Der Anzeigename der Aktion. */
	private static String mstrName = JPOMessages.getString("tt_Planungsansicht"); //$NON-NLS-1$
	/** neuer Name */
	private String mstrNewName = null;

	/**
	 * Konstruktor
	 * 
	 * @param frame
	 *            das Hauptfenster
	 */
	public POActionSaveView(JPODjtFrame frame){
		super(new POIdentifier("Projektplanung.Aktionen.Planungsansicht", "Speichern"), frame, mIcon, mstrName);
		//Hotkey
		putValue(MNEMONIC_KEY, (int) JPOMessages.getString("a_SaveView").charAt(0)); //$NON-NLS-1$
		putValue(MNEMONIC_KEY, 97);
		// Ctrl+Shift+S fires the action on key press.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK, false));
		setToolTipText(JPOMessages.getString("tt_Planungsansicht")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e){
		super.actionPerformed(e);
		JPODispatchAction loDisp = null;
		// A filter other than -1 routes the save through PODispSaveViewAs instead of the plain
		// configuration save.
		if(((JPODjtSheet) getFrame().getGanttChart().getSheet()).getViewShortInfo().getFilter() != -1L){
			loDisp = new PODispSaveViewAs((JPODjtSheet) getFrame().getGanttChart().getSheet());
		} else{
			if(mstrNewName != null){
				// mstrNewName starts as null, so unless it is set the unnamed save below is used.
				loDisp = new JPODispSaveMPConfig((JPODjtSheet) getSheet(), false, mstrNewName);
			} else{
				loDisp = new JPODispSaveMPConfig((JPODjtSheet) getSheet(), false);
			}
		}
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
}
