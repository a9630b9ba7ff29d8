/*
 * Edits one characteristic bar definition in a two-column form: labelled fields for ID number,
 * short name, long name and external ID, a combo box of four entity kinds, an active check box,
 * and a scrolling comment area. writeDataToPanel copies an IPOCharacteristicBar into the widgets,
 * checkInput validates them and may fill in the long name, and readDataFromPanel copies the widget
 * values back into a data object. Construction checks the CHARACTERISTICS license and hides and
 * disables every child when it is missing. The setEnabled overrides walk the component tree so
 * that every component except labels is toggled.
 */
package de.eltevio.planout.cbManager.gui;

import de.eltevio.common.license.IOCLicenseable;
import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.planout.POConstants;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPOCharacteristicBar;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.POTextArea;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Category;

public class POCBDefPanel extends POPanel implements IOCLicenseable {

	private static Category LOG = Category.getInstance(POCBDefPanel.class);
	protected POTextField mFieldIDNO = new POTextField("", 40, POConstants.FIELDLEN_CBDEF_IDNO);

	protected POTextField mFieldShortName = new POTextField("", 40, POConstants.FIELDLEN_CBDEF_SHORTNAME);

	protected POTextField mFieldLongName = new POTextField("", 40, POConstants.FIELDLEN_CBDEF_LONGNAME);

	protected POTextField mExternalId = new POTextField("", 40, POConstants.FIELDLEN_CBDEF_LONGNAME);
	protected JCheckBox mCheckActive = new JCheckBox();
	/**
	 * Entity kind selector; initPanel gives it a model of four fixed strings, and
	 * readDataFromPanel casts the selection back to String.
	 */
	protected JComboBox mcbEntity = new JComboBox();

	/**
	 * Free-text comment; initPanel wraps it in jScrollPane with word wrapping and no horizontal
	 * scrollbar.
	 */
	protected POTextArea mFieldUserComment = new POTextArea(new POIdentifier("", ""), 5, 20);

	protected JScrollPane jScrollPane;

	//Konstruktor
	public POCBDefPanel() {
		// The license check runs at the end of initPanel, so a freshly built panel may already be
		// hidden and disabled.
		initPanel();
	}

	//Panel-Layout
	private void initPanel() {

		//Panel-Layout festlegen
		setLayout(new GridBagLayout());

		// CBDef-IDNO
		add(new JLabel(JPOMessages.getString("l_CBIDNO")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// Label column has weightx 0 and field column weightx 1.0, so when the panel grows all
		// extra width goes to the fields; gridy picks the row, 0 to 5 for the single-line rows.
		add(mFieldIDNO, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// CBDef-ShortName
		add(new JLabel(JPOMessages.getString("l_CBShortName")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(mFieldShortName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// CBDef-Name
		add(new JLabel(JPOMessages.getString("l_CBLongName")), new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(mFieldLongName, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// Kategorie

		DefaultComboBoxModel cBModel =
				new DefaultComboBoxModel(new String[] { "TASK", "RESOURCE",
						"PO_USER", "LINK" });
		// DefaultComboBoxModel built from an array selects its first entry, "TASK", so a new panel
		// never has an empty selection.
		mcbEntity.setModel(cBModel);
		add(new JLabel(JPOMessages.getString("l_cbman_CBDP_kategorie")), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(mcbEntity, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// aktiv true | false

		add(new JLabel(JPOMessages.getString("l_cbman_CBDP_aktiviert")), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// The check box carries no text of its own; its caption is the label in column 0 of the
		// same row.
		mCheckActive.setText(null);
		add(mCheckActive, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// Externe ID externe ID
		add(new JLabel("External ID"), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(mExternalId, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// Kommentar
		JPanel lPanelText = new JPanel(new BorderLayout());
		mFieldUserComment.setLineWrap(true);
		mFieldUserComment.setWrapStyleWord(true);
		jScrollPane = new JScrollPane(mFieldUserComment, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		lPanelText.add(jScrollPane);
		lPanelText.setBorder(BorderFactory.createTitledBorder(JPOMessages.getString("l_um_GIR_kommentar")));
		// The comment panel spans both columns and takes weighty 1.0 with fill BOTH, so it absorbs
		// all spare height below the fixed rows.
		add(lPanelText, new GridBagConstraints(0, 6, 2, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 3), 0, 0));

		// without licence hide and disable the whole panel
		if (!isLicensed()) {
			// Only direct children are walked here; the panel's own setEnabled(false) afterwards
			// goes through the recursive override and disables nested components as well.
			int compCount = this.getComponentCount();
			Component c;
			for (int i = 0; i < compCount; i++) {
				c = this.getComponent(i);
				c.setVisible(false);
				c.setEnabled(false);
			}
			this.setVisible(false);
			this.setEnabled(false);
		}

	}

	public boolean isLicensed() {
		// Asks the license manager on every call, so the result reflects the license state at that
		// moment rather than at construction.
		return JPOInterface.getInstance().getLicenseManager().isLicensed(OCApplicationOptions.CHARACTERISTICS);
	}

	/**
	 * write the content from daten object to panel fields
	 */
	public void writeDataToPanel(IPOCharacteristicBar poData) {

		// A null object leaves all fields as they were.
		if (poData == null) {
			return;
		}

		mFieldIDNO.setText(poData.getIDNo());
		mFieldShortName.setText(poData.getShortName());
		mFieldLongName.setText(poData.getLongName());
		// JComboBox does not change its selection when the item is not in a non-editable list, so
		// an entity other than the four strings keeps the previous selection.
		mcbEntity.setSelectedItem(poData.getEntity());
		mFieldUserComment.setText(poData.getUserComment());
		mCheckActive.setSelected(poData.getActive());
		mExternalId.setText(poData.getExternalID());

		LOG.debug("CB: " + poData.getCBDefID() + " Entity: " + poData.getEntity());
		return;
	}

	/**
	 * read data from panel fields and write to object
	 */
	public void readDataFromPanel(IPOCharacteristicBar poData) {

		if (poData == null) {
			return;
		}

		// Every widget value is written unconditionally, so empty fields overwrite existing values
		// with empty strings.
		poData.setIDNo(mFieldIDNO.getText());
		poData.setShortName(mFieldShortName.getText());
		poData.setExternalID(mExternalId.getText());
		poData.setLongName(mFieldLongName.getText());
		poData.setEntity((String) mcbEntity.getSelectedItem());
		poData.setUserComment(mFieldUserComment.getText());
		poData.setActive(mCheckActive.isSelected());

		return;
	}

	/**
	 * check all fields 
	 * return true if ok
	 */
	public boolean checkInput() {

		// Only the short name is required; a blank of one space has length 1 and passes.
		if (mFieldShortName.getText().length() == 0) {
			return false;
		}

		//if no name is given -  use the short name
		if (mFieldLongName.getText().length() == 0) {
			// checkInput therefore has a side effect: short name "A" with an empty long name
			// passes and leaves "A" in the long name field.
			mFieldLongName.setText(mFieldShortName.getText());
		}

		return true;
	}

	/**
	 * Labels are skipped so they keep their normal look. Every Swing component is also a
	 * Container, so non-label children in practice go through the recursive overload rather than
	 * the plain branch.
	 */
	public void setEnabled(boolean b) {

		super.setEnabled(b);

		int compCount = this.getComponentCount();
		Component comp;

		//enable/disable all elements
		for (int i = 0; i < compCount; i++) {

			comp = this.getComponent(i);
			if (comp instanceof Container && !(comp instanceof JLabel)) {
				setEnabled((Container) comp, b);
			} else if (!(comp instanceof JLabel)) {
				comp.setEnabled(b);
			}
		}

	}

	/**
	 * Depth-first: children are toggled first, labels skipped, and the container itself last,
	 * including leaf components such as text fields that have no children.
	 */
	public void setEnabled(Container c, boolean b) {

		int compCount = c.getComponentCount();
		Component comp;

		for (int i = 0; i < compCount; i++) {

			comp = c.getComponent(i);
			if (comp instanceof Container && !(comp instanceof JLabel)) {
				setEnabled((Container) comp, b);
			} else if (!(comp instanceof JLabel)) {
				comp.setEnabled(b);
			}
		}

		c.setEnabled(b);
	}

	public void disableAll() {
		setEnabled(false);
	}

}
