/*
 * Builds the resource manager's menu bar: file, edit, view, an extras menu shown only to admins,
 * and help, each wired to resource and work-calendar actions. The constructor records the
 * action-backed items in mcolMenuItems and gives each one a mouse listener bound to the passed
 * label. It then runs the ResmanInitMenuBar user exit on the finished bar. Both selection
 * callbacks defer to valueChanged() on the Swing event thread, which copies each recorded item's
 * action enabled state onto the item.
 */
package de.eltevio.planout.ressourceManager.gui;

import de.eltevio.common.gui.OCMenuItemMouseListener;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POCheckBoxMenuItem;
import de.eltevio.planout.common.gui.POIdentifiedMenu;
import de.eltevio.planout.common.gui.POMenuBar;
import de.eltevio.planout.common.gui.PORadioButtonMenuItem;
import de.eltevio.planout.common.gui.action.POActionShowAboutDialog;
import de.eltevio.planout.common.gui.action.POActionShowHelp;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.ResmanInitMenuBar;
import de.eltevio.planout.ressourceManager.gui.action.PORMCopyResIdentActionSTRGV;
import de.eltevio.planout.ressourceManager.gui.action.PORMCopyResourceActionSTRGC;
import de.eltevio.planout.ressourceManager.gui.action.PORMDeleteResourceAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMEditMultiCapacityAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMEditResourceAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMNewResourceAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMNewResourceCompanyAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMNewResourceRoleAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMQuitAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMRefreshAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMShowColorLegendAction;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionChangeGranularity;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionChangeResViewType;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionColorizeWorkDaysWorkcalendar;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionRecalcTaskDuration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.jfree.util.Log;

public class PORMMenuBar extends POMenuBar implements TreeSelectionListener, ListSelectionListener {
	/**
	 * Items that valueChanged() refreshes and that get the label mouse listener; the view-type
	 * radios, the colorize check box and the color-legend item are never added here.
	 */
	private final List<JMenuItem> mcolMenuItems = new ArrayList<JMenuItem>();

	/**
	 * Frame whose work-calendar panel and instance the view entries act on; the colorize listener
	 * reads it again on every click.
	 */
	private PORessourceManagerFrame moFrame = null;

	/**
	 * poFram is dereferenced during construction for its work-calendar panel and instance, so it
	 * must not be null.
	 */
	public PORMMenuBar(final PORessourceManagerFrame poFram, final JLabel poLabel, final POIdentifier poIdentifier) {
		super(poIdentifier);

		this.moFrame = poFram;

		final POIdentifiedMenu loFileMenu = new POIdentifiedMenu(poIdentifier, JPOMessages.getString("m_Datei")); //$NON-NLS-1$
		final POIdentifiedMenu loEditMenu = new POIdentifiedMenu(poIdentifier, JPOMessages.getString("m_Bearbeiten")); //$NON-NLS-1$
		final POIdentifiedMenu loViewMenu = new POIdentifiedMenu(poIdentifier, JPOMessages.getString("m_rm_view")); //$NON-NLS-1$
		final POIdentifiedMenu loExtraMenu = new POIdentifiedMenu(poIdentifier, JPOMessages.getString("m_Extras")); //$NON-NLS-1$
		final POIdentifiedMenu loInfoMenu = new POIdentifiedMenu(poIdentifier, JPOMessages.getString("m_Hilfe")); //$NON-NLS-1$
		this.add(loFileMenu);
		this.add(loEditMenu);
		this.add(loViewMenu);
		// Only when the current user reported by JPOInterface is an admin does the bar get the
		// extras menu; its task-duration recalculation item then joins mcolMenuItems like the
		// others.
		if (JPOInterface.getInstance().getActUser().isAdmin()) {
			this.add(loExtraMenu);
			this.mcolMenuItems.add(loExtraMenu.add(new POActionRecalcTaskDuration()));
			loFileMenu.addSeparator();
		}
		this.add(loInfoMenu);

		this.mcolMenuItems.add(
				loEditMenu.add(new PORMEditResourceAction(new POIdentifier(poIdentifier.getFullIdentifier(), "Ressource bearbeiten"))));
		this.mcolMenuItems
				.add(loEditMenu.add(new PORMCopyResourceActionSTRGC(new POIdentifier(getFullIdentifier(), "Ressource kopieren"))));
		this.mcolMenuItems
				.add(loEditMenu.add(new PORMCopyResIdentActionSTRGV(new POIdentifier(getFullIdentifier(), "Ressource einfügen"))));
		this.mcolMenuItems.add(loEditMenu
				.add(new PORMDeleteResourceAction(new POIdentifier(poIdentifier.getFullIdentifier(), "Ressource löschen"))));
		loEditMenu.addSeparator();
		this.mcolMenuItems
				.add(loEditMenu.add(new PORMEditMultiCapacityAction(new POIdentifier(getFullIdentifier(), "Kapazitäten editieren"))));

		this.mcolMenuItems
				.add(loFileMenu.add(new PORMNewResourceAction(new POIdentifier(getFullIdentifier(), "Neue Ressource anlegen"))));
		this.mcolMenuItems.add(
				loFileMenu.add(new PORMNewResourceCompanyAction(new POIdentifier(getFullIdentifier(), "Neue Unternehmensstruktur anlegen"))));
		this.mcolMenuItems.add(
				loFileMenu.add(new PORMNewResourceRoleAction(new POIdentifier(getFullIdentifier(), "Neue Ressourcenrolle anlegen"))));
		this.mcolMenuItems.add(loFileMenu.add(new PORMQuitAction(JOptionPane.getRootFrame())));

		this.mcolMenuItems.add(loViewMenu.add(new PORMRefreshAction()));
		loViewMenu.add(new JSeparator());

		// The three granularity entries pass 0, 1 and 2 for year, month and day, each with the
		// frame's work-calendar panel and instance.
		final PORadioButtonMenuItem loRadioYear = new PORadioButtonMenuItem(new POActionChangeGranularity(
				new POIdentifier("RessourcenManager.Ansicht.Granularität", "Jahr"), this.moFrame.getWorkcalendarPanel(), //$NON-NLS-1$ //$NON-NLS-2$
				this.moFrame.getWorkCalendarInstance(), JPOMessages.getString("PORMMenuBar.Jahr"), 0)); //$NON-NLS-1$

		final PORadioButtonMenuItem loRadioMonth = new PORadioButtonMenuItem(new POActionChangeGranularity(
				new POIdentifier("RessourcenManager.Ansicht.Granularität", "Monat"), this.moFrame.getWorkcalendarPanel(), //$NON-NLS-1$ //$NON-NLS-2$
				this.moFrame.getWorkCalendarInstance(), JPOMessages.getString("PORMMenuBar.Monat"), 1)); //$NON-NLS-1$

		final PORadioButtonMenuItem loRadioAll = new PORadioButtonMenuItem(new POActionChangeGranularity(
				new POIdentifier("RessourcenManager.Ansicht.Granularität", "Tag"), this.moFrame.getWorkcalendarPanel(), //$NON-NLS-1$ //$NON-NLS-2$
				this.moFrame.getWorkCalendarInstance(), JPOMessages.getString("PORMMenuBar.Tag"), 2)); //$NON-NLS-1$

		// Year starts selected; setSelected only sets the check mark and fires no ActionEvent, so
		// the granularity action does not run here.
		loRadioYear.setSelected(true);

		this.mcolMenuItems.add(loRadioYear);
		this.mcolMenuItems.add(loRadioMonth);
		this.mcolMenuItems.add(loRadioAll);

		// The group makes the three choices mutually exclusive; the order they join the group does
		// not affect the menu order, which follows the add calls below.
		final ButtonGroup loBut = new ButtonGroup();
		loBut.add(loRadioAll);
		loBut.add(loRadioMonth);
		loBut.add(loRadioYear);
		final JMenu loGranularity = new JMenu(JPOMessages.getString("l_Granularitaet2_")); //$NON-NLS-1$
		loGranularity.setToolTipText(JPOMessages.getString("l_Grnularitaet_der_Kalender_festlegen")); //$NON-NLS-1$
		loGranularity.add(loRadioYear);
		loGranularity.add(loRadioMonth);
		loGranularity.add(loRadioAll);

		loViewMenu.add(loGranularity);

		// View-type entries pass 1, 2 and 3 for capacity, capacity with burden and working time,
		// with capacity preselected; they are plain JRadioButtonMenuItems and are not recorded in
		// mcolMenuItems.
		final JRadioButtonMenuItem loViewTypeCapa = new JRadioButtonMenuItem(new POActionChangeResViewType(this.moFrame.getWorkcalendarPanel(),
				JPOMessages.getString("l_res_view_type_cap"), 1)); //$NON-NLS-1$

		loViewTypeCapa.setSelected(true);
		final JRadioButtonMenuItem loViewTypeCapBurd = new JRadioButtonMenuItem(
				new POActionChangeResViewType(this.moFrame.getWorkcalendarPanel(), JPOMessages.getString("l_res_view_type_cap_n_burdon"), //$NON-NLS-1$
						2));

		final JRadioButtonMenuItem loViewTypeWorkingTime = new JRadioButtonMenuItem(new POActionChangeResViewType(this.moFrame.getWorkcalendarPanel(),
				JPOMessages.getString("PORMMenuBar.labelworkingtime"), 3)); //$NON-NLS-1$

		final ButtonGroup loButView = new ButtonGroup();
		loButView.add(loViewTypeCapa);
		loButView.add(loViewTypeCapBurd);
		loButView.add(loViewTypeWorkingTime);

		final JMenu loViewType = new JMenu(JPOMessages.getString("PORMMenuBar.viewType")); //$NON-NLS-1$
		loViewType.add(loViewTypeCapa);
		loViewType.add(loViewTypeCapBurd);
		loViewType.add(loViewTypeWorkingTime);

		loViewMenu.add(loViewType);

		final POCheckBoxMenuItem loColorizedWorkDaysItem = new POCheckBoxMenuItem(new POIdentifier("RessourcenManager.Ansicht", "Werktage einfärben"), //$NON-NLS-1$ //$NON-NLS-2$
				JPOMessages.getString("l_Werktage_einfaerben")); //$NON-NLS-1$
		loColorizedWorkDaysItem.setToolTipText(JPOMessages.getString("l_Werktage_einfaerben")); //$NON-NLS-1$
		// Each click builds a new POActionColorizeWorkDaysWorkcalendar with the check box state
		// after the toggle and runs it at once with a null event.
		loColorizedWorkDaysItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent poEvt) {
				new POActionColorizeWorkDaysWorkcalendar(PORMMenuBar.this.moFrame.getWorkcalendarPanel(), PORMMenuBar.this.moFrame.getWorkCalendarInstance(),
						loColorizedWorkDaysItem.isSelected()).actionPerformed(null);
			}
		});
		loViewMenu.add(loColorizedWorkDaysItem);
		// Added through the plain menu add, so this item is neither refreshed by valueChanged()
		// nor given the label mouse listener.
		loViewMenu.add(new PORMShowColorLegendAction(poFram));

		this.mcolMenuItems.add(loInfoMenu.add(new POActionShowAboutDialog(JOptionPane.getRootFrame())));
		this.mcolMenuItems.add(loInfoMenu.add(new POActionShowHelp(JOptionPane.getRootFrame())));

		// Items added after this loop, including any the user exit adds below, get no such
		// listener.
		final Iterator<JMenuItem> iter = this.mcolMenuItems.iterator();
		while (iter.hasNext()) {
			final JMenuItem loItem = iter.next();
			loItem.addMouseListener(new OCMenuItemMouseListener(poLabel));
		}

		// Userexit Kommandos hinzufügen

		try {
			// The user exit runs last so it sees the complete bar; any exception it throws is
			// logged and construction still completes.
			new ResmanInitMenuBar(this).execute();
		} catch (Exception ex) {
			Log.error(ex, ex);
		}

	}

	@Override
	public void valueChanged(final TreeSelectionEvent e) {
		// Deferred with invokeLater so the refresh runs on the event thread after the current
		// selection event has been processed by all its listeners.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				valueChanged();
			}
		});
	}

	/**
	 * Copies the enabled flag of each recorded item's action onto the item; items without an
	 * action keep their state.
	 */
	public void valueChanged() {
		final Iterator<JMenuItem> i = this.mcolMenuItems.iterator();
		while (i.hasNext()) {
			final JMenuItem item = i.next();
			if (item.getAction() != null) {
				item.setEnabled(item.getAction().isEnabled());
			}
		}
	}

	/**
	 * Same deferred refresh for list selections.
	 */
	@Override
	public void valueChanged(final ListSelectionEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				valueChanged();
			}
		});
	}

}
