package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Aktion entfernt die markierte Ressource aus der Ansicht (nicht aus der Datenbank)
 * 
 */
public class POActionRemoveResFromView extends JPODjtAction{

	/** Das GUI-Icon der Aktion. */
	private static ImageIcon mIcon;
	/** Der Anzeigename der Aktion. */
	private static String mstrName = JPOMessages.getString("m_Entfernen"); //$NON-NLS-1$

	/**
	 * Konstruktor
	 * 
	 * @param frame
	 *            das Hauptfenster
	 */
	public POActionRemoveResFromView(JPODjtFrame frame){
		// No identifier is passed, so this action is built without the role-constraint key the
		// other actions use.
		super(frame, mIcon, mstrName);
		//Hotkey
		putValue(MNEMONIC_KEY, (int) JPOMessages.getString("a_Entfernen").charAt(0)); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent ae){
		super.actionPerformed(ae);
		DjtTable tab;
		DjtDiagram[] help;
		DjtTableEntry[] entry;
		boolean selected = false;

		DjtSheet sheet = getSheet();

		// getSheet() is not null-checked; without a sheet this line throws.
		tab = sheet.getTable();

		// Bestimme die Diagramme die entfernt werden sollen
		help = sheet.getSelectedDiagrams();

		if(help != null){
			selected = true;
		}

		// Only a null array counts as "nothing selected"; an empty array skips the loop without a
		// status message.
		if(selected){
			// Entferne die Diagramme
			for(int i = 0; i < help.length; i++){
				sheet.removeDiagram(help[i], true);

				// Table entries are saved before all diagrams are cleared and restored afterwards,
				// so the table rows stay while the diagrams are dropped.
				entry = tab.getEntries();

				sheet.removeAllDiagrams();

				tab.setEntries(entry);
			}
		} else{
			getFrame().getGanttChart().setStatus(JPOMessages.getString("l_Kein_e_Diagramm_ausgewaehlt"), true); //$NON-NLS-1$
		}
	}
}
