/*
 * Builds the resource manager's tool bar from resource, role, company-structure, work-calendar,
 * report and tree actions, grouped by separators. Each action button is recorded through addAction
 * so that valueChanged() can later copy the action's enabled state onto it; the selection
 * callbacks run that refresh on the Swing event thread via invokeLater. After all buttons are
 * added, a pass over the children hides any separator that directly follows another visible
 * separator.
 */
package de.eltevio.planout.ressourceManager.gui;

import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POToolBar;
import de.eltevio.planout.common.poiReports.POExcelReportChooser;
import de.eltevio.planout.ressourceManager.gui.action.PORMCollapseTree;
import de.eltevio.planout.ressourceManager.gui.action.PORMDeleteResourceAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMDeleteResourceCompanyAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMDeleteResourceRoleAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMEditMultiCapacityAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMEditResourceAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMEditResourceCompanyAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMEditResourceRoleAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMExpandTree;
import de.eltevio.planout.ressourceManager.gui.action.PORMLinkResourceSwingAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMNewResourceAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMNewResourceCompanyAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMNewResourceRoleAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMRefreshAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMShowColorLegendAction;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionDeleteWorkcalendar;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionEditWorkcalendar;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionNewWorkcalendar;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class PORMToolbar extends POToolBar implements TreeSelectionListener, ListSelectionListener {
	/**
	 * Raw list holding only the JButtons created by addAction, which is why valueChanged() can
	 * cast each element to JButton.
	 */
	private final ArrayList mcolMenuItems = new ArrayList();

	public PORMToolbar(final POIdentifier poIdentifier, final PORessourceManagerFrame poFrame) {
		super(poIdentifier);

		this.addAction(new PORMNewResourceAction(new POIdentifier(poIdentifier.getFullIdentifier(), "Neue Ressource anlegen")));
		this.addAction(new PORMNewResourceCompanyAction(new POIdentifier(getFullIdentifier(), "Neue Unternehmensstruktur anlegen")));
		this.addAction(new PORMNewResourceRoleAction(new POIdentifier(getFullIdentifier(), "Neue Ressourcenrolle anlegen")));
		// Work-calendar actions take this tool bar itself as their identifier parent rather than a
		// full-identifier string.
		this.addAction(new POActionNewWorkcalendar(new POIdentifier(this, "Neuen Betriebskalender anlegen")));

		this.addSeparator();
		this.addAction(new PORMEditResourceAction(new POIdentifier(poIdentifier.getFullIdentifier(), "Ressource bearbeiten")));
		this.addAction(new PORMDeleteResourceAction(new POIdentifier(poIdentifier.getFullIdentifier(), "Ressource löschen")));
		this.addAction(new PORMLinkResourceSwingAction(new POIdentifier(poIdentifier.getFullIdentifier(), "Ressource unterordnen")));

		this.addSeparator();
		this.addAction(new PORMEditResourceRoleAction(new POIdentifier(getFullIdentifier(), "Ressourcenrolle bearbeiten")));
		this.addAction(new PORMDeleteResourceRoleAction(new POIdentifier(getFullIdentifier(), "Ressourcenrolle löschen")));

		this.addSeparator();
		this.addAction(new PORMEditResourceCompanyAction(new POIdentifier(getFullIdentifier(), "Unternehmensstruktur bearbeiten")));
		this.addAction(new PORMDeleteResourceCompanyAction(new POIdentifier(getFullIdentifier(), "Unternehmensstruktur löschen")));

		// Two separators in a row; the pass at the end of the constructor hides the second.
		this.addSeparator();

		this.addSeparator();

		this.addAction(new POActionEditWorkcalendar(new POIdentifier(this, "Betriebskalender bearbeiten")));
		this.addAction(new POActionDeleteWorkcalendar(new POIdentifier(this, "Betriebskalender bearbeiten")));

		this.addSeparator();

		this.addAction(new PORMEditMultiCapacityAction(new POIdentifier(getFullIdentifier(), "Ressource unterordnen")));

		this.addSeparator();

		this.addAction(new PORMShowColorLegendAction(poFrame));

		this.addAction(new PORMRefreshAction());
		this.addAction(new POExcelReportChooser(new POIdentifier(this, "Urlaubsplan Exportieren")));

		this.addAction(new PORMExpandTree(new POIdentifier(this, "ResourceExpandAll")));
		this.addAction(new PORMCollapseTree(new POIdentifier(this, "ResourceCollapseAll")));

		// hide consecutive separators
		Component loLastSep = null;
		// loLastSep holds the last visible child of any kind, not only separators.
		// JToolBar.addSeparator adds a JToolBar.Separator, a JSeparator subclass, so the
		// instanceof checks match it. With children button, separator, separator, button, the
		// third child is hidden. Because a hidden separator never becomes loLastSep, a run of
		// three collapses to one. A leading or trailing separator stays visible, and children
		// already invisible are skipped.
		for (final Component loComp : getComponents()) {
			if (loComp.isVisible()) {
				if ((loLastSep instanceof JSeparator) && (loComp instanceof JSeparator)) {
					loComp.setVisible(false);
				} else {
					loLastSep = loComp;
				}
			}
		}
	}

	/**
	 * Adds the action as a tool bar button and records that button for enabled-state refreshes;
	 * buttons added any other way would not be refreshed.
	 */
	private void addAction(final Action p) {
		final JButton loButton = this.add(p);
		this.mcolMenuItems.add(loButton);
	}

	@Override
	public void valueChanged(final TreeSelectionEvent e) {
		// Deferred so the refresh runs on the event thread once the current selection event has
		// been processed.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				valueChanged();
			}
		});
	}

	/**
	 * Copies each recorded button's action enabled flag onto the button; buttons without an action
	 * keep their state.
	 */
	public void valueChanged() {
		final Iterator i = this.mcolMenuItems.iterator();
		while (i.hasNext()) {
			final JButton item = (JButton) i.next();
			if (item.getAction() != null) {
				item.setEnabled(item.getAction().isEnabled());
			}
		}

	}

	@Override
	public void valueChanged(final ListSelectionEvent e) {
		// Same deferred refresh for list selection events.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				valueChanged();
			}
		});
	}

}
