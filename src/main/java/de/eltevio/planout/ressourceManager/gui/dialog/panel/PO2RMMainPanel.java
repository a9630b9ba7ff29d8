/*
 * Builds the general tab used by the resource and resource-role dialogs as a two-column grid of
 * labelled fields, and copies values between those fields and a resource. init creates the fields
 * and fills the responsible-person and calendar combos once, from the database and from the
 * calendar manager. setResource loads a resource into the fields, writeValuesToResource copies
 * them back, and getShortName gives the trimmed short name without touching any resource.
 */
package de.eltevio.planout.ressourceManager.gui.dialog.panel;

import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POComboPanel;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.POTextArea;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.apache.log4j.Category;

/**
 * Registerkarte "Allgemein" der Dialoge fuer Ressourcen und Ressourcenrollen: ID-Nummer, Kurz- und
 * Langname, Verantwortlicher, Ressourcentyp, Arbeitskalender, Sortierung und Kommentar.
 */
public class PO2RMMainPanel extends POPanel {

	private static Category LOG = OCLogCategory.getInstance(PO2RMMainPanel.class);

	private POTextField moIDNo;
	private POTextField moShortName;
	private POTextField moLongName;
	private POComboPanel moPanelResponsible;
	private POTextField moResourceType;
	/** Arbeitskalender; der Ressourcendialog horcht auf seine Auswahl. */
	public POComboPanel moPanelCalendar;
	private POTextField moSortingNumber;
	private POTextArea moComment;

	public PO2RMMainPanel(POIdentifier poIdentifier) {
		super(poIdentifier, new GridBagLayout());
		init();
	}

	private void init() {
		// Identifiers are built from getFullIdentifier; init runs only after super(poIdentifier,
		// ...) has returned.
		moIDNo = new POTextField(new POIdentifier(getFullIdentifier(), "ID Nummer"));
		moShortName = new POTextField(new POIdentifier(getFullIdentifier(), "Kurzname"));
		moLongName = new POTextField(new POIdentifier(getFullIdentifier(), "Langname"));
		moResourceType = new POTextField(new POIdentifier(getFullIdentifier(), "Ressourcentyp"));
		moSortingNumber = new POTextField(new POIdentifier(getFullIdentifier(), "Sortierung"));
		moComment = new POTextArea(new POIdentifier(getFullIdentifier(), "Kommentar"), 3, 30);
		moComment.setLineWrap(true);
		moComment.setWrapStyleWord(true);

		// Without a database or server the combos stay empty instead of failing the dialog.
		Vector loResponsibles = new Vector();
		try {
			// Only the map's values become combo entries; its keys are dropped.
			loResponsibles.addAll(JPOGetDBInterface.getDBInstance().readResponsibleMap().values());
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
		moPanelResponsible = new POComboPanel(new POIdentifier(getFullIdentifier(), "Verantwortlicher"), loResponsibles, 1, 2, 1,
				JPOMessages.getString("l_Verantwortlich"));
		Vector loCalendars = new Vector();
		try {
			// If this fails the calendar combo stays empty, so setResource can select nothing and
			// writeValuesToResource keeps the resource's calendar.
			loCalendars.addAll(JPOInterface.getInstance().getBeanAccess().getCalendarManager().getAllWorkCalendars());
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
		moPanelCalendar = new POComboPanel(new POIdentifier(getFullIdentifier(), "Kalender"), loCalendars, 1, 2, 1,
				JPOMessages.getString("l_Kalender"));

		// Rows 0 to 6 hold label and field pairs; the comment gets row 7 with a north-west label
		// and the only cell that has vertical weight, so it grows with the dialog.
		addRow(0, "l_rm_column_IDno", moIDNo);
		addRow(1, "l_rm_column_Kurzname", moShortName);
		addRow(2, "l_rm_column_Langname", moLongName);
		addRow(3, "l_Verantwortlich", moPanelResponsible);
		addRow(4, "l_rm_column_Resourcentyp", moResourceType);
		addRow(5, "l_Kalender", moPanelCalendar);
		addRow(6, "PO2RMMainPanel.Sortierung", moSortingNumber);
		add(new JLabel(JPOMessages.getString("l_Kommentar")), new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(new JScrollPane(moComment), new GridBagConstraints(1, 7, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
	}

	private void addRow(int piRow, String pstrLabelKey, JComponent poField) {
		// The label sits in column 0 at its natural size; the field in column 1 has horizontal
		// weight 1 and fills horizontally, so it stretches with the panel.
		add(new JLabel(JPOMessages.getString(pstrLabelKey)), new GridBagConstraints(0, piRow, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(poField, new GridBagConstraints(1, piRow, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
	}

	public void setResource(JPOInterfaceResource poResource) {
		// Expects a non-null resource; each text field gets the resource's value as it is.
		moIDNo.setText(poResource.getIDNo());
		moShortName.setText(poResource.getShortName());
		moLongName.setText(poResource.getLongName());
		moResourceType.setText(poResource.getResourceType());
		moSortingNumber.setText(poResource.getSortingNumber());
		moComment.setText(poResource.getUserComment());
		// A responsible ID of 0 or less means none and clears the combo with index -1; otherwise
		// the combo is set to that ID.
		if (poResource.getResponsible() > 0) {
			moPanelResponsible.setSelectedID(poResource.getResponsible());
		} else {
			moPanelResponsible.setSelectedIndex(-1);
		}
		// Unlike the responsible person, the calendar key is passed on without a range check.
		moPanelCalendar.setSelectedID(poResource.getCalendarFK());
	}

	/**
	 * Writes the fields into the resource; nothing is saved here. No responsible person selected
	 * means none (0); no calendar selected keeps the resource's calendar.
	 */
	public void writeValuesToResource(JPOInterfaceResource poResource) {
		poResource.setIDNo(moIDNo.getText());
		// Only the short name is trimmed; the other texts keep surrounding spaces.
		poResource.setShortName(moShortName.getText().trim());
		poResource.setLongName(moLongName.getText());
		poResource.setResourceType(moResourceType.getText());
		poResource.setSortingNumber(moSortingNumber.getText());
		poResource.setUserComment(moComment.getText());
		OCComboBoxElement loResp = moPanelResponsible.getSelection();
		// No selection writes 0, the value that setResource treats as no responsible person.
		poResource.setResponsible(null != loResp ? loResp.getID() : 0L);
		OCComboBoxElement loCal = moPanelCalendar.getSelection();
		if (null != loCal) {
			poResource.setCalendarFK(loCal.getID());
		}
	}

	public String getShortName() {
		// Trimmed the same way as in writeValuesToResource, so callers see the value that would be
		// stored.
		return moShortName.getText().trim();
	}
}
