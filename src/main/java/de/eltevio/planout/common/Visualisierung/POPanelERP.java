/*
 * Lets a user view and edit a Gantt process's element link, plan reference, URL, class and mark in
 * a grid of labelled fields. The constructor builds the layout once. writeDataToPanel loads every
 * element, runs an init script over the process and that set, fills the element list and copies
 * the process values in. readDataFromPanel copies the edited values back into a process. The
 * element list holds wrappers whose display text is also their sort key, with a blank wrapper in
 * front that stands for no element. A button beside the URL field opens that address through a
 * script when one exists, and otherwise through the desktop browser.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.common.util.OCListElementFormatter;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POButton;
import de.eltevio.planout.common.gui.POIdentifiedComboBox;
import de.eltevio.planout.common.gui.POIdentifiedFreeFieldComboBox;
import de.eltevio.planout.common.gui.POLabel;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Element;
import de.eltevio.planout.python.userexit.OpenErpLink;
import de.eltevio.planout.python.userexit.PlanningInitErpPanelElements;

import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URI;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class POPanelERP extends POPanel {

	/**
	 * Each input is identified by this panel plus a key, and init gives the matching label the
	 * same key.
	 */
	private POIdentifiedComboBox elementCombobox = new POIdentifiedComboBox(new POIdentifier(this, "element"));
	private POTextField planRefTextfield = new POTextField(new POIdentifier(this, "planref"));
	private POTextField urlTestfield = new POTextField(new POIdentifier(this, "url"));
	private POIdentifiedFreeFieldComboBox markCombo = new POIdentifiedFreeFieldComboBox(new POIdentifier(this, "mark"),
			new String[] { "T_TASK", "ERP_TASK_MARK", "" });
	private POIdentifiedFreeFieldComboBox classCombo = new POIdentifiedFreeFieldComboBox(new POIdentifier(this, "class"),
			new String[] { "T_TASK", "ERP_TASK_CLASS", "" });

	public POPanelERP(final POIdentifier poIdent) {
		super(poIdent);
		init();
	}

	private void init() {
		// Column 0 holds the five labels in rows 0 to 4. The inputs sit in columns 1 and 2 and
		// span both, except in row 2, where the URL field takes column 1 and the browser button
		// takes column 2.
		setLayout(new GridBagLayout());
		add(new POLabel(JPOMessages.getString("element"), new POIdentifier(this, "element")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(new POLabel(JPOMessages.getString("planref"), new POIdentifier(this, "planref")), new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(new POLabel(JPOMessages.getString("url"), new POIdentifier(this, "url")), new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(new POLabel(JPOMessages.getString("class"), new POIdentifier(this, "class")), new GridBagConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(new POLabel(JPOMessages.getString("mark"), new POIdentifier(this, "mark")), new GridBagConstraints(0, 4, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// Button zum Oeffnen des Browser mit der eingtragen Url
		final POButton openBrowser = new POButton(new POIdentifier(this, "url"));
		openBrowser.setIcon(POResourceLoader.ICON_WORLD_LINK);
		// Nothing happens when the text is empty. A string that is not a valid URI throws in the
		// URI constructor, and that error and any error from opening are only printed, leaving the
		// panel unchanged.
		openBrowser.addActionListener(evt -> {
			if (StringUtils.isNotEmpty(urlTestfield.getText())) {
				try {
					URI uri = new URI(urlTestfield.getText());
					OpenErpLink script = new OpenErpLink();
					// The OpenErpLink script takes precedence, and the desktop browser is used
					// only when no script exists.
					if (script.existsSkript()) {
						script.openLink(uri);
					} else {
						Desktop.getDesktop().browse(uri);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Weight x 1 with horizontal fill lets the inputs absorb extra width, while the labels and
		// the button keep their natural size.
		add(elementCombobox, new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		add(planRefTextfield, new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		add(urlTestfield, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		add(openBrowser, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
				0));
		add(classCombo, new GridBagConstraints(1, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
				0));
		add(markCombo, new GridBagConstraints(1, 4, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0,
				0));

	}

	public void writeDataToPanel(final JPOGanttProcess process) {

		/** Laedt alle Elemente, fuehrt das Init-Skript aus und fuellt die Element-Combobox sortiert */
		try {
			// Any failure from loading, the script or filling the list is caught below and only
			// printed. The remaining fields are still filled, and the list may then be empty or
			// partial.
			final Set<PO2Element> allElements = JPOInterface.getInstance().getBeanAccess().getMainManager().getAllElemetns();
			final PlanningInitErpPanelElements initScript = new PlanningInitErpPanelElements(process, allElements);
			initScript.execute();

			// The blank wrapper is added before the sorted ones, so index 0 always means no
			// element and stays first regardless of sorting.
			elementCombobox.addItem(new ElementComboboxElementWrapper(null));
			allElements.stream().map(element -> new ElementComboboxElementWrapper(element)).sorted()
					.forEach(item -> elementCombobox.addItem(item));
		} catch (final Exception e) {
			e.printStackTrace();
		}
		/** Selektiert das Element im Element-Combobox das im Prozess angegeben ist */
		final Long elementFK = process.getElementFK();
		if (elementFK != null) {
			// Starting at 1 skips the blank wrapper, whose element is null. The first match wins,
			// and with no match or a null key the selection is left as it is.
			for (int i = 1; i < elementCombobox.getItemCount(); i++) {
				if (((ElementComboboxElementWrapper) elementCombobox.getItemAt(i)).element.getID() == elementFK) {
					elementCombobox.setSelectedIndex(i);
					break;
				}
			}
		}

		planRefTextfield.setText(process.getPlanRef());

		/** Traegt die gegebene URL ein */
		urlTestfield.setText(process.getErpUrl());

		/** Class und Mark werden aus dem Prozess gelesen und in den Combobox ausgesucht */
		classCombo.setSelectedItem(process.getErpClass());
		markCombo.setSelectedItem(process.getErpMark());
	}

	public void readDataFromPanel(final JPOGanttProcess process) {

		// Both an empty selection and the blank wrapper clear the element key, so choosing the
		// blank entry removes an existing link.
		final ElementComboboxElementWrapper selectedItem = (ElementComboboxElementWrapper) elementCombobox.getSelectedItem();
		if (selectedItem != null) {
			if (selectedItem.element != null) {
				process.setElementFK(selectedItem.element.getID());
			} else {
				process.setElementFK(null);
			}
		} else {
			process.setElementFK(null);
		}

		// Text fields are copied exactly as typed, with no trimming or validation.
		process.setPlanRef(planRefTextfield.getText());

		/** Setzt die eingetragene URL */
		process.setErpUrl(urlTestfield.getText());

		/** Class und Mark werden in den process geholt */
		process.setErpClass(classCombo.getSelectedItem() != null ? classCombo.getSelectedItem().toString() : null);
		// The selected item's toString becomes the stored class or mark, and no selection stores
		// null.
		process.setErpMark(markCombo.getSelectedItem() != null ? markCombo.getSelectedItem().toString() : null);
	}

	/**
	 * Pairs an element with its formatted display text. A null element shows as an empty string.
	 */
	class ElementComboboxElementWrapper implements Comparable<ElementComboboxElementWrapper> {
		private final PO2Element element;

		ElementComboboxElementWrapper(final PO2Element element) {
			this.element = element;
		}

		@Override
		public String toString() {
			if (element != null) {
				return OCListElementFormatter.getDefaultFormatter().format(element).toString();
			}
			return "";
		}

		/**
		 * Ordering uses plain string comparison of the display text, so "Press 10" sorts before
		 * "Press 2", and elements with equal text compare as equal.
		 */
		@Override
		public int compareTo(final ElementComboboxElementWrapper o) {
			return ObjectUtils.compare(this.toString(), o.toString());
		}
	}


}
