package de.eltevio.planout.common.util;

/**
 * Auswahldialog, den ein Skript (PlanningSelectProject) an Stelle des Projektauswahldialogs liefert.
 */
public interface POSelectDialogInterface {

	/** zeigt den Dialog und liefert die Auswahl, null bei Abbruch */
	public Object showIt();
}
