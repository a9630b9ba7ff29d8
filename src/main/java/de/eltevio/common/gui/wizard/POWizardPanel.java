/*
 * Describes one page of a wizard: it pairs a displayed component with an identifier and holds the
 * identifiers of the pages before and after it, plus a link back to the owning POWizardDialog. The
 * hook methods have empty bodies, so a subclass overrides only the ones it needs.
 */
package de.eltevio.common.gui.wizard;

import java.awt.Component;

public abstract class POWizardPanel implements IPOWizardPanel {

	private final static String DEFAULT_PANEL_IDENTIFIER = "defaultPanelIdentifier";
	private Component moThisPanel;
	private Object moPanelIdentifier = null;
	private Object moLastPanel = null;
	private Object moNextPanel = null;
	private POWizardDialog moWizard = null;
	/**
	 * One shared instance, created once when the class loads.
	 */
	public static final LastPanelIdentifier LASTPANEL = new LastPanelIdentifier();

	static class LastPanelIdentifier {
		public static final String ID = "LASTPANEL";
	}

	public POWizardPanel(Object poIdentifier, Component poPanel) {

		// The default applies only here; setPanelIdentifier stores null as given.
		if (null != poIdentifier) {
			moPanelIdentifier = poIdentifier;
		} else {
			moPanelIdentifier = DEFAULT_PANEL_IDENTIFIER;
		}
		moThisPanel = poPanel;

	}

	public Component getPanel() {

		return moThisPanel;

	}

	public void setPanel(Component poPanel) {

		moThisPanel = poPanel;

	}

	public Object getPanelIdentifier() {

		return moPanelIdentifier;

	}

	public void setPanelIdentifier(Object poIdentifier) {

		moPanelIdentifier = poIdentifier;

	}

	public void setWizard(POWizardDialog poWizard) {

		moWizard = poWizard;

	}

	public POWizardDialog getWizard() {

		return moWizard;

	}

	public Object getNextPanel() {

		return moNextPanel;

	}

	public void setNextPanel(Object poIdentifier) {

		moNextPanel = poIdentifier;

	}

	public Object getPreviousPanel() {

		return moLastPanel;

	}

	public void setPreviousPanel(Object poIdentifier) {

		moLastPanel = poIdentifier;

	}

	/**
	 * Empty hook bodies; a subclass that does not override them gets no behaviour at these points.
	 */
	public void doBeforeDisplayingPanel() {
	}

	public void doBeforeHidingPanel() {
	}

	public void doWhileDisplayingPanel() {
	}

	public void doLastPanelAction() {
	}

}
