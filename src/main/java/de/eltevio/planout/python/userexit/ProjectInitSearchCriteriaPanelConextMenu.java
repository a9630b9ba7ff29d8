package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogSelectProject;
import de.eltevio.planout.python.POUserExit;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Userexit für die Initalisierung eines Kontextmenüs für die Ergebnisse, welche aus der Suche nach Projekten
 * entstehen.
 */
public class ProjectInitSearchCriteriaPanelConextMenu extends POUserExit {

	/**
	 * Popupmenü, an welches die Aktion angehangen wird, welche im Rahmen des Userexits gestartet wird.
	 */
	private JPopupMenu moUserMenu;
	
	/**
	 * Tabelle mit den Projekten aus der Suche.
	 */
	private JTable moTable;
	/**
	 * Such-Auswahl-Dialog der Projekte, welcher das Kontextmenü erzeugt und anzeigt. 
	 */
	JPODialogSelectProject moDialog;

	/**
	 * Konstruktor
	 * @param poUserMenu Menü, welches die Funktionalität des UserExits auslöst.
	 * @param poTable Tabelle mit den Suchergebnissen.
	 * @param poDialog Dialog, in welchem das Menü angezeigt wird.
	 */
	public ProjectInitSearchCriteriaPanelConextMenu(JPopupMenu poUserMenu, JTable poTable, JPODialogSelectProject poDialog ){
		super();
		moUserMenu = poUserMenu;
		moTable = poTable;
		moDialog = poDialog;
	}

	/**
	 * Setzen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void startup(){
		// Scripts see the menu, the result table and the dialog as userMenu, userTable and
		// userDialog. cleanup() clears the same three names.
		moInterpreter.set("userMenu", moUserMenu);
		moInterpreter.set("userTable", moTable);
		moInterpreter.set("userDialog", moDialog);
	}
	
	/**
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		// Clearing keeps the interpreter from holding these Swing components after the menu has
		// been built.
		moInterpreter.set("userMenu", null);
		moInterpreter.set("userTable", null);
		moInterpreter.set("userDialog", null);
	}
}
