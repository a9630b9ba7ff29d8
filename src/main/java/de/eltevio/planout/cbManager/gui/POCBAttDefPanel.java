/*
 * Shows one characteristic definition for editing in a grid of labelled fields, and copies values
 * between those fields and an IPOCharacteristic. writeDataToPanel builds the combo-box models and
 * fills every field from the data, and readDataFromPanel writes the edited values back. parseList
 * and concatList convert the stored comma-separated list to one value per line and back again. At
 * construction the whole panel is hidden and disabled when the characteristics option is not
 * licensed. setEnabled walks the component tree recursively, so nested fields follow the panel's
 * state while labels keep their own.
 */
package de.eltevio.planout.cbManager.gui;

import de.eltevio.common.license.IOCLicenseable;
import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.planout.POConstants;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPOCharacteristic;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POSIUnit;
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
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Category;

/** Panel zum Darstellen der Eigenschaften einer Merkmalsdefinition.
 *
 */

public class POCBAttDefPanel extends POPanel implements IOCLicenseable {
	private static Category LOG = Category.getInstance(POCBAttDefPanel.class);

	protected POTextField mFieldShortName = new POTextField("", 40, POConstants.FIELDLEN_CBDEF_SHORTNAME);
	protected POTextField mExternalId = new POTextField("", 40, POConstants.FIELDLEN_CBDEF_LONGNAME);
	/**
	 * The sort-number, type and unit combos start empty; writeDataToPanel installs a new model in
	 * each of them every time it runs.
	 */
	protected JComboBox mcbSortNr = new JComboBox();
	protected JComboBox mcbType = new JComboBox();
	/**
	 * Holds the list values one per line; parseList and concatList convert to and from the
	 * comma-separated form kept in the data object.
	 */
	protected POTextArea mFieldListValues = new POTextArea(new POIdentifier("", ""), 5, 20);

	protected POTextArea mFieldCalc = new POTextArea(new POIdentifier("", ""), 5, 20);
	protected JComboBox mcbDim = new JComboBox();
	protected POTextArea mFieldInfo = new POTextArea(new POIdentifier("", ""), 5, 20);
	protected JCheckBox mCheckActive = new JCheckBox();
	protected JCheckBox mCheckMandatory = new JCheckBox();
	protected JCheckBox mExtProjectSearch = new JCheckBox();
	public POCBAttDefPanel() {
		super();
		initPanel();
	}
	/**
	 * Fills rows 0 to 7 and row 9 of a two-column GridBagLayout, with labels in column 0 and
	 * editors in column 1. The three text areas sit inside titled borders and span both columns.
	 */
	private void initPanel() {
		this.setLayout(new GridBagLayout());

		this.add(new JLabel(JPOMessages.getString("l_CBAttShortName")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
		this.add(mFieldShortName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));

		this.add(new JLabel(JPOMessages.getString("l_CBAttSortNr")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
		this.add(mcbSortNr, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));

		this.add(new JLabel(JPOMessages.getString("l_CBAttType")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
		this.add(mcbType, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));

		JScrollPane jScrollListValues = new JScrollPane(mFieldListValues, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JPanel lPanelListValues = new JPanel(new BorderLayout());
		lPanelListValues.add(jScrollListValues);
		lPanelListValues.setBorder(BorderFactory.createTitledBorder(JPOMessages.getString("l_CBADP_listenwerte")));
		this.add(lPanelListValues, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));

		JScrollPane jScrollFieldCalc = new JScrollPane(mFieldCalc, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JPanel lPanelFieldCalc = new JPanel(new BorderLayout());
		lPanelFieldCalc.add(jScrollFieldCalc);
		lPanelFieldCalc.setBorder(BorderFactory.createTitledBorder(JPOMessages.getString("l_CBADP_berechnungsformel")));
		this.add(lPanelFieldCalc, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));

		this.add(new JLabel(JPOMessages.getString("l_CBAttDim")), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
		this.add(mcbDim, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));

		// Only the info text wraps at word boundaries; the list and formula areas keep long lines
		// and rely on the horizontal scroll bar.
		mFieldInfo.setLineWrap(true);
		mFieldInfo.setWrapStyleWord(true);
    	JScrollPane jScrollFieldInfo = new JScrollPane(mFieldInfo, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JPanel lPanelInfo = new JPanel(new BorderLayout());
		lPanelInfo.add(jScrollFieldInfo);
		lPanelInfo.setBorder(BorderFactory.createTitledBorder("Info"));
		this.add(lPanelInfo, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));

    	JPanel lActiveMandatoryPanel= new JPanel();
    	lActiveMandatoryPanel.setLayout(new GridBagLayout());

     	mCheckActive.setText(null);
		lActiveMandatoryPanel.add(new JLabel(JPOMessages.getString("l_CBAttActive")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
		lActiveMandatoryPanel.add(mCheckActive, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));

		mCheckMandatory.setText(null);
		lActiveMandatoryPanel.add(new JLabel(JPOMessages.getString("l_CBAttMandatory")), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
		lActiveMandatoryPanel.add(mCheckMandatory, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));


		mExtProjectSearch.setText(null);
		lActiveMandatoryPanel.add(new JLabel(JPOMessages.getString("l_cbm_CBADP_projektsuche")), new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
		lActiveMandatoryPanel.add(mExtProjectSearch, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));

		// The nested check-box row has gridwidth 1, so it occupies only column 0, and its
		// preferred width also sets the minimum width of the label column.
		this.add(lActiveMandatoryPanel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));

		this.add(new JLabel("External ID"), new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
		// The external ID field is the only component with a horizontal weight, so column 1
		// receives all extra width when the panel grows wider; row 8 is left empty.
		this.add(mExternalId, new GridBagConstraints(1, 9, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0));
		// readSIUnit is called on the native DB interface during construction; any exception,
		// including a failed cast, is discarded and the panel is still built.
		try {
			( (PODBInterfaceNativeCommon) (JPOGetDBInterface.getDBInstance())).readSIUnit();
		}
		catch (Exception e) {
		}

		// Without a license, each direct child is hidden and disabled, and then the panel itself;
		// setEnabled here is the recursive override below, so nested fields are disabled as well.
		if (!isLicensed()) {
			int compCount = getComponentCount();
			for (int i = 0; i < compCount; i++) {
				java.awt.Component c = getComponent(i);
				c.setVisible(false);
				c.setEnabled(false);
			}
			setVisible(false);
			setEnabled(false);
		}
	}

	public boolean isLicensed() {
        return JPOInterface.getInstance().getLicenseManager().isLicensed(OCApplicationOptions.CHARACTERISTICS);
	}

	/**
	 * Referenzierte Daten in Panel schreiben.
	 * @param	poData	Referenzierte Daten
	 */
	public void writeDataToPanel(IPOCharacteristic poData, int maxSortNr) {
		if (poData == null) {
			return;
		}

		// Fresh models are built on every call, so no entries from a previously shown
		// characteristic remain. If the stored unit is not in the list, the non-editable combo
		// keeps the model's first entry selected.
		Vector availableDim = POSIUnit.getUnitsForUnit(null);
		DefaultComboBoxModel lcbModelDim = new DefaultComboBoxModel(availableDim);
		mcbDim.setModel(lcbModelDim);
		mcbDim.setSelectedItem(poData.getDim());

		// Sort choices are the strings "1" to maxSortNr: with maxSortNr 3 the model is
		// "1","2","3", and a stored sort number of 2 selects "2". A value outside that range
		// leaves "1" selected, maxSortNr 0 gives an empty list with no selection, and a negative
		// value cannot size the array.
		String[] sortNr = new String[maxSortNr];
		for (int i = 1; i <= maxSortNr; i++)
			sortNr[i - 1] = "" + i;
		DefaultComboBoxModel cBModelSortNr = new DefaultComboBoxModel(sortNr);
		mcbSortNr.setModel(cBModelSortNr);
		mcbSortNr.setSelectedItem(Integer.toString(poData.getSortNr()));

		// Type names are fixed here and matched against getType() with equals, so a stored type is
		// selected only when it is spelled exactly as listed.
		DefaultComboBoxModel lcbModelType = new DefaultComboBoxModel(new String[] { "Integer", "Date", "DateTime","Time", "String", "Boolean", "Float", "Calc", "List" ,"Costs fix"
			,"costs per duation (hours)","costs per duation (workingdays)","costs per duation (calendardays)","Costs per part"});
		mcbType.setModel(lcbModelType);
		mcbType.setSelectedItem(poData.getType());

		mFieldListValues.setText(parseList(poData));

      	mFieldShortName.setText(poData.getShortName());
		mFieldCalc.setText(poData.getCalc());
		mFieldInfo.setText(poData.getInfo());

      	mCheckActive.setSelected(poData.getActive());
		mCheckMandatory.setSelected(poData.getMandatory());

		mExternalId.setText(poData.getExternalID());

		mExtProjectSearch.setSelected(poData.isExtProjectSearch());

		LOG.debug("CB: " + poData.getCBAttDefID() + " Type: "+poData.getType());
	}
	/**
	 * Splits the comma-separated list into one value per line, each value followed by a newline.
	 * StringTokenizer drops empty entries, so "a,,b" becomes "a\nb\n", and null or empty input
	 * gives an empty string.
	 */
	protected String parseList(IPOCharacteristic poData) {
		String token = poData.getListValues();
		if ((null != token) && (token.length() > 0)) {
			StringTokenizer tok = new StringTokenizer(token, ",");
			StringBuffer lBuffer = new StringBuffer();
			while (tok.hasMoreTokens())
				lBuffer.append(tok.nextToken()).append('\n');
			return lBuffer.toString();
		}
		return "";
	}
	/**
	 * Inverse of parseList: joins the non-empty lines with commas and removes the trailing comma,
	 * so "a\nb\n" becomes "a,b" and blank lines vanish. Input with no lines returns an empty
	 * string.
	 */
	protected String concatList(String pStrList) {
		StringTokenizer tok = new StringTokenizer(pStrList, "\n");
		if (tok.countTokens() == 0)
			return new String();
		StringBuffer lBuffer = new StringBuffer();
		while (tok.hasMoreTokens())
			lBuffer.append(tok.nextToken()).append(',');
		if (lBuffer.length() > 0)
			lBuffer.deleteCharAt(lBuffer.length() - 1);
		return new String(lBuffer);
	}

	/**
	 * Referenzierte Daten aus Panel auslesen
	 * @param	poData	Referenzierte Daten
	 */
	public void readDataFromPanel(IPOCharacteristic poData) {
		if (poData == null) {
			return;
		}
		poData.setDim( (String) mcbDim.getSelectedItem());
		// Integer.parseInt needs a selected sort entry, so writeDataToPanel must first have run
		// with maxSortNr of at least 1. With an empty sort list the selection is null and parsing
		// throws.
		poData.setSortNr(Integer.parseInt( (String) mcbSortNr.getSelectedItem()));
		poData.setType( (String) mcbType.getSelectedItem());
		poData.setListValues(concatList(mFieldListValues.getText()));

	  	poData.setShortName(mFieldShortName.getText());
		poData.setCalc(mFieldCalc.getText());
		poData.setInfo(mFieldInfo.getText());

		poData.setActive(mCheckActive.isSelected());
		poData.setMandatory(mCheckMandatory.isSelected());
		poData.setExtProjectSearch(mExtProjectSearch.isSelected());


		poData.setExternalID(mExternalId.getText());
	}

	/**
	 * Überprüfung aller Pflichtfelder
	 * @return	true, wenn alle Pflichtfelder gefüllt sind
	 */
	public boolean checkInput() {
		// Only the short name is required, and any non-empty text passes, including text made only
		// of spaces.
		if (mFieldShortName.getText().length() == 0)
			return false;
		else
			return true;
	}

	/**
	 * Panel aktivieren
 	 */
 	public void setEnabled(boolean b) {
		// After setting its own flag, walks the direct children: non-label containers go to
		// setEnabled(Container, boolean), other non-labels are set directly, and labels keep their
		// state. Swing fields are Containers too, so combos, text fields and check boxes take the
		// recursive path.
		super.setEnabled(b);
		int compCount = getComponentCount();
		for (int i = 0; i < compCount; i++) {
			java.awt.Component comp = getComponent(i);
			if (comp instanceof Container
				&& !(comp instanceof JLabel)) {
				setEnabled((Container) comp, b);
			} else if (!(comp instanceof JLabel)) {
				comp.setEnabled(b);
			}
		}
 	}
	/**
	 * Container inkl. Komponenten aktivieren
	 * @param	c	Container
	 * @param	b	Aktivierungsstatus
	 */
	public void setEnabled(Container c, boolean b) {
		// Works depth-first, setting the children before the container itself. JLabels are skipped
		// at every level, so the titled panels, their scroll panes, viewports and text areas all
		// end up in state b.
		int compCount = c.getComponentCount();
		for (int i = 0; i < compCount; i++) {
			java.awt.Component comp = c.getComponent(i);
			if (comp instanceof Container
				&& !(comp instanceof JLabel)) {
				setEnabled((Container) comp, b);
			} else if (!(comp instanceof JLabel)) {
				comp.setEnabled(b);
			}

		}
		c.setEnabled(b);
	}
	/**
	 * Panel deaktivieren
	 */
	public void disableAll() {
		setEnabled(false);
	}
}
