package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogTableSelectDetails;
import de.eltevio.planout.po2.gui.dialog.PO2PanelSearchProject;
import de.eltevio.planout.python.POUserExit;

import java.util.HashMap;
import java.util.Map;

/**
 * Userexit für die Initialisierung des Suchpanels für Projekte.
 */
public class ProjectInitSearchCriteriaPanel extends POUserExit {

	/**
	 * Suchpanel
	 */
	private PO2PanelSearchProject moPanel;
	/**
	 * Vater des Fensters. 
	 */
	private JPODialogTableSelectDetails moParent;
	/**
	 * Zuletzt verwendete Werte, bleiben über alle Aufrufe erhalten.
	 */
	private static Map moLastValues = new HashMap();
	
	/**
	 * Konstruktor
	 * @param poPanel Anzuzeigendes Panel
	 * @param poParent Aufrufende GUI-Komponente.
	 */
	public ProjectInitSearchCriteriaPanel(PO2PanelSearchProject poPanel, JPODialogTableSelectDetails poParent){
		moPanel = poPanel;
		moParent = poParent;
	}
	
	/**
	 * Setzen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void startup(){
		// The map is static, so values the script stores survive across instances and calls and
		// are shared by every search panel in this JVM.
		moInterpreter.set("userLastValues", moLastValues);
		moInterpreter.set("userPanel", moPanel);
		// Bound as moDialog, not userDialog; scripts must use this name.
		moInterpreter.set("moDialog", moParent);
	}
	/**
	 * Methode wird aufgerufen wenn die Ausführung beendet wurde.
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		// Only the binding is cleared; the map keeps its contents.
		moInterpreter.set("userLastValues", null);
		moInterpreter.set("userPanel", null);
		moInterpreter.set("moDialog", null);
	}
}
