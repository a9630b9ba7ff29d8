package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogSelectProject;
import de.eltevio.planout.python.POUserExit;

import javax.swing.JTable;

/**
 * Userexit für die Initegration von Customerfunktions auf der Suchoberfläche für Projekte. 
 */
public class ProjectInitSearchDialog extends POUserExit  {

	/**
	 * Suchfenster für Projekt
	 */
	private JPODialogSelectProject moDialog;
	/**
	 * Suchergebnisse
	 */
	private JTable moTable;
	
	/**
	 * Konstur
	 * @param poDialog Suchfenster für Projekte
	 * @param poTable Ergebnisse
	 */
	public ProjectInitSearchDialog(JPODialogSelectProject poDialog, JTable poTable){
		super();
		moDialog = poDialog;
		moTable = poTable;
	}
	
	/**
	 * Setzen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void startup(){
		// Scripts use the names userDialog and userTable. cleanup() must clear the same names.
		moInterpreter.set("userDialog", moDialog);
		moInterpreter.set("userTable", moTable);
	}
	
	/**
	 * Drops both references after the run so the interpreter does not keep the dialog and table.
	 */
	@Override
	protected void cleanup(){
		moInterpreter.set("userDialog", null);
		moInterpreter.set("userTable", null);
	}

}
