package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispSaveViewContent;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Speichert Datenobjekte (Projektdaten) aller Elemente in der Ansicht
 * 
 */
public class POActionSaveViewContent extends JPODjtAction{

	/** Das GUI-Icon der Aktion. */
	private static ImageIcon mIcon = POResourceLoader.loadIcon("save_all.png");
	/** Der Anzeigename der Aktion. */
	private static String mstrName = JPOMessages.getString("m_AlleProjekteSpeichern"); //$NON-NLS-1$

	/**
	 * Konstruktor
	 * 
	 * @param frame
	 *            das Hauptfenster
	 */
	public POActionSaveViewContent(JPODjtFrame frame){
		super(new POIdentifier("Projektplanung.Aktionen", "Alle Projekte speichern"), frame, mIcon, mstrName);
		//Hotkey
		putValue(MNEMONIC_KEY, (int) JPOMessages.getString("a_SaveAll").charAt(0)); //$NON-NLS-1$
		setToolTipText(JPOMessages.getString("m_Planungsdaten")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e){
		super.actionPerformed(e);
		// A uni sheet may hold several projects, so all of them are saved through one dispatch
		// action.
		if(getSheet() instanceof POUniSheet){
			// POUniSheet: Es koennen mehrere Projekte enthalten sein
			JPOInterface.getInstance().addTodoAction(new PODispSaveViewContent((POUniSheet) getSheet()), true);
		} else if(getSheet() instanceof POBurdonElementSheet){
			// Es wird nur ein Element bearbeitet
			POBurdonElementSheet burdonSheet = (POBurdonElementSheet) getSheet();
			// A burdon sheet saves its own changes directly; no dispatch action is queued.
			burdonSheet.checkSaveChanges(false, false);
		}
	}
}
