package de.eltevio.planout.common.Visualisierung.Listeners;

/**
 * Kontextmenue eines Vorgangs in einer Vorlage: wie das Vorgangsmenue, aber ohne die Punkte, die
 * nur fuer laufende Projekte Sinn haben (Feinplanung, Studienplanung, Istdaten, Teilprojekt
 * terminieren).
 */
public class POProcessTemplatePopup extends POProcessPopup {

	@Override
	protected void jbInit() throws Exception {
		// This runs from the POProcessPopup constructor. Fields declared in this class would still
		// be unset here, so only inherited items are used. The items are hidden, not removed, so
		// the fields and menu positions stay valid for the user exits.
		super.jbInit();
		moMenuTermSubProject.setVisible(false);
		moMenuPrecision.setVisible(false);
		moMenuRough.setVisible(false);
		moMenuStudy.setVisible(false);
		moMenuTI.setVisible(false);
	}
}
