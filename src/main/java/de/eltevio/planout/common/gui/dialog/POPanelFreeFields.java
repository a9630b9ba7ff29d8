/*
 * Builds the "Zusatzfelder" tab: five free text fields on grid rows 0 to 4 and five free category
 * combo boxes on rows 5 to 9, each with a label to its left. writeDataToPanel fills the inputs
 * from an object and readDataFromPanel copies them back, both through readValue and writeValue,
 * which pick the first matching access path for the object. Subclasses change only the labels
 * through getFieldLabel and getCatLabel. These are called from this constructor, before any
 * subclass fields are set, so an override must not rely on its own instance fields.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.dataObject.IPOCommonDataProps;
import de.eltevio.planout.common.dataObject.IPOHasCommonDataProbs;
import de.eltevio.planout.common.dataObject.POCommonDataProbs;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POFreeFieldComboBox;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Reiter "Zusatzfelder": die fuenf freien Textfelder (FREE1..FREE5) und die fuenf freien
 * Kategorien (FREE1_CAT..FREE5_CAT) eines Objektes. Die Kategorien bieten die in der Datenbank
 * schon vorhandenen Werte der uebergebenen Spalten an (je Zeile {Tabelle, Spalte, Bedingung}).
 * Gelesen und geschrieben wird ueber die Eigenschaften des Objektes (IPOCommonDataProps,
 * JPOInterfaceObject) oder ueber seine POCommonDataProbs.
 */
public class POPanelFreeFields extends POPanel {

	/**
	 * Sizes both arrays and drives every loop. The switches in readValue and writeValue send every
	 * number above 4 to the fifth slot, so a higher count also needs new cases there.
	 */
	protected static final int FIELD_COUNT = 5;

	/**
	 * Index i holds free field number i + 1.
	 */
	protected final JTextField[] moFreeFields = new JTextField[FIELD_COUNT];

	/**
	 * Index i holds free category number i + 1.
	 */
	protected final POFreeFieldComboBox[] moFreeCats = new POFreeFieldComboBox[FIELD_COUNT];

	/**
	 * Row i of pstrCatColumns feeds the combo box for category i + 1.
	 */
	public POPanelFreeFields(POIdentifier poIdentifier, String[][] pstrCatColumns) {
		super(poIdentifier);
		setName(JPOMessages.getString("l_Zusatzfelder"));
		setLayout(new GridBagLayout());
		GridBagConstraints loC = new GridBagConstraints();
		loC.insets = new Insets(2, 4, 2, 4);
		loC.anchor = GridBagConstraints.WEST;
		// Column 0 keeps the label at its natural width, and column 1 takes all extra width
		// because of weightx 1 and horizontal fill.
		for (int i = 0; i < FIELD_COUNT; i++) {
			moFreeFields[i] = new JTextField(20);
			loC.gridy = i;
			loC.gridx = 0;
			loC.weightx = 0;
			loC.fill = GridBagConstraints.NONE;
			add(new JLabel(getFieldLabel(i + 1)), loC);
			loC.gridx = 1;
			loC.weightx = 1;
			loC.fill = GridBagConstraints.HORIZONTAL;
			add(moFreeFields[i], loC);
		}
		for (int i = 0; i < FIELD_COUNT; i++) {
			// A null or short array gives the missing categories a null column. For example, three
			// rows leave categories 4 and 5 with null.
			String[] lstrColumn = (null != pstrCatColumns && i < pstrCatColumns.length) ? pstrCatColumns[i] : null;
			moFreeCats[i] = new POFreeFieldComboBox(lstrColumn);
			loC.gridy = FIELD_COUNT + i;
			loC.gridx = 0;
			loC.weightx = 0;
			loC.fill = GridBagConstraints.NONE;
			add(new JLabel(getCatLabel(i + 1)), loC);
			loC.gridx = 1;
			loC.weightx = 1;
			loC.fill = GridBagConstraints.HORIZONTAL;
			add(moFreeCats[i], loC);
		}
		// An empty filler on row 10 takes all spare height (weighty 1), so the ten rows stay at
		// the top of the panel.
		loC.gridy = 2 * FIELD_COUNT;
		loC.weighty = 1;
		add(new JLabel(), loC);
	}

	/** @return Beschriftung des freien Feldes piNr (1..5) */
	protected String getFieldLabel(int piNr) {
		// For example, piNr 3 gives the key l_free3.
		return JPOMessages.getString("l_free" + piNr);
	}

	/** @return Beschriftung der freien Kategorie piNr (1..5) */
	protected String getCatLabel(int piNr) {
		return JPOMessages.getString("l_free" + piNr + "_cat");
	}

	/** Zeigt die freien Felder des Objektes an. */
	public void writeDataToPanel(Object poObject) {
		// A null value shows as an empty text, and an empty item is selected in the combo.
		for (int i = 0; i < FIELD_COUNT; i++) {
			String lstrValue = readValue(poObject, i + 1, false);
			moFreeFields[i].setText(null == lstrValue ? "" : lstrValue);
			String lstrCat = readValue(poObject, i + 1, true);
			moFreeCats[i].setSelectedItem(null == lstrCat ? "" : lstrCat);
		}
	}

	/** Schreibt die Eingaben in das Objekt zurueck. */
	public void readDataFromPanel(Object poObject) {
		for (int i = 0; i < FIELD_COUNT; i++) {
			writeValue(poObject, i + 1, false, moFreeFields[i].getText());
			// With no selection, an empty string is written instead of null.
			Object loCat = moFreeCats[i].getSelectedItem();
			writeValue(poObject, i + 1, true, null == loCat ? "" : loCat.toString());
		}
	}

	/** Sperrt alle Eingaben (schreibgeschuetzte Objekte). */
	public void disableAll() {
		for (int i = 0; i < FIELD_COUNT; i++) {
			moFreeFields[i].setEnabled(false);
			moFreeCats[i].setEnabled(false);
		}
	}

	/** @return Name der Eigenschaft, z.B. FREE2 oder FREE2_CAT */
	protected static String getPropertyKey(int piNr, boolean pbCat) {
		// For example, (2, true) gives "FREE2_CAT" and (2, false) gives "FREE2".
		return "FREE" + piNr + (pbCat ? "_CAT" : "");
	}

	/**
	 * The first matching type wins: IPOCommonDataProps, then JPOInterfaceObject, then an
	 * IPOHasCommonDataProbs whose props are not null. In every other case the result is null.
	 */
	protected String readValue(Object poObject, int piNr, boolean pbCat) {
		String lstrKey = getPropertyKey(piNr, pbCat);
		if (poObject instanceof IPOCommonDataProps) {
			return ((IPOCommonDataProps) poObject).getProperty(lstrKey);
		}
		if (poObject instanceof JPOInterfaceObject) {
			return ((JPOInterfaceObject) poObject).getProperty(lstrKey);
		}
		if (poObject instanceof IPOHasCommonDataProbs && null != ((IPOHasCommonDataProbs) poObject).getCommonDataProps()) {
			POCommonDataProbs loProps = ((IPOHasCommonDataProbs) poObject).getCommonDataProps();
			switch (piNr) {
				case 1:
					return pbCat ? loProps.getFreeCat1() : loProps.getFreeField1();
				case 2:
					return pbCat ? loProps.getFreeCat2() : loProps.getFreeField2();
				case 3:
					return pbCat ? loProps.getFreeCat3() : loProps.getFreeField3();
				case 4:
					return pbCat ? loProps.getFreeCat4() : loProps.getFreeField4();
				default:
					return pbCat ? loProps.getFreeCat5() : loProps.getFreeField5();
			}
		}
		return null;
	}

	/**
	 * Uses the same type order as readValue. If no branch matches, the value is dropped without
	 * notice.
	 */
	protected void writeValue(Object poObject, int piNr, boolean pbCat, String pstrValue) {
		String lstrKey = getPropertyKey(piNr, pbCat);
		if (poObject instanceof IPOCommonDataProps) {
			((IPOCommonDataProps) poObject).setProperty(lstrKey, pstrValue);
		} else if (poObject instanceof JPOInterfaceObject) {
			((JPOInterfaceObject) poObject).setProperty(lstrKey, (Object) pstrValue);
		} else if (poObject instanceof IPOHasCommonDataProbs && null != ((IPOHasCommonDataProbs) poObject).getCommonDataProps()) {
			POCommonDataProbs loProps = ((IPOHasCommonDataProbs) poObject).getCommonDataProps();
			// Any piNr other than 1 to 4, including 0 or 6, writes into slot 5.
			switch (piNr) {
				case 1:
					if (pbCat) loProps.setFreeCat1(pstrValue); else loProps.setFreeField1(pstrValue);
					break;
				case 2:
					if (pbCat) loProps.setFreeCat2(pstrValue); else loProps.setFreeField2(pstrValue);
					break;
				case 3:
					if (pbCat) loProps.setFreeCat3(pstrValue); else loProps.setFreeField3(pstrValue);
					break;
				case 4:
					if (pbCat) loProps.setFreeCat4(pstrValue); else loProps.setFreeField4(pstrValue);
					break;
				default:
					if (pbCat) loProps.setFreeCat5(pstrValue); else loProps.setFreeField5(pstrValue);
					break;
			}
		}
	}
}
