package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.common.util.filter.OCFilterChain;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Basis der Auswahllisten-Filter. Die Eintraege liefert die Unterklasse mit getModel(); sie
 * werden erst geladen, wenn der Filter in eine Kette kommt oder seine Oberflaeche gebraucht wird,
 * damit Unterklassen ihre Felder im Konstruktor setzen koennen. Jede Auswahl loest den Filter
 * neu aus.
 */
public abstract class POFilterCombobox extends OCAbstractGuiFilter {

	protected JComboBox moCombobox = new JComboBox();

	private boolean mbModelLoaded = false;

	/** @return die Eintraege der Auswahlliste */
	protected abstract DefaultComboBoxModel getModel();

	/** Laedt die Eintraege beim ersten Bedarf. */
	protected void loadModel() {
		if (!mbModelLoaded) {
			// The listener is registered only once, together with the first model; later setModel
			// calls keep it.
			mbModelLoaded = true;
			moCombobox.setModel(getModel());
			moCombobox.addActionListener(e -> fireFilterValueChanged());
		}
	}

	@Override
	public void init(OCFilterChain poFilterChain) {
		loadModel();
	}

	@Override
	public JComponent getGUIComponent() {
		loadModel();
		return moCombobox;
	}

	@Override
	public String getValue() {
		loadModel();
		// With no selection this gives the string "null".
		return String.valueOf(moCombobox.getSelectedItem());
	}

	@Override
	public void setValue(String pstrValue) {
		loadModel();
		// In a combo box that is not editable, a string equal to no item leaves the selection
		// unchanged.
		moCombobox.setSelectedItem(pstrValue);
	}
}
